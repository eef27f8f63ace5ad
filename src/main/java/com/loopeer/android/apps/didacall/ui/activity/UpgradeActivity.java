/*
 * Hosts an upgrade dialog driven by the Bugly Beta SDK. onCreate registers a download listener and
 * shows a non-cancelable dialog with the upgrade title and new features. The positive button calls
 * Beta.startDownload, and its label follows the download task's status through refreshButtonText
 * and getButtonText, both on clicks and on each listener callback. The negative button cancels the
 * download, or for upgrade type 2 cancels it and finishes the activities of this task affinity.
 * Dismissing the dialog finishes the activity, and onDestroy unregisters the listener.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

public class UpgradeActivity extends DidacallBaseActivity {

    /**
     * Kept so the listener callbacks can relabel the positive button. It is null until
     * showUpgradeDialog runs, and refreshButtonText checks for that.
     */
    private AlertDialog upgradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();

        // Each callback refreshes the same button, so progress, completion and failure all just
        // relabel it from the task's status.
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {
                refreshButtonText(downloadTask);
            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                refreshButtonText(downloadTask);
            }

            @Override
            public void onFailed(DownloadTask downloadTask, int errorCode, String message) {
                refreshButtonText(downloadTask);
            }
        });

        showUpgradeDialog();
    }

    public void showUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(this, R.style.Theme_Didacall_AlertDialog)
                .setTitle(Beta.getUpgradeInfo().title)
                .setMessage(Beta.getUpgradeInfo().newFeature)
                .setOnDismissListener(this::onDialogDismissed)
                .setCancelable(false)
                .setPositiveButton(getButtonText(Beta.getStrategyTask()),
                        this::onUpdateClicked);
        // Type 2 gets no plain cancel: its only alternative to downloading is quitting, and
        // setCancelable(false) prevents back-button dismissal.
        if (Beta.getUpgradeInfo().upgradeType != 2) {
            builder.setNegativeButton("取消", UpgradeActivity::onCancelClicked);
        } else {
            builder.setNegativeButton("退出应用", this::onExitClicked);
        }

        upgradeDialog = builder.show();
        // Set after show, so the download button keeps the dialog open to show its progress.
        upgradeDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> onUpdateClicked(upgradeDialog, DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * This activity sets no layout of its own, so any dismissal of the dialog ends it.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        finish();
    }

    final void onUpdateClicked(DialogInterface dialog, int which) {
        // The returned task's status picks the new label; for example, a COMPLETE status switches
        // the button to the install label.
        refreshButtonText(Beta.startDownload());
    }

    static void onCancelClicked(DialogInterface dialog, int which) {
        Beta.cancelDownload();
    }

    private void onExitClicked(DialogInterface dialog, int which) {
        // The download is cancelled before finishAffinity finishes this activity and those below
        // it with the same affinity.
        Beta.cancelDownload();
        ActivityCompat.finishAffinity(this);
    }

    private void refreshButtonText(DownloadTask downloadTask) {
        // Listener callbacks can arrive after finish() or before the dialog exists, and both cases
        // are ignored.
        if (upgradeDialog == null || isFinishing()) {
            return;
        }
        Button button = upgradeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setText(getButtonText(downloadTask));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops download callbacks aimed at this activity once it is destroyed.
        Beta.unregisterDownloadListener();
    }

    /**
     * Maps the download status code to a button label; status codes not listed get the same label
     * as INIT, DELETED and 5.
     */
    public String getButtonText(DownloadTask downloadTask) {
        // downloadTask must be non-null, because getStatus is called without a check.
        switch (downloadTask.getStatus()) {
            case DownloadTask.INIT:
            case DownloadTask.DELETED:
            case 5: {
                return "开始下载";
            }
            case DownloadTask.COMPLETE: {
                return "安装";
            }
            case DownloadTask.DOWNLOADING: {
                return "暂停";
            }
            case DownloadTask.PAUSED: {
                return "继续下载";
            }
        }
        return "开始下载";
    }
}
