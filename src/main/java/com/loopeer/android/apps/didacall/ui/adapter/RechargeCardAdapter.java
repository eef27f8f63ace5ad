/*
 * Lists recharge cards in the shared three-column record row, showing the name, the minutes and
 * the price. BaseRecyclerAdapter calls createItemViewHolder and bindItem, and bindItem hands each
 * card to its holder. A tap on a row opens the payment screen for that card through
 * ActivityLauncher.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.laputapp.ui.adapter.BaseRecyclerAdapter;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.RechargeCard;

/**
 * Recharge cards in the record row: name, minutes, price; a tap opens the payment.
 */
public class RechargeCardAdapter extends BaseRecyclerAdapter<RechargeCard> {

    public RechargeCardAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        // Reuses the generic record row, whose three text views are filled in column order.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_record, parent, false);
        return new RechargeCardViewHolder(itemView);
    }

    @Override
    public void bindItem(RechargeCard card, int position, RecyclerView.ViewHolder holder) {
        ((RechargeCardViewHolder) holder).bind(card);
    }

    /**
     * This holder is not static so that it can use the adapter's getContext().
     */
    class RechargeCardViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.text_record_list1)
        TextView mTextRecordList1;
        @Bind(R.id.text_record_list2)
        TextView mTextRecordList2;
        @Bind(R.id.text_record_list3)
        TextView mTextRecordList3;

        RechargeCardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(RechargeCard card) {
            mTextRecordList1.setText(card.name);
            // The minutes are shown through the record_price string resource, not as raw text.
            mTextRecordList2.setText(getContext().getString(R.string.record_price, card.minutes));
            // The price is shown as is after a yuan sign, for example "¥30".
            mTextRecordList3.setText("¥" + card.price);
            // The listener is replaced on each bind, so a recycled row always pays for the card it
            // currently shows.
            itemView.setOnClickListener(CardClickListener.create(this, card));
        }

        void onCardClick(RechargeCard card, View view) {
            ActivityLauncher.openPay(getContext(), card);
        }
    }
}
