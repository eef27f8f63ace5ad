/*
 * Shared, stateless RxJava error callback that hands each error to the call-log view holder's
 * static logError method.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import rx.functions.Action1;

final class CallLogErrorAction implements Action1 {
  private static final CallLogErrorAction INSTANCE = new CallLogErrorAction();

  private CallLogErrorAction() {
  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object e) {
    // The cast means any value that is not a Throwable raises a ClassCastException here.
    CallLogAdapter.CallLogViewHolder.logError((Throwable) e);
  }
}
