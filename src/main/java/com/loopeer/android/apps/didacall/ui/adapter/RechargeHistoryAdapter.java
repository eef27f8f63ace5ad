/*
 * Shows recharge records in a RecyclerView. BaseRecyclerAdapter calls the createItemViewHolder and
 * bindItem hooks. Creation inflates the record row layout into a RechargeHistoryViewHolder, and
 * binding casts the item to a RechargeRecord and fills that holder's two text views.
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
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.RechargeRecord;
import com.loopeer.android.apps.didacall.utils.DateUtils;

public class RechargeHistoryAdapter extends BaseRecyclerAdapter {


    public RechargeHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(Object rechargeRecord, int position, RecyclerView.ViewHolder holder) {
        // Items must be RechargeRecord instances, or this cast throws.
        bindRecord((RechargeRecord) rechargeRecord, position, holder);
    }

    public void bindRecord(RechargeRecord rechargeRecord, int position, RecyclerView.ViewHolder holder) {
        ((RechargeHistoryViewHolder) holder).bind(rechargeRecord);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_record, parent, false);
        return new RechargeHistoryViewHolder(itemView);
    }

    class RechargeHistoryViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.text_record_list1)
        TextView mTextRecordList1;
        @Bind(R.id.text_record_list3)
        TextView mTextRecordList3;

        RechargeHistoryViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the @Bind fields from itemView, so they are set before bind can
            // run.
            ButterKnife.bind(this, itemView);
        }

        public void bind(RechargeRecord rechargeRecord) {
            // The amount is placed into the record_price string resource, so the resource's format
            // decides how the price reads.
            String price = itemView.getResources().getString(R.string.record_price, rechargeRecord.amount);
            mTextRecordList1.setText(price);
            mTextRecordList3.setText(DateUtils.formatDate(rechargeRecord.createdAt));
        }
    }
}
