/*
 * Keeps a process-wide handle on the running Application, set in onCreate, so static helpers can
 * reach a Context, read the package version and hold one pending failed direct call. Start-up
 * order matters: the instance is stored before image loading and the two VoIP managers are
 * initialised, so anything they reach through getAppContext already finds it. The failed-call slot
 * is a single field, so a newer failure replaces an older one until clearDirectCallFailedEvent
 * empties it.
 */
package com.loopeer.android.apps.didacall;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.loopeer.android.apps.didacall.call.UlinkManager;
import com.loopeer.android.apps.didacall.call.YtxManager;
import com.loopeer.android.apps.didacall.event.DirectCallFailedEvent;

/**
 * The application: process-wide context, the app's version, and the last failed direct call (the
 * main screen offers the call-back mode for it).
 */
public class DidacallApp extends Application {

    /**
     * Null until onCreate runs; getAppContext and getAppInfo dereference it, so calling them
     * earlier throws a NullPointerException.
     */
    private static DidacallApp instance;

    private DirectCallFailedEvent directCallFailedEvent;

    public static class AppInfo {
        public String versionCode;
        public String versionName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run by the initialisers below can already use getAppContext.
        instance = this;
        Fresco.initialize(this);
        // The VoIP SDKs start with the app; each logs in once a session is stored.
        UlinkManager.getInstance().init();
        YtxManager.getInstance().init();
    }

    public static DidacallApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** versionCode and versionName from the package manager ("0" and "" if it cannot tell). */
    public static AppInfo getAppInfo() {
        AppInfo info = new AppInfo();
        info.versionCode = "0";
        info.versionName = "";
        try {
            PackageInfo pkg = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
            info.versionCode = String.valueOf(pkg.versionCode);
            info.versionName = pkg.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return info;
    }

    /**
     * Replaces any earlier failure; only the latest one is kept.
     */
    public void setDirectCallFailedEvent(DirectCallFailedEvent event) {
        directCallFailedEvent = event;
    }

    public DirectCallFailedEvent getDirectCallFailedEvent() {
        return directCallFailedEvent;
    }

    public void clearDirectCallFailedEvent() {
        directCallFailedEvent = null;
    }
}
