/*
 * Runs on the IntentService worker thread: it streams the file at the given URL into a fixed cache
 * file, then opens the system installer on it, but only if the copy finished. Each request
 * overwrites the same file, and a failed download is only logged.
 */
package com.loopeer.android.apps.didacall.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the APK at EXTRA_APK_URL into the app's cache dir and hands it to the installer.
 */
public class ApkDownloadService extends IntentService {

    public ApkDownloadService() {
        super("ApkDownloadService");
    }

    @Override protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(ActivityLauncher.EXTRA_APK_URL);
        File apk = new File(getCacheDir(), "didacall.apk");
        // Both streams close before the installer starts, so the file is complete on disk when the
        // installer reads it.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            // Reads up to 8192 bytes at a time and writes exactly n bytes, so a short final read
            // adds no stale buffer data.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            DebugLog.log("apk download failed: " + e);
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because a service is not an activity context and has no task to start the
        // installer into.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
