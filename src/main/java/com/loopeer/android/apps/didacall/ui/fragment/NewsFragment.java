/*
 * Shows the server's news list in a RecyclerView and adds one ad row for AD_MARKER. When the view
 * is created it subscribes to ad-loaded events, starts the news request, asks AdManager to preload
 * an ad, and tries once to place an ad straight away. Whichever of that first try or a later event
 * finds an ad fills the slot. Every subscription lives only while the view exists and is cleared
 * in onDestroyView.
 */
package com.loopeer.android.apps.didacall.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.laputapp.rx.RxBus;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.AdManager;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.event.AdLoadedEvent;
import com.loopeer.android.apps.didacall.ui.adapter.NewsAdapter;

import rx.subscriptions.CompositeSubscription;

/**
 * The server's news list, with an ad row once the ad manager has an ad ready for AD_MARKER.
 */
public class NewsFragment extends Fragment {

    /**
     * The marker ties the preload, the poll and the event filter together, so events for other
     * markers are ignored here.
     */
    private static final int AD_MARKER = 2;

    /**
     * The adapter outlives the view, so a recreated view gets the same news and keeps any ad
     * already placed.
     */
    private final NewsAdapter adapter = new NewsAdapter();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscriptions.add(RxBus.getInstance().toObservable(AdLoadedEvent.class)
                .filter(event -> event.marker == AD_MARKER)
                .subscribe(event -> showAd()));
        // The empty error handler means a failed request leaves the list as it was and raises
        // nothing.
        subscriptions.add(ResponseTransformers.applyResponse(getContext(), ApiServices.getNewsService().list())
                .subscribe(adapter::setNews, e -> {}));
        AdManager.getInstance().preloadAd(AD_MARKER);
        // Covers an ad that is already ready, whose event may have been posted before the
        // subscription above existed.
        showAd();
    }

    private void showAd() {
        // The first ad stays in place; later events for the same marker do not swap it.
        if (!adapter.hasAd()) {
            adapter.setAd(AdManager.getInstance().pollAd(AD_MARKER));
        }
    }

    @Override public void onDestroyView() {
        // Clear rather than unsubscribe keeps the composite usable, so the next onViewCreated can
        // add to it; an unsubscribed composite would unsubscribe anything added later at once.
        subscriptions.clear();
        super.onDestroyView();
    }
}
