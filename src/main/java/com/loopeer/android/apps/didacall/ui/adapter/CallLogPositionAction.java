/*
 * Turns a call-log deletion into an Observable source: every subscription calls the holder's
 * deleteCallLog with the stored position and the new subscriber.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import rx.Observable;
import rx.Subscriber;

final class CallLogPositionAction implements Observable.OnSubscribe {
  private final CallLogAdapter.CallLogViewHolder holder;

  /**
   * Fixed when the source is created, so later list changes do not update it.
   */
  private final int position;

  private CallLogPositionAction(CallLogAdapter.CallLogViewHolder holder, int position) {
    this.holder = holder;
    this.position = position;
  }

  public static Observable.OnSubscribe create(CallLogAdapter.CallLogViewHolder holder, int position) {
    return new CallLogPositionAction(holder, position);
  }

  @Override
  public void call(Object subscriber) {
    holder.deleteCallLog(position, (Subscriber) subscriber);
  }
}
