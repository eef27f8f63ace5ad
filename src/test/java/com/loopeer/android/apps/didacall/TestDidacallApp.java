/*
 * Prepares the app for the test JVM before its own startup: Fresco's SoLoader is put in test mode,
 * and ButterKnife's static click switch is forced back on. Then DidacallApp.onCreate runs as
 * usual, already seeing both changes.
 */
package com.loopeer.android.apps.didacall;

import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The application under Robolectric (picked by name): Fresco's SoLoader runs in test mode, as the
 * test JVM has no native library dir. ButterKnife's click debounce is re-armed for each test: its
 * re-enabling runnable is dropped when a test ends before the main looper runs it.
 */
public class TestDidacallApp extends DidacallApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            // The field is private and static, so reflection opens it and sets it on a null
            // target. If the field is renamed, the failure surfaces here as IllegalStateException.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
