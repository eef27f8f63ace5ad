/*
 * Shared base for ad items that records, per item, whether an impression and a click have been
 * tracked. Subclasses override the track methods to report further and call super so these flags
 * stay set.
 */
package com.loopeer.android.apps.didacall.ad.item;

import android.view.View;

/**
 * Ad with its image, landing page and whether it was shown or clicked.
 */
public abstract class BaseAdItem implements AdItem {

    protected boolean impressed;
    protected boolean clicked;

    /** Width / height of the image; 0 when unknown. */
    public double getAspectRatio() {
        return 0;
    }

    public void trackImpression(View view) {
        impressed = true;
    }

    public void trackClick(View view) {
        clicked = true;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public boolean isClicked() {
        return clicked;
    }
}
