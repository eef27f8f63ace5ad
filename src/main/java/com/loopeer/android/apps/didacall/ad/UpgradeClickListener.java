package com.loopeer.android.apps.didacall.ad;

import android.content.Context;
import android.content.DialogInterface;

import com.loopeer.android.apps.didacall.model.VersionInfo;

/**
 * Dialog click listener holding the context and version. A click forwards to
 * AdHelper.onUpgradeConfirmed, which starts the download from version.url. The context stays
 * referenced for as long as the dialog keeps the listener.
 */
final /* synthetic */ class UpgradeClickListener implements DialogInterface.OnClickListener {
    private final Context arg$1;
    private final VersionInfo arg$2;

    private UpgradeClickListener(Context context, VersionInfo versionInfo) {
        this.arg$1 = context;
        this.arg$2 = versionInfo;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(Context context, VersionInfo versionInfo) {
        return new UpgradeClickListener(context, versionInfo);
    }

    private static DialogInterface.OnClickListener get$Lambda(Context context, VersionInfo versionInfo) {
        return new UpgradeClickListener(context, versionInfo);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AdHelper.onUpgradeConfirmed(this.arg$1, this.arg$2, dialogInterface, i);
    }
}
