/*
 * Runs a prize wheel screen. It loads the lottery settings (prizes, cost per draw, daily count,
 * remaining count), labels the wheel and spends balance on draws. A start click disables the start
 * view, may spin the wheel and asks the server for a prize. handleDrawResponse takes the cost,
 * saves the server's balance and stops the wheel on the prize. The wheel then calls
 * onIndexSelected, which shows the gain and opens the win screen. balance, lotteryInfo and
 * currentPrize are shared across these steps, and server error codes leave messages behind that
 * later clicks check locally.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.laputapp.http.ApiResponse;
import com.laputapp.utilities.CollectionUtils;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.AdManager;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.api.service.LotteryService;
import com.loopeer.android.apps.didacall.utils.EventParams;
import com.loopeer.android.apps.didacall.utils.LocalStore;
import com.loopeer.android.apps.didacall.utils.NetworkUtils;
import com.loopeer.android.apps.didacall.utils.ToastUtils;
import com.loopeer.android.apps.didacall.utils.UserSession;
import com.loopeer.android.apps.didacall.model.LotteryInfo;
import com.loopeer.android.apps.didacall.model.Prize;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.ui.view.luckpan.LuckPanLayout;
import com.loopeer.android.apps.didacall.ui.view.luckpan.PanAdapter;
import com.loopeer.android.apps.didacall.ui.view.luckpan.PanIndexView;
import com.loopeer.android.apps.didacall.ui.view.luckpan.RotatePan;
import com.tendcloud.tenddata.TCAgent;

import org.jetbrains.annotations.NotNull;

public class LuckPanActivity extends DidacallBaseActivity implements RotatePan.OnAnimationEndListener {

    @Bind(R.id.txt_start)
    TextView mTxtStart;
    @Bind(R.id.layout_luck_pan)
    LuckPanLayout mLayoutLuckPan;
    @Bind(R.id.view_rotate_pan)
    RotatePan mViewRotatePan;
    @Bind(R.id.view_start)
    PanIndexView mViewStart;
    @Bind(R.id.txt_remain_balance)
    TextView mTxtRemainBalance;
    @Bind(R.id.txt_rule)
    TextView mTxtRule;
    @Bind(R.id.txt_left)
    TextView mTxtLeft;
    @Bind(R.id.txt_balance_change)
    TextView mTxtBalanceChange;
    @Bind(R.id.txt_right)
    TextView mTxtRight;

    private LotteryService lotteryService;
    /**
     * Local balance in the same units as costMin and prize minutes. It starts from the session
     * account and is replaced by the server value after each successful draw.
     */
    private int balance;

    /**
     * The prize of the draw in progress. It is cleared on each start click and read when the wheel
     * stops; null there means nothing is shown.
     */
    private Prize currentPrize;
    private LotteryInfo lotteryInfo;

    /**
     * Set only by error code 11. Once true it stays true while the activity lives.
     */
    private boolean drawBlocked;
    /**
     * Filled from server messages on codes 11 and 12. The click checks act on a flag only when its
     * message is non-empty, so they never fire before the server has answered.
     */
    private String blockedMessage, insufficientMessage;

    /**
     * Persisted flag, so the cost dialog is shown once per cost configuration instead of on every
     * visit.
     */
    private boolean hasAlertCostDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luck_pan);

        this.lotteryService = ApiServices.getLotteryService();
        this.balance = UserSession.getAccount().balance;
        // Without this listener onIndexSelected never runs when a spin ends, and the start view
        // would stay disabled.
        mViewRotatePan.setAnimationEndListener(this);
        mLayoutLuckPan.startFlashing();

        refreshRemainBalance();
        // Read before the prize fetch, so a reset that cacheLotteryInfo writes to storage takes
        // effect on a later launch.
        hasAlertCostDialog = LocalStore.getBoolean(this, "key_luck_pan_has_alert_cost_dialog", false);

        loadPrizes();
    }

    private void loadPrizes() {
        registerSubscription(ResponseTransformers.applyResponse(this, lotteryService.prizeList())
                .subscribe(lotteryInfo -> onLotteryInfoLoaded(lotteryInfo)));
    }

    private void onLotteryInfoLoaded(LotteryInfo lotteryInfo) {
        if (lotteryInfo != null) {
            cacheLotteryInfo(lotteryInfo);
            this.lotteryInfo = lotteryInfo;
            updatePrizeAdapter();

            if (!hasAlertCostDialog) {
                showCostAlert();
                hasAlertCostDialog = true;
                LocalStore.putBoolean(this, "key_luck_pan_has_alert_cost_dialog", hasAlertCostDialog);
            }
        }
    }

    private void cacheLotteryInfo(@NotNull LotteryInfo lotteryInfo) {
        LotteryInfo prevInfo = LocalStore.getObject("key_lottery_info", LotteryInfo.class);
        // A first fetch, or a change in cost or daily count, clears the stored flag so the user is
        // told about the new terms. For example, costMin going from 10 to 20 resets it.
        if (prevInfo == null || prevInfo.costMin != lotteryInfo.costMin
                || prevInfo.maxDrawCount != lotteryInfo.maxDrawCount) {
            LocalStore.putBoolean(this, "key_luck_pan_has_alert_cost_dialog", false);
        }
        LocalStore.putObject("key_lottery_info", lotteryInfo);
    }

    private void updatePrizeAdapter() {
        // With no prizes the wheel keeps whatever adapter it had.
        if (lotteryInfo != null && !CollectionUtils.isEmpty(lotteryInfo.prizes)) {
            // Labels keep the order of the prize list, so an index from findPrizeIndex points at
            // the matching wheel slot.
            final String[] labels = new String[lotteryInfo.prizes.size()];
            int i = 0;
            for (Prize prize : lotteryInfo.prizes) {
                labels[i++] = prize.prizeName;
            }

            mViewRotatePan.setAdapter(new PanAdapter() {
                @Override
                public String[] getLabels() {
                    return labels;
                }

                @Override
                public int getCount() {
                    return labels.length;
                }
            });
        }
    }

    private void refreshRemainBalance() {
        mTxtRemainBalance.setText(String.valueOf(balance));
    }

    @Override
    public void onRequestError() {
        // The wheel may already be spinning before the reply, so spinning to slot 0 stops it, and
        // the start view is re-enabled for a retry.
        super.onRequestError();
        mViewRotatePan.spinToIndex(0);
        mViewStart.setEnabled(true);
    }

    /**
     * Linear search by id over the loaded prizes. Returns -1 when there is no info or no match.
     */
    private int findPrizeIndex(String prizeId) {
        if (lotteryInfo != null) {
            for (int i = 0; i < lotteryInfo.prizes.size(); i++) {
                if (lotteryInfo.prizes.get(i).id.equals(prizeId)) return i;
            }
        }
        return -1;
    }

    @Override
    public void onIndexSelected(int index) {
        // Called by the wheel when its spin ends. The finishing check keeps the views and the win
        // screen from being touched while the activity closes.
        if (!isFinishing()) {
            if (currentPrize != null) {
                // balance already holds the server value, so the refresh shows it; a prize of 0
                // minutes makes the animation a no-op.
                animateBalanceChange(currentPrize.minutes);
                refreshRemainBalance();
            }
            // Restores the 500 delay that handleDrawResponse lowered to 100 for the spin.
            mLayoutLuckPan.setDelayTime(500);
            mViewStart.setEnabled(true);
            if (currentPrize != null) {
                // A positive minutes value opens the minutes message; otherwise the goods message
                // is built from the prize name.
                if (currentPrize.minutes > 0) {
                    ActivityLauncher.openSimpleAd(this, "中奖啦～", getString(R.string.luck_pan_success_prize_minute,
                            currentPrize.minutes), 5);
                } else {
                    ActivityLauncher.openSimpleAd(this, "中奖啦～", getString(R.string.luck_pan_success_prize_goods,
                            currentPrize.prizeName), 5);
                }
            }
        }
    }

    /**
     * change is the signed change of the balance. A zero change shows
     * nothing. Both cases move up: with height 40, a gain goes 80 to 32 and fades out, and a loss
     * goes -32 to -80 and fades in.
     */
    private void animateBalanceChange(int change) {
        if (change == 0) return;

        // Gains use the red text color and losses the divider color; the sign is written out only
        // for gains.
        mTxtBalanceChange.setTextColor(ContextCompat.getColor(this, change > 0 ? R.color.text_color_red : R.color.divider_color));
        mTxtBalanceChange.setText(change > 0 ? "+" + change : String.valueOf(change));

        AnimatorSet animatorSet = new AnimatorSet();
        // Height is read when the animation starts; a view not yet laid out gives 0, and then it
        // does not move.
        int height = mTxtBalanceChange.getHeight();
        ObjectAnimator translateY = ObjectAnimator.ofFloat(mTxtBalanceChange, "translationY", change > 0 ? height * 2 : -height * 0.8f,
                change > 0 ? height * 0.8f : -height * 2);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mTxtBalanceChange, "scaleX", 0.5f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mTxtBalanceChange, "scaleY", 0.5f, 1.2f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mTxtBalanceChange, "alpha", change > 0 ? 0.8f : 0.3f, change > 0 ? 0.3f : 0.8f);
        animatorSet.play(translateY).with(scaleX).with(scaleY).with(alpha);
        animatorSet.setDuration(600);
        mTxtBalanceChange.setVisibility(View.VISIBLE);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the label again after 600 ms unless the activity is finishing.
                if (!isFinishing()) mTxtBalanceChange.setVisibility(View.INVISIBLE);
            }
        });
        animatorSet.start();
    }

    @OnClick({R.id.view_start, R.id.txt_rule})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_start:
                // Checks run in order: prizes not loaded, then blocked, then insufficient balance.
                // The first match shows a toast and no request is sent.
                if (lotteryInfo == null || CollectionUtils.isEmpty(lotteryInfo.prizes)) {
                    if (NetworkUtils.isNetworkAvailable(this)) ToastUtils.show("奖品准备中，请稍后");
                    else ToastUtils.show(getString(R.string.common_net_error));
                    return;
                }
                if (!TextUtils.isEmpty(blockedMessage) && (lotteryInfo.remainingCount < 0 || drawBlocked)) {
                    ToastUtils.show(blockedMessage);
                    return;
                }
                if (!TextUtils.isEmpty(insufficientMessage) && lotteryInfo.costMin > balance) {
                    ToastUtils.show(insufficientMessage);
                    return;
                }
                // Preloads the ad that the win screen opens later with the same argument, 5.
                AdManager.getInstance().preloadAd(5);
                // Disabled so draws cannot overlap. It is re-enabled in onIndexSelected,
                // onRequestError and the failure branch of handleDrawResponse.
                mViewStart.setEnabled(false);
                currentPrize = null; // clear
                // The wheel spins before the response only for a draw that is left and affordable.
                // handleDrawResponse then stops it through spinToIndex.
                if (lotteryInfo.remainingCount > 0 && lotteryInfo.costMin <= balance) {
                    mViewRotatePan.startSpin(true);
                }
                // The request goes out even when the wheel did not spin. That is how the server's
                // code 11 or 12 message first reaches the fields the checks above read.
                registerSubscription(ResponseTransformers.applyResponseWithoutData(this, lotteryService.prizeDraw())
                        .subscribe(prizeApiResponse -> handleDrawResponse(prizeApiResponse)));
                break;
            case R.id.txt_rule:
                showRewardRules();
                break;
        }
    }

    private void handleDrawResponse(ApiResponse<Prize> prizeApiResponse) {
        if (prizeApiResponse.isSuccessful()) {
            // Counts the draw locally so the remainingCount check reflects it before any reload.
            if (lotteryInfo != null) lotteryInfo.remainingCount--;
            TCAgent.onEvent(this, "LuckyTurning_Lottery_Click", null, EventParams.create());
            // Shows the local deduction at once: with balance 100 and cost 10 the label reads 90
            // while the wheel spins. The server balance set below is displayed only when the wheel
            // stops.
            balance -= lotteryInfo.costMin;
            animateBalanceChange(-lotteryInfo.costMin);
            refreshRemainBalance();
            currentPrize = prizeApiResponse.mData;

            balance = currentPrize.account.balance;
            // Pushes the server balance to the shared session so other screens see it.
            updateLocalBalance();

            mLayoutLuckPan.setDelayTime(100);
            // Lowers the delay to 100 while the wheel runs to the prize's slot.
            mViewRotatePan.spinToIndex(findPrizeIndex(currentPrize.id));
        } else {
            if (prizeApiResponse.mCode == 11) {
                // cannot continue service, display error tip.
                drawBlocked = true;
                blockedMessage = prizeApiResponse.mMsg;
            }
            // Keeps the code 12 message so later clicks with costMin above balance toast locally.
            if (prizeApiResponse.mCode == 12) insufficientMessage = prizeApiResponse.mMsg;
            ToastUtils.show(prizeApiResponse.mMsg);
            // Stops any spin at slot 0 and re-enables start, because the wheel will report no
            // prize.
            mViewRotatePan.spinToIndex(0);
            mViewStart.setEnabled(true);
        }
    }

    private void showCostAlert() {
        // Cannot be cancelled, so the user must press the button. The message takes the cost and
        // the daily count.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Didacall_AlertDialog);
        builder.setMessage(getString(R.string.luck_pan_cost_message, lotteryInfo.costMin, lotteryInfo.maxDrawCount));
        builder.setPositiveButton("朕已阅", null);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.show();
    }

    private void updateLocalBalance() {
        // Sets the session balance, saves it, then notifies account listeners.
        UserSession.getAccount().balance = currentPrize.account.balance;
        UserSession.saveAccount();
        UserSession.notifyAccountChanged();
    }

    private void showRewardRules() {
        // The rules text is built from costMin and maxDrawCount, so a toast is shown until the
        // settings have loaded.
        if (lotteryInfo == null) {
            ToastUtils.show("数据加载中，请稍后");
            return;
        }
        TCAgent.onEvent(this, "LuckyTurning_RewardRules_Click", null, EventParams.create());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Didacall_AlertDialog);
        builder.setMessage("1、抽奖机会需用分钟数兑换，每次抽奖消耗" + lotteryInfo.costMin + "分钟，每天有"
                + lotteryInfo.maxDrawCount + "次抽奖机会\n2、奖品即抽即得，虚拟奖品直接发放到您的APP账户，实物奖品将邮寄给您");
        builder.setTitle("抽奖规则");
        builder.setPositiveButton("关闭", null);
        builder.show();
    }

}
