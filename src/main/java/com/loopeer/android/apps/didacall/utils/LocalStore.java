/*
 * Wraps one private SharedPreferences file named by PREFS_NAME. The int and boolean calls take a
 * Context, while the object calls use the app's context; both reach the same file through the
 * application context. Objects are stored as Gson JSON strings and parsed back with a Class or a
 * Type.
 */
package com.loopeer.android.apps.didacall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.loopeer.android.apps.didacall.DidacallApp;

import java.lang.reflect.Type;

/**
 * Key-value storage of the app: plain values and objects (as JSON) in the "didacall" preferences.
 */
public class LocalStore {

    private static final String PREFS_NAME = "didacall";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means any Context passed reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(DidacallApp.getAppContext());
    }

    public static void put(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /** Stores the object as JSON; null removes the key. */
    public static void putObject(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            prefs().edit().putString(key, GSON.toJson(value)).apply();
        }
    }

    public static <T> T getObject(String key, Class<T> cls) {
        // The cast selects the Type overload; without it this call would resolve to itself.
        return getObject(key, (Type) cls);
    }

    /** Reads a stored JSON value of a generic type, e.g. a list; null when absent. */
    public static <T> T getObject(String key, Type type) {
        // A missing key gives null without calling Gson; a generic type such as a list is read
        // with the Type from a Gson TypeToken.
        String json = prefs().getString(key, null);
        return json == null ? null : GSON.<T>fromJson(json, type);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
