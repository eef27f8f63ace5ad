/*
 * Wraps a call-log view holder as an RxJava Action1, so each emitted value is handed to the
 * holder's bindCallLog method unchanged.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import rx.functions.Action1;

final class CallLogAction implements Action1 {
  private final CallLogAdapter.CallLogViewHolder holder;

  private CallLogAction(CallLogAdapter.CallLogViewHolder holder) {
    this.holder = holder;
  }

  public static Action1 create(CallLogAdapter.CallLogViewHolder holder) {
    return new CallLogAction(holder);
  }

  @Override
  public void call(Object result) {
    holder.bindCallLog(result);
  }
}
