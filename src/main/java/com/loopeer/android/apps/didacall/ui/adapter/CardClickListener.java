/*
 * Binds one recharge card to its view holder's click handler, so a click calls onCardClick with
 * the card captured when the listener was created.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.view.View;

import com.loopeer.android.apps.didacall.model.RechargeCard;

final class CardClickListener implements View.OnClickListener {
  private final RechargeCardAdapter.RechargeCardViewHolder holder;

  /**
   * Captured per listener, so each row's listener keeps the card it was bound with even after the
   * holder is reused.
   */
  private final RechargeCard card;

  private CardClickListener(RechargeCardAdapter.RechargeCardViewHolder holder, RechargeCard card) {
    this.holder = holder;
    this.card = card;
  }

  public static View.OnClickListener create(RechargeCardAdapter.RechargeCardViewHolder holder, RechargeCard card) {
    return new CardClickListener(holder, card);
  }

  @Override
  public void onClick(View view) {
    holder.onCardClick(card, view);
  }
}
