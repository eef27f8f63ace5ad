/*
 * Reads the contact from the intent, queries the system call log for that exact number and hands
 * the cursor to the adapter. The adapter keeps the cursor until onDestroy replaces it.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.model.ContactInfo;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.ui.adapter.CallLogDetailAdapter;
import com.loopeer.android.apps.didacall.utils.CallUtils;
import com.loopeer.android.apps.didacall.utils.EventParams;

/**
 * The calls of one number (the ContactInfo extra), newest first, with a button to dial it.
 */
public class CallLogDetailActivity extends DidacallBaseActivity {

    @Bind(R.id.txt_name)
    TextView mTxtName;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private ContactInfo contact;
    private CallLogDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log_detail);
        contact = (ContactInfo) getIntent().getSerializableExtra(ActivityLauncher.EXTRA_CONTACT);
        // A contact without a name shows its number instead.
        mTxtName.setText(TextUtils.isEmpty(contact.name) ? contact.phoneNumber : contact.name);
        // Matching is exact on the stored number string, so the same number stored in another
        // format is not listed; DEFAULT_SORT_ORDER puts the newest call first.
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                CallLog.Calls.NUMBER + " = ?", new String[]{contact.phoneNumber}, CallLog.Calls.DEFAULT_SORT_ORDER);
        adapter = new CallLogDetailAdapter(this, cursor, contact);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.btn_dial)
    void onDialClick() {
        // The event label tags this dial as coming from the call detail screen.
        CallUtils.dial(this, contact.phoneNumber, contact.name, new EventParams("Call_CallDetailsCall"));
    }

    @Override
    protected void onDestroy() {
        // Replacing the cursor with null makes the adapter let go of the query cursor before the
        // activity is gone.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
