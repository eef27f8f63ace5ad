/*
 * Calls the API services directly through ResponseTransformers, bound to a DidacallBaseActivity
 * subclass that counts onRequestError calls. applyResponse hands only data to its subscriber, so
 * got staying empty shows that refusals and network errors never reach it.
 * applyResponseWithoutData hands on the whole ApiResponse, refusal code included. No one signs in
 * here, so the balance call comes back with code 401.
 */
package com.loopeer.android.apps.didacall.api;

import static com.loopeer.android.apps.didacall.testing.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.BalanceInfo;
import com.loopeer.android.apps.didacall.testing.ServerRule;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The API layer against the server replacement: data, refusals and network errors. */
@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {
    private static final String PHONE = "13800138000";

    @Rule public ServerRule rule = new ServerRule();

    /**
     * Counts each onRequestError after the base handling runs, so a test can tell a network error
     * from a refusal.
     */
    public static class ProbeActivity extends DidacallBaseActivity {
        int requestErrors;

        @Override public void onRequestError() {
            super.onRequestError();
            requestErrors++;
        }
    }

    private ProbeActivity activity;
    private final List<Object> got = new ArrayList<>();

    @Before public void setUp() {
        activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
    }

    @Test public void refusalIsToastedOrHandedOnWhole() {
        // Login with code 0000 is refused: the refusal message is toasted and nothing is added to
        // got.
        ResponseTransformers.applyResponse(activity, ApiServices.getAccountService().login(PHONE, "0000")).subscribe(got::add);
        assertTrue(waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        List<ApiResponse<BalanceInfo>> whole = new ArrayList<>();
        ResponseTransformers.applyResponseWithoutData(activity, ApiServices.getAccountService().balance()).subscribe(whole::add);
        assertTrue(waitUntil(() -> !whole.isEmpty()));
        assertEquals(401, whole.get(0).mCode);
        assertTrue(got.isEmpty());
        // Refusals are not request errors, so the counter stays 0.
        assertEquals(0, activity.requestErrors);
    }

    @Test public void networkErrorGoesToOnRequestError() {
        // With the server stopped the call fails on the network; onRequestError runs exactly once
        // and no data is emitted.
        rule.server().stop();
        ResponseTransformers.applyResponse(activity, ApiServices.getSystemService().initialize()).subscribe(got::add);
        assertTrue(waitUntil(() -> activity.requestErrors == 1));
        assertTrue(got.isEmpty());
    }
}
