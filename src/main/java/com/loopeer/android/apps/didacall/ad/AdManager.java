/*
 * Keeps at most one ad per position marker in a process-wide cache, so a screen can take an ad
 * that is already loaded instead of waiting. preloadAd fills the cache. It prefers a stored server
 * advert wrapped as TaobaoAdItem; otherwise it builds an f_2 with a SimpleAdListener whose load
 * hook caches the InMobiAdItem, prefetches its image through Fresco and posts AdLoadedEvent on
 * RxBus. pollAd takes the ad out, while loadAd is a separate uncached path that reports to an
 * AdLoadCallback. Without an earlier setActivity, preloadAd can only cache server adverts.
 */
package com.loopeer.android.apps.didacall.ad;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;

import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseBooleanSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.inmobi.ads.c_2;
import com.inmobi.ads.f_2;
import com.laputapp.rx.RxBus;
import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.ad.item.AdItem;
import com.loopeer.android.apps.didacall.ad.item.BaseAdItem;
import com.loopeer.android.apps.didacall.ad.item.InMobiAdItem;
import com.loopeer.android.apps.didacall.ad.item.TaobaoAdItem;
import com.loopeer.android.apps.didacall.event.AdLoadedEvent;

import java.lang.ref.WeakReference;

public class AdManager {

    private static final String TAG = AdManager.class.getSimpleName();

    private static AdManager instance;

    private SparseArray<BaseAdItem> adCache = new SparseArray<>();

    /**
     * Held weakly so the cache does not keep a finished activity alive; it stays null until
     * setActivity is called.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Place ids returned by AdHelper.getPlaceId: TYPE3 for marker 3, TYPE4 for marker 4, DEFAULT
     * for markers 2 and 5.
     */
    public static final long AD_PLACE_ID_TYPE3 = 1471284812053L;
    public static final long AD_PLACE_ID_TYPE4 = 1474434187855L;
    public static final long AD_PLACE_ID_DEFAULT = 1476908101281L; // 默认广告

    public static interface AdLoadCallback {
        void onAdLoaded(BaseAdItem item);
        void onAdFailed();
    }

    private AdManager() {
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Removes the ad as it returns it, so each cached ad is handed out once. After preloadAd(3)
     * has cached an item, pollAd(3) yields it and a second call yields null.
     */
    public BaseAdItem pollAd(@AdItem.AdMarker int marker) {
        BaseAdItem ad = adCache.get(marker);
        adCache.remove(marker);
        return ad;
    }

    public void preloadAd(@AdItem.AdMarker int marker) {
        AdvertBean serverAd = AdHelper.getServerAd(marker);
        // A stored server advert wins and replaces whatever is cached, and no request is made.
        if (serverAd != null) {
            adCache.put(marker, new TaobaoAdItem(serverAd));
        } else if (activityRef != null) {
            BaseAdItem existedAd = adCache.get(marker);
            // A cached ad that was already shown or clicked is dropped so that a fresh one is
            // requested. An unused ad is kept, and no request is made.
            if (existedAd != null && (existedAd.isImpressed() || existedAd.isClicked())) {
                adCache.remove(marker);
            }

            if (adCache.get(marker) == null) {
                final long adPlaceId = AdHelper.getPlaceId(marker);
                new f_2(activityRef.get(), adPlaceId, new SimpleAdListener() {
                    @Override protected void onNativeAdLoaded(InMobiAdItem adItem) {
                        super.onNativeAdLoaded(adItem);
                        // The ad reaches the cache only when this hook runs, not when preloadAd
                        // returns.
                        adCache.put(marker, adItem);

                        prefetchImage(adItem.getImageUrl());

                        // Posted after caching, so a subscriber reacting to AdLoadedEvent can call
                        // pollAd for this marker and get this item.
                        RxBus.getInstance().post(new AdLoadedEvent(marker));
                    }
                }).a();
            }
        }
    }

    public static void loadAd(Activity activity, int marker, AdLoadCallback callback) {
        AdvertBean serverAd = AdHelper.getServerAd(marker);
        // A server advert is delivered synchronously, before loadAd returns. callback may be null
        // on every path.
        if (serverAd != null) {
            final TaobaoAdItem taobaoAd = new TaobaoAdItem(serverAd);
            if (callback != null) {
                callback.onAdLoaded(taobaoAd);
            }
        } else {
            long adPlaceId = AdHelper.getPlaceId(marker);

            new f_2(activity, adPlaceId, new SimpleAdListener() {
                @Override protected void onNativeAdLoaded(InMobiAdItem adItem) {
                    super.onNativeAdLoaded(adItem);
                    if (callback != null) {
                        callback.onAdLoaded(adItem);
                    }
                }

                @Override public void a(f_2 inMobiNative, c_2 adErrorCode) {
                    super.a(inMobiNative, adErrorCode);
                    if (callback != null) {
                        callback.onAdFailed();
                    }
                }
            }).a();
        }
    }

    private void prefetchImage(String url) {
        final Uri uri = UriUtil.parseUriOrNull(url);
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // Images already in the bitmap memory cache are skipped. Otherwise the result of the
        // disk-cache check triggers a prefetch into the bitmap cache using the application
        // context, and a failed check is ignored.
        boolean cached = imagePipeline.isInBitmapMemoryCache(uri);
        if (!cached) {
            DataSource<Boolean> inDiskCacheSource = imagePipeline.isInDiskCache(uri);
            DataSubscriber<Boolean> diskCacheSubscriber = new BaseBooleanSubscriber() {
                @Override
                protected void onNewResultImpl(final boolean isInDiskCache) {
                    imagePipeline.prefetchToBitmapCache(
                            ImageRequest.fromUri(uri),
                            DidacallApp.getAppContext()
                    );
                }

                @Override
                protected void onFailureImpl(DataSource<Boolean> dataSource){}
            };
            inDiskCacheSource.subscribe(diskCacheSubscriber, DirectExecutor.getInstance());
        }
    }

    /**
     * Runs the runnable on the caller's thread before returning.
     */
    static void runDirectly(Runnable runnable) {
        runnable.run();
    }

}
