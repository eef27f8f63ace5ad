package com.loopeer.android.apps.didacall.event;

/** Posted on RxBus when an ad for the placement (AdItem marker) is ready. */
public class AdLoadedEvent {

    public final int placeId;

    public AdLoadedEvent(int placeId) {
        this.placeId = placeId;
    }
}
