package com.loopeer.android.apps.didacall;

import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric (picked by name): Fresco's SoLoader runs in test mode, as the
 * test JVM has no native library dir.
 */
public class TestDidacallApp extends DidacallApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
