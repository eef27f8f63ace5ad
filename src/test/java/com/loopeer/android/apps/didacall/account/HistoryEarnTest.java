/*
 * Checks the account record screens against records placed in the server's per-user lists. Each
 * test runs signed in as PHONE and fills expenses, incomes or invites before the activity is
 * built. It then waits for the list to fill and reads rows with LoginRechargeTest's helpers. The
 * shared NOW stamp lets expected date labels be formatted with the same DateUtils calls the
 * screens use.
 */
package com.loopeer.android.apps.didacall.account;

import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.PHONE;
import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.click;
import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.nextStarted;
import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.row;
import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.text;
import static com.loopeer.android.apps.didacall.account.LoginRechargeTest.toasted;
import static com.loopeer.android.apps.didacall.testing.ServerRule.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.testing.ServerRule;
import com.loopeer.android.apps.didacall.ui.activity.CallHistoryActivity;
import com.loopeer.android.apps.didacall.ui.activity.CheckInActivity;
import com.loopeer.android.apps.didacall.ui.activity.EarnBalanceActivity;
import com.loopeer.android.apps.didacall.ui.activity.InviteLogActivity;
import com.loopeer.android.apps.didacall.ui.activity.LuckPanActivity;
import com.loopeer.android.apps.didacall.utils.DateUtils;
import com.loopeer.android.apps.didacall.utils.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Call history, earn balance, invite log and check-in. */
@RunWith(RobolectricTestRunner.class)
public class HistoryEarnTest {
    /**
     * One instant for the whole class, stamped into every record, so each expected day or date
     * label is formatted from the same time.
     */
    private static final long NOW = System.currentTimeMillis();

    @Rule public ServerRule rule = new ServerRule();

    /**
     * Every test starts signed in; the balance assertions below start from the 60 minutes the
     * account has after sign-in.
     */
    @Before public void setUp() {
        rule.signIn(PHONE);
    }

    /**
     * Builds one record from alternating key/value arguments. For example, add(list, "id", "e1",
     * "amount", 2) puts id=e1, amount=2 and createdAt=NOW. An odd count of arguments throws
     * ArrayIndexOutOfBoundsException; a non-String key throws ClassCastException.
     */
    private static void add(List<Map<String, Object>> to, Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        m.put("createdAt", NOW);
        to.add(m);
    }

    @Test public void callHistoryLabelsExpenseTypesAndIncomeTypesWithSigns() {
        List<Map<String, Object>> expenses = rule.server().user(PHONE).expenses;
        // Types 3, 1 and 2 go in that order and come back as rows in the same order, each with its
        // own label and its amount shown negated.
        add(expenses, "id", "e1", "type", 3, "amount", 2);
        add(expenses, "id", "e2", "type", 1, "amount", 1);
        add(expenses, "id", "e3", "type", 2, "amount", 5);
        // Only this one income record is added, yet the income tab expects two rows. The first
        // row, +60, does not come from this test, while this record's negative amount keeps its
        // minus sign.
        add(rule.server().user(PHONE).incomes, "id", "i2", "type", "lottery_cost", "amount", -10);
        CallHistoryActivity activity = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // waitUntil polls because the list fills from a network answer. The count of 3 covers only
        // the expenses, the tab shown first.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 3));
        String day = DateUtils.formatDay(NOW);
        assertArrayEquals(new String[]{day, "直拨", "-2"}, row(list, 0));
        assertArrayEquals(new String[]{day, "回拨", "-1"}, row(list, 1));
        assertArrayEquals(new String[]{day, "其他", "-5"}, row(list, 2));

        // Switching to the income tab reloads the list, so the new count is waited for again.
        click(activity.findViewById(R.id.txt_income));
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("注册赠送", row(list, 0)[1]);
        assertEquals("+60", row(list, 0)[2]);
        assertEquals("抽奖消耗", row(list, 1)[1]);
        assertEquals("-10", row(list, 1)[2]);
    }

    @Test public void earnBalanceShowsSummaryAndOpensTheWaysToEarn() {
        EarnBalanceActivity activity = Robolectric.buildActivity(EarnBalanceActivity.class).setup().get();
        // startsWith leaves the rest of the summary unchecked. A fresh sign-in reads 60 for both
        // the balance and the income.
        assertTrue(waitUntil(() -> text(activity.findViewById(R.id.txt_summary)).startsWith("余额60分钟　收入60分钟")));
        // Each option only records an activity intent. nextStarted pops them in order, so each
        // assertion pairs with the click just before it.
        click(activity.findViewById(R.id.txt_check_in));
        assertEquals(CheckInActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(activity.findViewById(R.id.txt_luck_pan));
        assertEquals(LuckPanActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(activity.findViewById(R.id.txt_invite_log));
        assertEquals(InviteLogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test public void inviteLogListsTheServersInvites() {
        // The invited phone and the registered flag fill the first two columns; the third is
        // createdAt formatted as a date.
        add(rule.server().user(PHONE).invites, "phone", "13900139000", "registered", true);
        InviteLogActivity activity = Robolectric.buildActivity(InviteLogActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        assertArrayEquals(new String[]{"13900139000", "已注册", DateUtils.formatDate(NOW)}, row(list, 0));
    }

    @Test public void checkInAddsMinutesOnceADayAndListsTheDays() {
        CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        // A check-in adds 2 minutes: the session goes from 60 to 62, and the day list gets one row
        // with the first-day label and +2.
        click(activity.findViewById(R.id.btn_check_in));
        assertTrue(toasted("签到成功，获得2分钟"));
        assertEquals(62, UserSession.getAccount().balance);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("第1天", row(list, 0)[1]);
        assertEquals("+2", row(list, 0)[2]);

        // A second check-in on the same day is refused. Both the session and the server stay at
        // 62, so no second credit was made anywhere.
        click(activity.findViewById(R.id.btn_check_in));
        assertTrue(toasted("今天已经签到过了"));
        assertEquals(62, UserSession.getAccount().balance);
        assertEquals(62, rule.server().user(PHONE).balance);
    }
}
