/*
 * Covers login validation and sign-in, logout, buying a recharge card, and the recharge history
 * list. Billing.setPaidForTest decides whether a payment completes, and tearDown resets it so a
 * paid result never carries into the next test. The class also holds the helpers the other account
 * tests import: PHONE, row, click, text, nextStarted and toasted. These helpers work on the main
 * looper and Robolectric's shadow queues, so they belong on the test thread. Checks that follow a
 * server answer poll with waitUntil.
 */
package com.loopeer.android.apps.didacall.account;

import static com.loopeer.android.apps.didacall.testing.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.call.UlinkManager;
import com.loopeer.android.apps.didacall.testing.ServerRule;
import com.loopeer.android.apps.didacall.ui.activity.LoginActivity;
import com.loopeer.android.apps.didacall.ui.activity.PayActivity;
import com.loopeer.android.apps.didacall.ui.activity.RechargeCardListActivity;
import com.loopeer.android.apps.didacall.ui.activity.RechargeHistoryActivity;
import com.loopeer.android.apps.didacall.utils.UserSession;
import com.ulink.sdk.api.ULSService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.billing.Billing;

/** Login, logout, recharge (unpaid and paid) and the recharge history. */
@RunWith(RobolectricTestRunner.class)
public class LoginRechargeTest {
    /**
     * The number every account test signs in with; it passes the format check that 12345 fails.
     */
    static final String PHONE = "13800138000";

    @Rule public ServerRule rule = new ServerRule();

    @After public void tearDown() {
        Billing.setPaidForTest(false);
    }

    /** Texts of the three columns of row pos of a list_item_record list. */
    static String[] row(RecyclerView list, int pos) {
        // Binds a fresh holder instead of reading laid-out children, so rows outside the visible
        // area can be read too. pos must be below getItemCount.
        RecyclerView.Adapter adapter = list.getAdapter();
        // The view type is asked for pos, so a list with several layouts still gets a holder that
        // matches that row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.onBindViewHolder(holder, pos);
        return new String[]{text(holder.itemView.findViewById(R.id.text_record_list1)),
                text(holder.itemView.findViewById(R.id.text_record_list2)),
                text(holder.itemView.findViewById(R.id.text_record_list3))};
    }

