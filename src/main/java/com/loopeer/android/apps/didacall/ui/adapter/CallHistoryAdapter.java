/*
 * Lists balance records in which incomes and expenses are mixed, each row showing a day, a type
 * label and an amount. The base adapter calls onCreateItemViewHolder to inflate a row and bindItem
 * to fill it. bindItem casts the item to BaseModel and passes it through bindRecord to the view
 * holder, which branches on the record's concrete class. An item that is neither an IncomeRecord
 * nor an ExpenseRecord changes no view, so a recycled row keeps the text it had before.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.laputapp.model.BaseModel;
import com.laputapp.ui.adapter.BaseRecyclerAdapter;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.ExpenseRecord;
import com.loopeer.android.apps.didacall.model.IncomeRecord;
import com.loopeer.android.apps.didacall.utils.DateUtils;

public class CallHistoryAdapter extends BaseRecyclerAdapter {

    public CallHistoryAdapter(Context context) {
        super(context);
    }

    /**
     * The cast assumes every holder came from onCreateItemViewHolder, which only creates
     * CallHistoryViewHolder.
     */
    public void bindRecord(BaseModel item, int position, RecyclerView.ViewHolder holder) {
        ((CallHistoryViewHolder) holder).bindRecord(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false takes layout params from the RecyclerView without
        // attaching the view, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_record, parent, false);
        return new CallHistoryViewHolder(view);
    }

    @Override
    public void bindItem(Object item, int position, RecyclerView.ViewHolder holder) {
        // Every item in this adapter must be a BaseModel, or this cast throws ClassCastException.
        bindRecord((BaseModel) item, position, holder);
    }

    /**
     * Non-static inner class, so its getContext() calls resolve to the enclosing adapter's
     * context.
     */
    class CallHistoryViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.text_record_list1)
        TextView mTextRecordList1;
        @Bind(R.id.text_record_list2)
        TextView mTextRecordList2;
        @Bind(R.id.text_record_list3)
        TextView mTextRecordList3;

        CallHistoryViewHolder(View itemView) {
            super(itemView);
            // Fills the three @Bind fields from itemView, so it must run before bindRecord touches
            // them.
            ButterKnife.bind(this, itemView);
        }

        public void bindRecord(BaseModel item) {
            if (item instanceof IncomeRecord) {
                // Both branches set the amount colour because holders are recycled, and a row last
                // used for an expense would otherwise keep the wrong colour.
                mTextRecordList3.setTextColor(Color.parseColor("#F84200"));
                IncomeRecord incomeRecord = (IncomeRecord) item;
                mTextRecordList1.setText(DateUtils.formatDay(incomeRecord.createdAt));
                mTextRecordList2.setText(incomeTypeLabel(incomeRecord.type));
                // Only a positive amount goes through the common_add format string; zero or a
                // negative amount is shown as its plain value, so 0 shows as "0" and -5 as "-5".
                mTextRecordList3.setText(incomeRecord.amount > 0 ? String.format(getContext().getString(R.string.common_add), incomeRecord.amount) : String.valueOf(incomeRecord.amount));
            } else if (item instanceof ExpenseRecord) {
                mTextRecordList3.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_primary));
                ExpenseRecord expenseRecord = (ExpenseRecord) item;
                mTextRecordList1.setText(DateUtils.formatDay(expenseRecord.createdAt));
                // Type codes 0 and 3 share one label and 1 and 4 share another; any other code,
                // including new ones, falls to common_other.
                if (expenseRecord.type == 0 || expenseRecord.type == 3) {
                    mTextRecordList2.setText(R.string.common_direct);
                } else if (expenseRecord.type == 1 || expenseRecord.type == 4) {
                    mTextRecordList2.setText(R.string.common_return);
                } else {
                    mTextRecordList2.setText(R.string.common_other);
                }

                // Unlike incomes, expense amounts always go through the common_sub format string
                // whatever their sign.
                mTextRecordList3.setText(String.format(getContext().getString(R.string.common_sub), expenseRecord.amount));
            }
        }

        /**
         * Maps the income type string to a string resource. The literal goes first in each equals
         * call, so a null type raises no exception and, like any unknown value, returns
         * common_other.
         */
        private String incomeTypeLabel(String type) {
            if ("recharge_wechat".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_wechat);
            } else if ("recharge_alipay".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_alipay);
            } else if ("recharge_iap".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_iap);
            } else if ("register".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_register);
            } else if ("first_recharge_reward".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_first_reward);
            } else if ("first_iap_recharge_reward".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_first_iap_reward);
            } else if ("bonus".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_bonus);
            } else if ("invite".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_invite);
            } else if ("checkin".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_check_in);
            } else if ("checkin_week".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_check_in_week);
            } else if ("lottery_win".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_lottery_win);
            } else if ("lottery_cost".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_lottery_cost);
            } else if ("system_given".equals(type)) {
                return getContext().getString(R.string.call_history_income_type_system_given);
            } else {
                return getContext().getString(R.string.common_other);
            }
        }

    }
}
