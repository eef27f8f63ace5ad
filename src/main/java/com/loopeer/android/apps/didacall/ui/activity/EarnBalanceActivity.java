/*
 * Fetches the income summary once on creation and formats it into a single text. Three entries
 * open the check-in, lottery wheel and invite log screens.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.model.IncomeSummary;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

/**
 * The income summary and the ways to earn minutes: check-in, lottery, invites.
 */
public class EarnBalanceActivity extends DidacallBaseActivity {

    @Bind(R.id.txt_summary)
    TextView mTxtSummary;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSubscription(ResponseTransformers.applyResponse(this, ApiServices.getIncomeService().detail())
                .subscribe(this::showSummary));
    }

    @Override protected int getContentLayoutId() {
        return R.layout.activity_earn_balance;
    }

    private void showSummary(IncomeSummary summary) {
        // The argument order must match the placeholders in earn_balance_summary: balance, income,
        // expense, invite count, invite income.
        mTxtSummary.setText(getString(R.string.earn_balance_summary, summary.balance, summary.income,
                summary.expense, summary.inviteCount, summary.inviteIncome));
    }

    @OnClick({R.id.txt_check_in, R.id.txt_luck_pan, R.id.txt_invite_log})
    void onClick(View view) {
        // Ids other than the three bound ones leave the click without effect.
        switch (view.getId()) {
            case R.id.txt_check_in:
                ActivityLauncher.openCheckIn(this);
                break;
            case R.id.txt_luck_pan:
                ActivityLauncher.openLuckPan(this);
                break;
            case R.id.txt_invite_log:
                ActivityLauncher.openInviteLog(this);
                break;
        }
    }
}
