/*
 * Immutable carrier of one int, so subscribers can tell which placement's ad became ready.
 */
package com.loopeer.android.apps.didacall.event;

/** Posted on RxBus when an ad for the placement (AdItem marker) is ready. */
public class AdLoadedEvent {

    public final int marker;

    public AdLoadedEvent(int marker) {
        this.marker = marker;
    }
}
