package com.loopeer.android.apps.didacall.ui.adapter;

import android.view.View;

import com.loopeer.android.apps.didacall.model.Event;

/**
 * Forwards a click to the holder along with the event the row was bound to.
 */
final class EventClickListener implements View.OnClickListener {
  private final EventAdapter.EventViewHolder holder;

  private final Event event;

  private EventClickListener(EventAdapter.EventViewHolder holder, Event event) {
    this.holder = holder;
    this.event = event;
  }

  public static View.OnClickListener create(EventAdapter.EventViewHolder holder, Event event) {
    return new EventClickListener(holder, event);
  }

  @Override
  public void onClick(View view) {
    holder.onEventClick(event, view);
  }
}
