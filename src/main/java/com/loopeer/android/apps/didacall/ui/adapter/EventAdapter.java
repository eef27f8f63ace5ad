/*
 * Adapter for a list of traffic events, each shown with an image and a title. setEvents replaces
 * the whole list. A tap on a row opens the event's detail through ActivityLauncher, which receives
 * both the event's id and the event itself.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Traffic event rows; a tap opens the event's detail.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    /**
     * Owned by the adapter. setEvents copies the given items into it instead of keeping the
     * caller's list.
     */
    private final List<Event> events = new ArrayList<>();

    public void setEvents(List<Event> list) {
        // A null list clears the rows, the same as an empty list would.
        events.clear();
        if (list != null) events.addAll(list);
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return events.size();
    }

    @Override public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_event, parent, false));
    }

    @Override public void onBindViewHolder(EventViewHolder holder, int position) {
        holder.bind(events.get(position));
    }

    class EventViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_event)
        SimpleDraweeView mImgEvent;
        @Bind(R.id.txt_title)
        TextView mTxtTitle;

        EventViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(Event event) {
            // SimpleDraweeView fetches and shows the image from the event's URL string.
            mImgEvent.setImageURI(event.imageUrl);
            mTxtTitle.setText(event.title);
            // The listener is replaced on each bind, so a recycled row always opens the event it
            // currently shows.
            itemView.setOnClickListener(EventClickListener.create(this, event));
        }

        void onEventClick(Event event, View view) {
            // The context comes from the tapped view, so the adapter needs none of its own.
            ActivityLauncher.openEventDetail(view.getContext(), event.id, event);
        }
    }
}
