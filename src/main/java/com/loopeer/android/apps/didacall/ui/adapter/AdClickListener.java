/*
 * Forwards a click on an ad view to the ad view holder that created it, by keeping that holder and
 * calling its onAdClick with the clicked view.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
  private final NewsAdapter.AdViewHolder holder;

  private AdClickListener(NewsAdapter.AdViewHolder holder) {
    this.holder = holder;
  }

  public static View.OnClickListener create(NewsAdapter.AdViewHolder holder) {
    return new AdClickListener(holder);
  }

  @Override
  public void onClick(View view) {
    holder.onAdClick(view);
  }
}
