/*
 * Listener base whose a(f_2) wraps the f_2 in an InMobiAdItem and passes it to onNativeAdLoaded.
 * Every other callback is empty, so subclasses such as those in AdManager override only the hooks
 * they need.
 */
package com.loopeer.android.apps.didacall.ad;

import com.inmobi.ads.c_2;
import com.inmobi.ads.f_2;
import com.loopeer.android.apps.didacall.ad.item.InMobiAdItem;

public class SimpleAdListener implements f_2.b_2 {

    private static final String TAG = SimpleAdListener.class.getSimpleName();

    @Override public void a(f_2 inMobiNative) {
        onNativeAdLoaded(new InMobiAdItem(inMobiNative));
    }

    protected void onNativeAdLoaded(InMobiAdItem adItem) {
    }

    @Override public void b(f_2 inMobiNative) {
    }

    @Override public void a(f_2 inMobiNative, c_2 inMobiAdRequestStatus) {
    }

    @Override public void c(f_2 inMobiNative) {
    }

    @Override public void d(f_2 inMobiNative) {
    }
}
