/*
 * Exercises the lottery wheel screen against the server's prize list and lottery settings, always
 * signed in as PHONE. open builds the screen and waits until the wheel draws prize labels, the
 * sign that the prizes loaded. wheelLabels collects those labels by drawing the wheel onto a
 * Canvas that records text laid along paths. Tests change server fields such as prizes,
 * lotteryBlocked, costMin and the user's balance before opening the screen. They then check
 * toasts, balances, the wheel's rotation, the reward intent and the cost dialog.
 */
package com.loopeer.android.apps.didacall.account;

import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.PHONE;
import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.click;
import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.nextStarted;
import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.text;
import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.toasted;
import static com.loopeer.android.apps.didacall.testing.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.SimpleAdActivity;
import com.loopeer.android.apps.didacall.testing.ServerRule;
import com.loopeer.android.apps.didacall.ui.activity.LuckPanActivity;
import com.loopeer.android.apps.didacall.utils.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The lottery: draw, spin, balance, reward screen; refusals; the cost notice rule. */
@RunWith(RobolectricTestRunner.class)
public class LuckPanTest {
    @Rule public ServerRule rule = new ServerRule();

    @Before public void setUp() {
        rule.signIn(PHONE);
    }

    /** Opens the wheel and waits until it shows the prize list. */
    private LuckPanActivity open() {
        LuckPanActivity activity = Robolectric.buildActivity(LuckPanActivity.class).setup().get();
        // Labels appear only after the prize answer arrives, so an empty string means the prizes
        // are not loaded yet.
        assertTrue(waitUntil(() -> wheelLabels(activity).length() > 0));
        return activity;
    }

    /** The labels the wheel draws. */
    private static String wheelLabels(LuckPanActivity activity) {
        StringBuilder drawn = new StringBuilder();
        // The anonymous Canvas has no bitmap, and only drawTextOnPath is overridden. Only text
        // laid along the wheel's paths is collected; all other drawing goes to the base Canvas.
        activity.findViewById(R.id.view_rotate_pan).draw(new Canvas() {
            @Override public void drawTextOnPath(String text, Path path, float h, float v, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    private void draw(LuckPanActivity activity) {
        // The start view triggers a draw; click idles around it so the debounce lets it through.
        click(activity.findViewById(R.id.view_start));
    }

    @Test public void drawSpinsToTheServersPrizeUpdatesBalanceAndOpensReward() {
        // Copies one prize before clearing the list, so the server can only award that one and the
        // outcome is fixed.
        Map<String, Object> prize = new HashMap<>(rule.server().prizes.get(3));
        rule.server().prizes.clear();
        rule.server().prizes.add(prize); // 30分钟
        LuckPanActivity activity = open();
        draw(activity);
        // The balance goes from 60 to 80, in the session and on the server.
        assertTrue(waitUntil(() -> UserSession.getAccount().balance == 80));
        assertEquals(80, rule.server().user(PHONE).balance);
        // Ten seconds of looper time let the spin finish; the remaining balance label and the
        // reward intent are checked only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("80", text(activity.findViewById(R.id.txt_remain_balance)));
        Intent reward = nextStarted();
        assertEquals(SimpleAdActivity.class.getName(), reward.getComponent().getClassName());
        // The reward description naming the won prize travels as an extra to SimpleAdActivity.
        assertEquals("恭喜您获得30分钟通话时长", reward.getStringExtra(ActivityLauncher.EXTRA_REWARD_DESC));
    }

    @Test public void leavingDuringASpinStopsTheWheel() {
        // The controller is kept so the lifecycle can be driven to destroy while the wheel spins.
        ActivityController<LuckPanActivity> controller = Robolectric.buildActivity(LuckPanActivity.class).setup();
        assertTrue(waitUntil(() -> wheelLabels(controller.get()).length() > 0));
        View wheel = controller.get().findViewById(R.id.view_rotate_pan);
        // Idling first opens the debounce, as click would. performClick is then called with no
        // idle afterwards, so the spin is still under way.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.view_start).performClick(); // the wheel spins until the answer
        controller.get().finish();
        // The angle is taken after destroy and must not change over 300 ms of looper time,
        // compared with a tolerance of 0.
        controller.pause().stop().destroy();
        float angle = wheel.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(angle, wheel.getRotation(), 0);
    }

    @Test public void refusesBeforePrizesLoad() {
        // With the server stopped, the prize request fails with the network toast; the wheel has
        // no prizes, so the draw is refused on the screen itself.
        rule.server().stop();
        LuckPanActivity offline = Robolectric.buildActivity(LuckPanActivity.class).setup().get();
        assertTrue(toasted("网络连接失败，请检查网络"));
        draw(offline);
        assertTrue(toasted("奖品准备中，请稍后"));
    }

    @Test public void refusesWhenBlockedOrBalanceTooLow() {
        // The server refuses draws for the day; after the refusal the start view is enabled again.
        rule.server().lotteryBlocked = true;
        LuckPanActivity activity = open();
        draw(activity);
        assertTrue(toasted("今日抽奖机会已用完，明天再来吧"));
        assertTrue(waitUntil(() -> activity.findViewById(R.id.view_start).isEnabled()));
        ShadowToast.reset();
        rule.server().lotteryBlocked = false;
        draw(activity); // refused here, without asking the server again
        assertTrue(toasted("今日抽奖机会已用完，明天再来吧"));

        // Both the server and the session balance are set to 5. The server balance staying 5 after
        // the refusal shows no draw was charged.
        rule.server().user(PHONE).balance = 5;
        UserSession.getAccount().balance = 5;
        // A new screen is opened because the first one keeps refusing for the blocked day.
        LuckPanActivity poor = open();
        draw(poor);
        assertTrue(toasted("余额不足，请先充值"));
        assertEquals(5, rule.server().user(PHONE).balance);
    }

    @Test public void costNoticeShownOnceUntilCostChanges() {
        // The first opening shows the cost notice dialog.
        open();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        open();
        // The second opening shows no new dialog; the latest is still the first.
        assertSame(first, ShadowDialog.getLatestDialog());
        // Raising costMin on the server changes the cost the next opening reads.
        rule.server().costMin = 20;
        open(); // notices the change; the notice is due from the next opening
        assertSame(first, ShadowDialog.getLatestDialog());
        open();
        // The fourth opening shows a new dialog instance.
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }
}
