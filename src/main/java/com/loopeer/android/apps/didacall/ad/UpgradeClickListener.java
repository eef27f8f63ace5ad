/*
 * Dialog click listener that carries a context and a version into AdHelper.onUpgradeConfirmed,
 * which passes version.url to ActivityLauncher.startApkDownload. AdHelper attaches it only to the
 * upgrade button, so cancelling never reaches it.
 */
package com.loopeer.android.apps.didacall.ad;

import android.content.Context;
import android.content.DialogInterface;

import com.loopeer.android.apps.didacall.model.VersionInfo;

final class UpgradeClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final VersionInfo version;

    private UpgradeClickListener(Context context, VersionInfo versionInfo) {
        this.context = context;
        this.version = versionInfo;
    }

    public static DialogInterface.OnClickListener create(Context context, VersionInfo versionInfo) {
        return new UpgradeClickListener(context, versionInfo);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AdHelper.onUpgradeConfirmed(this.context, this.version, dialog, which);
    }
}
