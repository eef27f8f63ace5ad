/*
 * Lists the individual call log rows for one contact, each showing the call's date and time, the
 * contact's number and a line that describes the call's outcome or duration. onBindViewHolder
 * hands the cursor, already at the row, to the holder, which reads the DATE, TYPE and DURATION
 * columns by name on every bind. The call type is turned into a drawable id by CallLogHelper, and
 * the switch on that id picks the text.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.ContactInfo;
import com.loopeer.android.apps.didacall.utils.CallLogHelper;
import com.loopeer.android.apps.didacall.utils.DateUtils;

public class CallLogDetailAdapter extends CursorRecyclerAdapter {

    /**
     * Supplies the number shown on every row; the same object is used for all rows.
     */
    private final ContactInfo contact;

    public CallLogDetailAdapter(Context context, Cursor cursor, ContactInfo contact) {
        super(context, cursor);
        this.contact = contact;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        ((CallLogDetailViewHolder) holder).bindCursor(cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_call_log_detail, parent, false);
        return new CallLogDetailViewHolder(view);
    }

    class CallLogDetailViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.date)
        TextView mDate;
        @Bind(R.id.duration)
        TextView mDuration;
        @Bind(R.id.txt_phone)
        TextView mTxtPhone;

        CallLogDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindCursor(Cursor cursor) {
            // DATE is in milliseconds since the epoch and is formatted with both date and time.
            String dateString = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
            long date = Long.parseLong(dateString);
            mDate.setText(DateUtils.formatDateTime(date));
            mTxtPhone.setText(contact.phoneNumber);

            int icon = CallLogHelper.getCallTypeIcon(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));
            final long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
            // Resets to the secondary colour first because a recycled row may still be red from a
            // missed call.
            mDuration.setTextColor(ContextCompat.getColor(context, R.color.text_color_secondary));
            switch (icon) {
                case R.drawable.incomming_call:
                    // A zero duration selects a separate label instead of a time, for both
                    // incoming and outgoing calls.
                    if (duration == 0) {
                        mDuration.setText(R.string.call_log_refuse);
                    } else {
                        mDuration.setText(String.format(context.getString(R.string.dial_talking), formatDuration(duration)));
                    }
                    break;
                case R.drawable.outgoing_call:
                    if (duration == 0) {
                        mDuration.setText(R.string.call_log_cannel_talk);
                    } else {
                        mDuration.setText(String.format(context.getString(R.string.dial_out), formatDuration(duration)));
                    }
                    break;
                case R.drawable.missed_call:
                    mDuration.setTextColor(ContextCompat.getColor(context, R.color.text_color_red));
                    mDuration.setText(R.string.call_log_abandon);
                    break;
                default:
                    // Any type that maps to another icon gets the unknown label.
                    mDuration.setText(R.string.call_log_unknown);
                    break;
            }
        }
    }

    // Splits a duration in seconds into minutes and remaining seconds.
    private String formatDuration(long duration) {
        // For 125 seconds, minutes becomes 2 and duration becomes 125 - 120 = 5; below 60, for
        // example 45, minutes stays 0 and the seconds pass through unchanged.
        long minutes = 0;
        if (duration >= 60L) {
            minutes = duration / 60L;
            duration = duration - (minutes * 60L);
        }
        // Minutes and the remaining seconds fill the two arguments of the
        // call_log_detail_duration_format string resource.
        return context.getString(R.string.call_log_detail_duration_format, minutes, duration);
    }
}
