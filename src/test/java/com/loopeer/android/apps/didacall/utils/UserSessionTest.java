/*
 * Checks UserSession balance loading against the per-test server: listeners added with addListener
 * and callbacks passed to loadBalance both receive the server balance, or a failure marker when
 * the server refuses. A successful load updates both the in-memory account and the stored
 * "key_account".
 */
package com.loopeer.android.apps.didacall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.loopeer.android.apps.didacall.model.Account;
import com.loopeer.android.apps.didacall.model.BalanceInfo;
import com.loopeer.android.apps.didacall.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    private static final String PHONE = "13800000001";

    @Rule public ServerRule rule = new ServerRule();

    /** Records balance callbacks: the new balance, or -1 for a failure. */
    static class Recorder implements UserSession.LoginListener, UserSession.BalanceCallback {
        /**
         * Both interfaces write into one list, so its size counts every call, successful or
         * failed.
         */
        final List<Integer> seen = new ArrayList<>();
        @Override public void onBalanceChanged(BalanceInfo info) { seen.add(info.balance); }
        @Override public void onBalanceFailed() { seen.add(-1); }
        @Override public void onSuccess(BalanceInfo info) { seen.add(info.balance); }
        @Override public void onFailure() { seen.add(-1); }
    }

    @Test public void listenerGetsTheServerBalanceOnce() {
        rule.signIn(PHONE);
        // The server balance is changed after signIn, so 75 can only come from a fresh load, not
        // from the saved account.
        rule.server().users.get(PHONE).balance = 75;   // e.g. a handout arrived
        Recorder listener = new Recorder();
        // Nothing else starts a load before this check, so adding the listener leads to one load
        // whose result reaches the listener.
        UserSession.addListener(listener);
        assertTrue(ServerRule.waitUntil(() -> listener.seen.size() == 1));
        assertEquals(75, (int) listener.seen.get(0));
        assertEquals(75, UserSession.getAccount().balance);
        assertEquals(75, LocalStore.getObject("key_account", Account.class).balance);

        Recorder callback = new Recorder();
        UserSession.loadBalance(callback);
        assertTrue(ServerRule.waitUntil(() -> callback.seen.size() == 1));
        assertEquals(75, (int) callback.seen.get(0));
        assertEquals(1, listener.seen.size());   // one-shot: not called by the second load
    }

    @Test public void refusedBalanceReportsFailure() {
        rule.signIn(PHONE);
        // Changing the in-memory token makes the server refuse the request; both the listener and
        // the callback then record -1.
        UserSession.getAccount().token = "stale";
        Recorder listener = new Recorder();
        Recorder callback = new Recorder();
        UserSession.addListener(listener);
        UserSession.loadBalance(callback);
        assertTrue(ServerRule.waitUntil(() -> listener.seen.size() == 1 && callback.seen.size() == 1));
        assertEquals(-1, (int) listener.seen.get(0));
        assertEquals(-1, (int) callback.seen.get(0));
        // The failure leaves the balance that signIn copied from the server user.
        assertEquals(60, UserSession.getAccount().balance);   // unchanged start balance
    }
}
