package com.loopeer.android.apps.didacall.stubs;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.adapter.CallLogAdapter;
import com.loopeer.android.apps.didacall.ui.fragment.CallLogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneLookupTest {

    @Test
    public void callLogRowShowsLocationOfItsNumber() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_Didacall);
        MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME});
        cursor.addRow(new Object[]{3, "13800138000", CallLog.Calls.OUTGOING_TYPE, "1500000000000", "张三"});
        cursor.addRow(new Object[]{2, "0755-1234567", CallLog.Calls.INCOMING_TYPE, "1500000000000", "李四"});
        cursor.addRow(new Object[]{1, "19912345678", CallLog.Calls.MISSED_TYPE, "1500000000000", "王五"});
        CallLogAdapter adapter = new CallLogAdapter(activity, null, new CallLogFragment());
        adapter.swapCursor(cursor);

        assertEquals("北京", locationAt(adapter, activity, 0));
        assertEquals("广东深圳", locationAt(adapter, activity, 1));
        assertEquals("未知", locationAt(adapter, activity, 2));
    }

    /** Binds the row, waits for the lookup to refresh it, binds it again and reads the location. */
    private String locationAt(CallLogAdapter adapter, Activity activity, int position) throws Exception {
        boolean[] refreshed = new boolean[1];
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                refreshed[0] |= start == position;
            }
        };
        adapter.registerAdapterDataObserver(observer);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        for (int i = 0; i < 200 && !refreshed[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        adapter.unregisterAdapterDataObserver(observer);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.txt_phone_location)).getText().toString();
    }
}
