/*
 * Switching tabs clears the list, then requests that tab's records and fills the shared adapter;
 * onCreate selects the expense tab first. mRecyclerView is used right after super.onCreate, so the
 * layout named by getContentLayoutId must already be set and bound by then.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.ui.adapter.CallHistoryAdapter;
import com.loopeer.android.apps.didacall.ui.widget.DividerItemDecorations;

/**
 * Call expense records (calls made) and income records (minutes credited), one tab each.
 */
public class CallHistoryActivity extends DidacallBaseActivity {

    @Bind(R.id.txt_expense)
    TextView mTxtExpense;
    @Bind(R.id.txt_income)
    TextView mTxtIncome;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * One adapter serves both tabs, and each tab switch replaces its data.
     */
    private CallHistoryAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CallHistoryAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(DividerItemDecorations.create(this));
        mRecyclerView.setAdapter(adapter);
        // Starting on the expense tab loads expense records right away.
        onTabClick(mTxtExpense);
    }

    @Override protected int getContentLayoutId() {
        return R.layout.activity_call_history;
    }

    @OnClick({R.id.txt_expense, R.id.txt_income})
    void onTabClick(View tab) {
        boolean expense = tab.getId() == R.id.txt_expense;
        mTxtExpense.setSelected(expense);
        mTxtIncome.setSelected(!expense);
        // Clearing first keeps the old tab's rows from showing while the new request runs.
        adapter.updateData(null);
        if (expense) {
            // The filter drops a response whose tab is no longer selected, so a slow expense reply
            // cannot overwrite income rows shown after a switch.
            registerSubscription(ResponseTransformers.applyResponse(this, ApiServices.getCallService().history())
                    .filter(records -> tab.isSelected()).subscribe(adapter::updateData));
        } else {
            // list(null, null) asks for income records without paging arguments.
            registerSubscription(ResponseTransformers.applyResponse(this, ApiServices.getIncomeService().list(null, null))
                    .filter(records -> tab.isSelected()).subscribe(adapter::updateData));
        }
    }
}
