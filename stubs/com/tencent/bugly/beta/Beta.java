/*
 * Stand-in for the Tencent Bugly upgrade SDK (Beta): there is no upgrade service here, so no upgrade
 * exists until a test's own call to setUpgrade sets one; that call then shows the app's
 * UpgradeActivity as the upgrade service would. The download is simulated: start, pause and resume
 * change the task status and notify the registered listener.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.content.Intent;

import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

public class Beta {

    public static class UpgradeInfo {
        public String title;
        public String newFeature;
        /** 2 = forced upgrade. */
        public int upgradeType;
    }

    private static UpgradeInfo upgradeInfo;
    private static DownloadTask task = new DownloadTask();
    private static DownloadListener listener;

    public static void setUpgrade(Context context, String title, String newFeature, int upgradeType) {
        upgradeInfo = new UpgradeInfo();
        upgradeInfo.title = title;
        upgradeInfo.newFeature = newFeature;
        upgradeInfo.upgradeType = upgradeType;
        task = new DownloadTask();
        context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".ui.activity.UpgradeActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static DownloadTask getStrategyTask() {
        return task;
    }

    public static void registerDownloadListener(DownloadListener l) {
        listener = l;
    }

    public static void unregisterDownloadListener() {
        listener = null;
    }

    /** Starts (status 0, 4, 5), pauses (2) or resumes (3) the download; a completed one (1) stays. */
    public static DownloadTask startDownload() {
        // The status only flips between downloading and paused, so it never reaches COMPLETE and
        // onCompleted or onFailed never fire, unlike Bugly, which downloads the upgrade package.
        int status = task.getStatus();
        if (status != DownloadTask.COMPLETE) {
            task.setStatus(status == DownloadTask.DOWNLOADING ? DownloadTask.PAUSED : DownloadTask.DOWNLOADING);
            if (listener != null) {
                listener.onReceive(task);
            }
        }
        return task;
    }

    public static void cancelDownload() {
        if (task.getStatus() != DownloadTask.COMPLETE) {
            task.setStatus(DownloadTask.DELETED);
        }
    }
}
