/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.loopeer.android.apps.didacall.utils;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "Didacall";

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null", so Log.d always gets a string.
        Log.d(TAG, String.valueOf(message));
    }
}
