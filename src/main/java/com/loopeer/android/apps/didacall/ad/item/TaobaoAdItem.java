/*
 * Wraps one AdvertBean from the app's server: the image is its imageUrl and the landing URL is its
 * actionValue. openItem records the click before acting, so isClicked is true even if the action
 * fails.
 */
package com.loopeer.android.apps.didacall.ad.item;

import android.app.Activity;
import android.text.TextUtils;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.ad.AdHelper;
import com.loopeer.android.apps.didacall.ad.AdvertBean;

/**
 * Ad served by the app's own server. A click runs the ad's action; a product ad ("11") or one
 * without an action opens its link.
 */
public class TaobaoAdItem extends BaseAdItem {

    private final AdvertBean item;

    public TaobaoAdItem(AdvertBean item) {
        this.item = item;
    }

    public AdvertBean getItem() {
        return item;
    }

    @Override public String getImageUrl() {
        return item.imageUrl;
    }

    @Override public String getLandingUrl() {
        return item.actionValue;
    }

    public void openItem(Activity activity) {
        trackClick(null);
        // A null or empty actionType and product type "11" both treat actionValue as a plain URL;
        // any other type, e.g. "3", goes to AdHelper with the whole bean.
        if (TextUtils.isEmpty(item.actionType) || "11".equals(item.actionType)) {
            ActivityLauncher.openUrlInBrowser(activity, getLandingUrl());
        } else {
            AdHelper.handleAdAction(activity, item);
        }
    }
}
