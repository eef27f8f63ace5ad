/*
 * Common view of any ad: the image to show and the URL a click leads to. AdMarker limits placement
 * ints to the four listed values, which Android lint checks at build time.
 */
package com.loopeer.android.apps.didacall.ad.item;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An ad ready to show. AdMarker names the placement: 2 reward screen, 3 after-call screen,
 * 4 start screen, 5 lottery reward (also the server ads' position).
 */
public interface AdItem {

    @IntDef({2, 3, 4, 5})
    @Retention(RetentionPolicy.SOURCE)
    @interface AdMarker {
    }

    String getImageUrl();

    String getLandingUrl();
}
