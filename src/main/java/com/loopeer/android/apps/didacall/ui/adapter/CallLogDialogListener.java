/*
 * Adapts a call-log view holder to a dialog button listener by passing the dialog and the pressed
 * button code straight to the holder's onDialogClick.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.content.DialogInterface;

final class CallLogDialogListener implements DialogInterface.OnClickListener {
  private final CallLogAdapter.CallLogViewHolder holder;

  private CallLogDialogListener(CallLogAdapter.CallLogViewHolder holder) {
    this.holder = holder;
  }

  public static DialogInterface.OnClickListener create(CallLogAdapter.CallLogViewHolder holder) {
    return new CallLogDialogListener(holder);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    holder.onDialogClick(dialog, which);
  }
}
