/*
 * Static helpers for advert placement and clicks. getServerAd finds a locally stored server advert
 * for a position, getPlaceId maps a position marker to a numeric place id, and handleAdAction
 * turns an advert's actionType into a screen launch through ActivityLauncher. Action types that
 * cannot be routed fall back to an upgrade prompt, whose confirm button reaches onUpgradeConfirmed
 * through UpgradeClickListener.
 */
package com.loopeer.android.apps.didacall.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.laputapp.utilities.CollectionUtils;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.item.AdItem;
import com.loopeer.android.apps.didacall.model.VersionInfo;
import com.loopeer.android.apps.didacall.utils.LocalStore;

import java.util.List;

public class AdHelper {

    /**
     * Returns the first stored advert whose position string equals the marker in decimal, e.g.
     * marker 3 matches position "3". Returns null when the list under key_server_ad_list is absent
     * or empty, or when nothing matches.
     */
    public static AdvertBean getServerAd(@AdItem.AdMarker int positionMarker) {
        List<AdvertBean> advertList = LocalStore.getObject("key_server_ad_list",
               new TypeToken<List<AdvertBean>>(){}.getType());
        if (!CollectionUtils.isEmpty(advertList)) {
            for (AdvertBean advert : advertList) {
                String position = String.valueOf(positionMarker);
                if (position.equals(advert.position)) {
                    return advert;
                }
            }
        }
        return null;
    }

    /**
     * @param marker 广告位置
     * @return InMobi的Pid
     */
    public static long getPlaceId(@AdItem.AdMarker int marker) {
        long placeId = AdManager.AD_PLACE_ID_DEFAULT;
        // Markers 3 and 4 map to their own place ids, 2 and 5 to AD_PLACE_ID_DEFAULT, and any
        // other marker to 0.
        switch (marker) {
            case 3:
                placeId = AdManager.AD_PLACE_ID_TYPE3;
                break;
            case 4:
                placeId = AdManager.AD_PLACE_ID_TYPE4;
                break;
            case 2:
            case 5:
                placeId = AdManager.AD_PLACE_ID_DEFAULT;
                break;
            default:
                placeId = 0;
                break;
        }
        return placeId;
    }

    /**
     * Does nothing when actionType is null or empty. Otherwise it is parsed as a decimal integer,
     * so non-numeric text throws NumberFormatException. Types 1 to 10 each open a fixed screen,
     * and types 1, 2, 6 and 7 also pass actionValue along.
     */
    public static void handleAdAction(Context context, AdvertBean advert) {
        if (!TextUtils.isEmpty(advert.actionType)) {
            int actionType = Integer.parseInt(advert.actionType);
            switch (actionType) {
                case 1:
                    ActivityLauncher.openUrlInBrowser(context, advert.actionValue);
                    break;
                case 2:
                    ActivityLauncher.openInnerWeb(context, advert.actionValue);
                    break;
                case 3:
                    ActivityLauncher.openOnlineService(context);
                    break;
                case 4:
                    ActivityLauncher.openEarnBalance(context);
                    break;
                case 5:
                    ActivityLauncher.openCheckIn(context);
                    break;
                case 6:
                    ActivityLauncher.openNewsDetail(context, advert.actionValue, null);
                    break;
                case 7:
                    ActivityLauncher.openEventDetail(context, advert.actionValue, null);
                    break;
                case 8:
                    ActivityLauncher.openRechargeCardList(context);
                    break;
                case 9:
                    ActivityLauncher.openQuestions(context);
                    break;
                case 10:
                    ActivityLauncher.openLuckPan(context);
                    break;

                default:
                    // openAdvertType reports whether it handled the type; true ends the case
                    // before the version check.
                    if (ActivityLauncher.openAdvertType(context, actionType)) {
                        break;
                    }
                    // Unknown action type: offer an upgrade if a newer version exists
                    VersionInfo version = LocalStore.getObject("key_server_version", VersionInfo.class);
                    // Version codes are stored as strings and compared as integers. An installed
                    // code of "12" against a stored "15" shows the dialog; an equal or higher
                    // code, or no stored version, shows nothing.
                    if (version != null &&
                            Integer.parseInt(DidacallApp.getAppInfo().versionCode) < Integer.parseInt(version.versionCode)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Didacall_AlertDialog);
                        builder.setMessage("新版本专属，快去下载升级吧！");
                        builder.setNegativeButton("取消", null);
                        // Only the upgrade button gets a listener; cancel passes null, so it just
                        // dismisses the dialog.
                        builder.setPositiveButton("升级", UpgradeClickListener.create(context, version));
                        builder.show();
                    }
                    break;
            }
        }
    }

    /**
     * Called by UpgradeClickListener. dialog and which are unused; only version.url is handed to
     * the download.
     */
    static void onUpgradeConfirmed(Context context, VersionInfo version, DialogInterface dialog, int which) {
        ActivityLauncher.startApkDownload(context, version.url);
    }

}
