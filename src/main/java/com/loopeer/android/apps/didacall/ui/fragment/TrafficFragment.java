/*
 * Shows the server's traffic events in a RecyclerView. The request starts when the view is
 * created, its result goes to EventAdapter.setEvents, and the subscription is dropped when the
 * view is destroyed. The adapter is a field, so it outlives a recreated view.
 */
package com.loopeer.android.apps.didacall.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.ui.adapter.EventAdapter;

import rx.Subscription;

/**
 * The server's traffic event list.
 */
public class TrafficFragment extends Fragment {

    private final EventAdapter adapter = new EventAdapter();
    /**
     * Replaced on every onViewCreated, so it holds only the request of the current view.
     */
    private Subscription subscription;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty error handler means a failed request leaves the current events shown and
        // raises nothing.
        subscription = ResponseTransformers.applyResponse(getContext(), ApiServices.getEventService().list())
                .subscribe(adapter::setEvents, e -> {});
    }

    @Override public void onDestroyView() {
        // Stops a request still in flight so its result does not reach the adapter after the view
        // is gone.
        subscription.unsubscribe();
        super.onDestroyView();
    }
}
