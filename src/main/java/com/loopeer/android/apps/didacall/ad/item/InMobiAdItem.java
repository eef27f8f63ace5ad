/*
 * Adapts an ad-SDK native ad to the BaseAdItem contract by wrapping the given object in an
 * AdWrapper and reading image, aspect ratio and landing URL from the wrapper's parsed inmobiAd
 * data. Every getter returns null or 0 when that data or its screenshot is missing. Tracking sets
 * the base flags first, then the wrapper's isUploadViewEvent or isUploadClickEvent flag.
 */
package com.loopeer.android.apps.didacall.ad.item;

import android.view.View;

import com.inmobi.ads.f_2;
import com.loopeer.android.apps.didacall.ad.AdWrapper;
import com.loopeer.android.apps.didacall.ad.NativeAdInfo;

/**
 * Network ad loaded through the ad SDK; its content comes from the ad's JSON (NativeAdInfo).
 */
public class InMobiAdItem extends BaseAdItem {

    private final AdWrapper wrapper;

    public InMobiAdItem(f_2 inMobiNative) {
        wrapper = new AdWrapper(inMobiNative);
    }

    /**
     * Null-checks inmobiAd here so each getter only has to test this result.
     */
    private NativeAdInfo.AdScreenshot screenshot() {
        return wrapper.inmobiAd == null ? null : wrapper.inmobiAd.screenshots;
    }

    @Override public double getAspectRatio() {
        return screenshot() == null ? 0 : screenshot().aspectRatio;
    }

    @Override public String getImageUrl() {
        return screenshot() == null ? null : screenshot().url;
    }

    @Override public String getLandingUrl() {
        return wrapper.inmobiAd == null ? null : wrapper.inmobiAd.landingURL;
    }

    @Override public void trackImpression(View view) {
        super.trackImpression(view);
        wrapper.isUploadViewEvent = true;
    }

    @Override public void trackClick(View view) {
        super.trackClick(view);
        wrapper.isUploadClickEvent = true;
    }
}
