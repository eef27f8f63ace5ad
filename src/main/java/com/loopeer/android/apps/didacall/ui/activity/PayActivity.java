/*
 * Shows the recharge card passed under EXTRA_RECHARGE_CARD and runs its purchase. A tap on the pay
 * button first requires a login, then the local Billing payment, and only then the server's pay
 * request. The server's answer is an Account, whose balance is copied into the shared UserSession
 * account, saved and announced before the screen closes. The layout is set by the base onCreate
 * through getContentLayoutId().
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.model.Account;
import com.loopeer.android.apps.didacall.model.RechargeCard;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.utils.ToastUtils;
import com.loopeer.android.apps.didacall.utils.UserSession;

import stub.billing.Billing;

/**
 * Shows the chosen card and pays for it; the server credits the card only after a paid answer.
 */
public class PayActivity extends DidacallBaseActivity {

    @Bind(R.id.txt_card)
    TextView mTxtCard;
    @Bind(R.id.txt_price)
    TextView mTxtPrice;

    private RechargeCard card;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the intent always holds a RechargeCard. It must run after super.onCreate, which
        // has already inflated activity_pay and bound the text views.
        card = (RechargeCard) getIntent().getSerializableExtra(ActivityLauncher.EXTRA_RECHARGE_CARD);
        mTxtCard.setText(getString(R.string.pay_card, card.name, card.minutes));
        mTxtPrice.setText(getString(R.string.pay_price, card.price));
    }

    @Override protected int getContentLayoutId() {
        return R.layout.activity_pay;
    }

    @OnClick(R.id.btn_pay)
    void onPayClick() {
        // When ensureLoggedIn returns false, the click ends here and nothing is charged or
        // requested.
        if (!ActivityLauncher.ensureLoggedIn(this)) return;
        // A false result from Billing.pay stops the flow after a "payment not completed" toast, so
        // the server is never asked to credit an unpaid card.
        if (!Billing.pay(card.id, card.price)) {
            ToastUtils.show("支付未完成");
            return;
        }
        registerSubscription(ResponseTransformers.applyResponse(this, ApiServices.getRechargeService().pay(card.id))
                .subscribe(this::onPaid));
    }

    /**
     * Only the balance is taken from the server's Account. The rest of the session account stays
     * as it was, and saveAccount and notifyAccountChanged then persist it and tell listeners.
     */
    private void onPaid(Account account) {
        UserSession.getAccount().balance = account.balance;
        UserSession.saveAccount();
        UserSession.notifyAccountChanged();
        ToastUtils.show("充值成功");
        finish();
    }
}