    /** Clicks between idles of the main looper (ButterKnife lets one click through per main-loop turn). */
    static void click(View view) {
        // The first idle runs any pending re-enable of the debounce so this click is not
        // swallowed; the second idle runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes Object so callers can pass findViewById results without a cast. A view that is not a
     * TextView throws ClassCastException.
     */
    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Pops the oldest recorded activity intent, or null when none is left. Each call consumes one
     * intent.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static boolean toasted(String message) {
        // Polls because the toast may follow a network answer. Only the latest toast is compared,
        // so an earlier matching toast no longer counts once another is shown.
        return waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Both fields are filled before the click, so the app's validation sees the two values
     * together.
     */
    private void login(LoginActivity activity, String phone, String code) {
        ((EditText) activity.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.edit_code)).setText(code);
        click(activity.findViewById(R.id.btn_login));
    }

    @Test public void loginRefusesBadInputAndSignsInWithSentCodeOnly() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // These refusals are read right after the click without waiting, so they are shown on the
        // main thread with no server round trip.
        login(activity, "", "1234");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login(activity, "12345", "1234");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        login(activity, PHONE, "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.btn_send_code));
        assertTrue(toasted("验证码已发送"));
        // The server keeps the code it sent, so the test reads it instead of guessing.
        String code = rule.server().codeFor(PHONE);
        // Picks a code certain to differ from the sent one: 0001 if the sent code is 0000,
        // otherwise 0000.
        login(activity, PHONE, code.equals("0000") ? "0001" : "0000");
        assertTrue(toasted("验证码错误"));
        assertFalse(UserSession.isLoggedIn());

        // Sign-in finishes the login screen and fills the session, which shows 60 minutes for the
        // new account.
        login(activity, PHONE, code);
        assertTrue(waitUntil(activity::isFinishing));
        assertEquals(PHONE, UserSession.getAccount().phone);
        assertEquals(60, UserSession.getAccount().balance);
        // After sign-in the app connects the VoIP service on its own; the wait covers that
        // asynchronous connect.
        assertTrue(waitUntil(ULSService::isConnected));
        // VoIP credentials missing: UlinkManager.connect gets them with the balance, then connects
        ULSService.disConnect();
        // The chained assignment clears both credentials. The client id that comes back afterwards
        // is yly followed by the phone.
        UserSession.getAccount().ylyCLientId = UserSession.getAccount().ylyClientPwd = null;
        UlinkManager.getInstance().connect();
        assertTrue(waitUntil(ULSService::isConnected));
        assertEquals("yly" + PHONE, ULSService.getOnLineClientId());
    }

    @Test public void afterLogoutEnsureLoggedInSendsToLogin() {
        rule.signIn(PHONE);
        // A plain Activity serves as the caller. ensureLoggedIn returns true while signed in;
        // after logout it returns false and starts LoginActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityLauncher.ensureLoggedIn(activity));
        UserSession.logout();
        assertFalse(ActivityLauncher.ensureLoggedIn(activity));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test public void cardOpensPayUnpaidLeavesBalancePaidAddsMinutes() {
        rule.signIn(PHONE);
        RechargeCardListActivity list = Robolectric.buildActivity(RechargeCardListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The server offers three cards, and the first is the 100-minute one.
        assertTrue(waitUntil(() -> recycler.getAdapter().getItemCount() == 3));
        assertEquals("100分钟", row(recycler, 0)[1]);
        // A holder bound at position 0 carries that card's click listener, so clicking its
        // itemView taps the first card and records the PayActivity intent.
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, 0);
        recycler.getAdapter().onBindViewHolder(holder, 0);
        click(holder.itemView);
        Intent pay = nextStarted();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());

        PayActivity activity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The first card's price is shown with two decimals, 10.00.
        assertEquals("价格：10.00元", text(activity.findViewById(R.id.txt_price)));
        // With the billing switch off the payment does not complete. The toast is already there
        // after the click, and neither the server balance nor its recharge list changes.
        click(activity.findViewById(R.id.btn_pay));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(60, rule.server().user(PHONE).balance);
        assertTrue(rule.server().user(PHONE).recharges.isEmpty());

        // With the switch on, the same button completes the payment. The card's 100 minutes raise
        // 60 to 160, first in the session (waited for) and then on the server, with one recharge
        // record.
        Billing.setPaidForTest(true);
        click(activity.findViewById(R.id.btn_pay));
        assertTrue(waitUntil(() -> UserSession.getAccount().balance == 160));
        assertEquals(160, rule.server().user(PHONE).balance);
        assertEquals(1, rule.server().user(PHONE).recharges.size());
    }

    @Test public void rechargeHistoryShowsEmptyMessageThenPagesWithoutRepeats() {
        rule.signIn(PHONE);
        // With no records the history shows its empty view; isShown is true only when the view and
        // all its parents are visible.
        RechargeHistoryActivity empty = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        TextView emptyView = empty.findViewById(R.id.text_empty);
        assertTrue(waitUntil(() -> emptyView.isShown()));
        assertEquals("还没有充值记录呢", text(emptyView));

        // Records r1 and r2 carry 100 and 200 minutes; a new history screen is opened so it loads
        // them.
        for (int i = 1; i <= 2; i++) {
            Map<String, Object> record = new HashMap<>();
            record.put("id", "r" + i);
            record.put("amount", 100 * i);
            record.put("createdAt", System.currentTimeMillis());
            rule.server().user(PHONE).recharges.add(record);
        }
        RechargeHistoryActivity activity = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> recycler.getAdapter().getItemCount() == 2));
        // Scrolling can ask for a next page. After a second of real time the count must still be
        // 2, so no page was appended twice.
        recycler.scrollBy(0, 100);
        long end = System.currentTimeMillis() + 1000;
        // Used only to let a second pass while any page request runs; the result is ignored.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // The second row shows r2's 200 minutes in its first column.
        assertEquals("200分钟", row(recycler, 1)[0]);
    }
}
