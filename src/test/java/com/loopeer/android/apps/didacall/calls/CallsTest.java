/*
 * Drives the calling flow against a fake backend from ServerRule: CallUtils.dial picks a wait-call
 * screen from the saved dial settings and the network type, DirectWaitCallActivity places an
 * in-app call through the Ulink or Ytx SDK stubs, and ReturnWaitCallActivity asks the server for a
 * call-back and then follows phone-state broadcasts. Both screens hand over to AdActivity as the
 * after-call screen. State crosses tests: DidacallApp keeps the last direct-call failure and the
 * active network is stubbed, so setUp clears the one and resets the other to connected Wi-Fi. Call
 * log rows go to DeviceProvider registered under the call log authority.
 */
package com.loopeer.android.apps.didacall.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.AdActivity;
import com.loopeer.android.apps.didacall.ad.AdManager;
import com.loopeer.android.apps.didacall.ad.AdvertBean;
import com.loopeer.android.apps.didacall.call.UlinkCall;
import com.loopeer.android.apps.didacall.call.UlinkManager;
import com.loopeer.android.apps.didacall.call.YtxCall;
import com.loopeer.android.apps.didacall.testing.ServerRule;
import com.loopeer.android.apps.didacall.ui.activity.DialSettingActivity;
import com.loopeer.android.apps.didacall.ui.activity.DirectWaitCallActivity;
import com.loopeer.android.apps.didacall.ui.activity.RechargeCardListActivity;
import com.loopeer.android.apps.didacall.ui.activity.ReturnWaitCallActivity;
import com.loopeer.android.apps.didacall.utils.CallUtils;
import com.loopeer.android.apps.didacall.utils.EventParams;
import com.loopeer.android.apps.didacall.utils.LocalStore;
import com.loopeer.android.apps.didacall.utils.UserSession;
import com.ulink.sdk.api.ULSCall;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.provider.DeviceProvider;

/** Calls: dial, direct call, call-back call, after-call screen, dial settings. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * ME is the account that signs in; CALLEE is the number every call screen dials and the key of
     * the call log check.
     */
    private static final String ME = "13900000001", CALLEE = "13800138000";

    /**
     * ServerRule supplies the fake backend, sign-in and waitUntil, which the asynchronous server
     * calls below need before anything is asserted.
     */
    @Rule public ServerRule rule = new ServerRule();
    private Application app;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
        // Clearing the stored direct-call failure keeps one test's failure from satisfying or
        // breaking another test's checks on it.
        DidacallApp.getInstance().clearDirectCallFailedEvent();
        // Connected Wi-Fi is the default, which the smart dial mode routes to the direct screen.
        network(ConnectivityManager.TYPE_WIFI, 0, true);
    }

    /**
     * Replaces the NetworkInfo returned by ConnectivityManager; type and subtype let a test pose
     * as Wi-Fi or slow EDGE mobile, and connected=false models a lost link. Only the query result
     * changes; receivers notice only when the caller broadcasts CONNECTIVITY_ACTION.
     */
    private void network(int type, int subtype, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * Screens started by the call activities, including after they finish, are read from the
     * application shadow rather than from one activity.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Every call screen gets the same number and name, which the direct test reads back in the
     * name view as the name, a newline and the number.
     */
    private static Intent callIntent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(ActivityLauncher.EXTRA_PHONE_NUMBER, CALLEE).putExtra(ActivityLauncher.EXTRA_PHONE_NAME, "张三");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks, then runs the main looper so ButterKnife's debounce lets the next click through. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void dialSettingsChooseTheCallScreen() {
        DialSettingActivity settings = Robolectric.buildActivity(DialSettingActivity.class).setup().get();
        // With nothing saved yet, the smart mode button starts selected.
        assertTrue(settings.findViewById(R.id.btn_dial_type_all).isSelected());

        // An empty number is rejected with a toast and no screen starts.
        CallUtils.dial(settings, "", "x", new EventParams("Call_Test"));
        assertEquals("号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        click(settings, R.id.btn_dial_type_direct);
        click(settings, R.id.btn_show_type_dida);
        // A number with +86, spaces and dashes reaches the direct screen as the bare CALLEE
        // digits, so dial strips the prefix and separators before passing it on.
        CallUtils.dial(settings, "+86 138-0013-8000", "张三", new EventParams("Call_Test"));
        Intent direct = shadowOf(settings).getNextStartedActivity();
        assertEquals(DirectWaitCallActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals(CALLEE, direct.getStringExtra(ActivityLauncher.EXTRA_PHONE_NUMBER));
        assertEquals("张三", direct.getStringExtra(ActivityLauncher.EXTRA_PHONE_NAME));

        click(settings, R.id.btn_dial_type_return);
        // In call-back mode the number and the name pass through unchanged to
        // ReturnWaitCallActivity.
        CallUtils.dial(settings, "10086", "中国移动", new EventParams("Call_Test"));
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(ReturnWaitCallActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("10086", back.getStringExtra(ActivityLauncher.EXTRA_PHONE_NUMBER));
        assertEquals("中国移动", back.getStringExtra(ActivityLauncher.EXTRA_PHONE_NAME));

        // smart: direct on a fast network, call-back on a slow one
        click(settings, R.id.btn_dial_type_all);
        assertEquals(DirectWaitCallActivity.class.getName(), dialedScreen(settings));
        // EDGE mobile counts as slow, so the same smart setting now routes to call-back, where
        // Wi-Fi routed to direct.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        assertEquals(ReturnWaitCallActivity.class.getName(), dialedScreen(settings));

        // A fresh activity must show the choices the clicks above saved: smart mode and the dida
        // show type, also read back through CallUtils.getShowType.
        DialSettingActivity reopened = Robolectric.buildActivity(DialSettingActivity.class).setup().get();
        assertTrue(reopened.findViewById(R.id.btn_dial_type_all).isSelected());
        assertFalse(reopened.findViewById(R.id.btn_dial_type_return).isSelected());
        assertTrue(reopened.findViewById(R.id.btn_show_type_dida).isSelected());
        assertEquals(DialSettingActivity.SHOW_TYPE_DIDA, CallUtils.getShowType(reopened));
    }

    /**
     * Dials CALLEE with no name and returns the class of the screen it started; a dial that starts
     * nothing makes it throw.
     */
    private static String dialedScreen(Activity from) {
        CallUtils.dial(from, CALLEE, null, new EventParams("Call_Test"));
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test public void directCallRingsTalksAndIsLogged() {
        // Signing in matters here: the failure test shows that without it the server refuses the
        // call.
        rule.signIn(ME);
        ActivityController<DirectWaitCallActivity> c = Robolectric.buildActivity(DirectWaitCallActivity.class,
                callIntent(DirectWaitCallActivity.class)).setup();
        DirectWaitCallActivity a = c.get();
        assertEquals("张三\n" + CALLEE, text(a, R.id.txt_name));
        // waitUntil polls until the status text shows the waiting text; answerForTest then makes
        // the ULSCall stub report the far end answering.
        assertTrue(ServerRule.waitUntil(() -> text(a, R.id.txt_call_status).equals("等待对方接听...")));
        ULSCall.answerForTest();
        assertTrue(ServerRule.waitUntil(() -> text(a, R.id.txt_call_status).startsWith("通话中")));

        // Opening the keypad and pressing the one and hash keys echoes them into edit_input.
        click(a, R.id.img_keyboard);
        click(a, R.id.layout_one);
        click(a, R.id.layout_shap);
        assertEquals("1#", text(a, R.id.edit_input));
        // Mute and speaker each toggle their own button's selected state.
        click(a, R.id.img_quiet);
        click(a, R.id.img_speaker);
        assertTrue(a.findViewById(R.id.img_quiet).isSelected());
        assertTrue(a.findViewById(R.id.img_speaker).isSelected());

        click(a, R.id.btn_hang_up);
        assertTrue(a.isFinishing());
        // The lifecycle runs to destroy before the checks so any teardown work has happened;
        // exactly one call log row for CALLEE is then expected.
        c.pause().stop().destroy();
        try (Cursor calls = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                CallLog.Calls.NUMBER + " = ?", new String[]{CALLEE}, null)) {
            assertEquals(1, calls.getCount());
        }
        // A talked call opens AdActivity with EXTRA_IS_TALKING true and leaves no failure
        // recorded.
        Intent after = nextStarted();
        assertEquals(AdActivity.class.getName(), after.getComponent().getClassName());
        assertTrue(after.getBooleanExtra(ActivityLauncher.EXTRA_IS_TALKING, false));
        assertNull(DidacallApp.getInstance().getDirectCallFailedEvent());
    }

    @Test public void directCallFailures() {
        // not signed in: the server refuses, the failure is recorded for the call-back offer
        DirectWaitCallActivity refused = Robolectric.buildActivity(DirectWaitCallActivity.class,
                callIntent(DirectWaitCallActivity.class)).setup().get();
        assertTrue(ServerRule.waitUntil(refused::isFinishing));
        // The failure keeps both phone and name, so a later call-back offer can reuse them; it is
        // cleared before the next case.
        assertEquals(CALLEE, DidacallApp.getInstance().getDirectCallFailedEvent().phone);
        assertEquals("张三", DidacallApp.getInstance().getDirectCallFailedEvent().name);
        DidacallApp.getInstance().clearDirectCallFailedEvent();

        // code 102: the after-call screen with the server's message, no failure recorded
        rule.signIn(ME);
        // A zero balance on the fake server is what triggers the refusal; the message extra is
        // matched by substring only.
        rule.server().user(ME).balance = 0;
        DirectWaitCallActivity empty = Robolectric.buildActivity(DirectWaitCallActivity.class,
                callIntent(DirectWaitCallActivity.class)).setup().get();
        assertTrue(ServerRule.waitUntil(empty::isFinishing));
        Intent after = nextStarted();
        assertEquals(AdActivity.class.getName(), after.getComponent().getClassName());
        assertTrue(after.getStringExtra(ActivityLauncher.EXTRA_MESSAGE).contains("充值"));
        assertNull(DidacallApp.getInstance().getDirectCallFailedEvent());

        // network lost while ringing
        rule.server().user(ME).balance = 10;
        DirectWaitCallActivity lost = Robolectric.buildActivity(DirectWaitCallActivity.class,
                callIntent(DirectWaitCallActivity.class)).setup().get();
        assertTrue(ServerRule.waitUntil(() -> text(lost, R.id.txt_call_status).equals("等待对方接听...")));
        network(ConnectivityManager.TYPE_WIFI, 0, false);
        // Changing the stub alone is not noticed; the CONNECTIVITY_ACTION broadcast makes the
        // screen re-read the network and end the call with a toast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(ServerRule.waitUntil(lost::isFinishing));
        assertEquals("您的网络已断开连接", ShadowToast.getTextOfLatestToast());

        // the ytx platform: its far end is busy after ringing
        rule.server().callPlatform = YtxCall.TYPE;
        // Wi-Fi is reconnected because the previous case left it down.
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        DirectWaitCallActivity busy = Robolectric.buildActivity(DirectWaitCallActivity.class,
                callIntent(DirectWaitCallActivity.class)).setup().get();
        assertTrue(ServerRule.waitUntil(() -> text(busy, R.id.txt_call_status).equals("等待对方接听...")));
        // failForTest drives the Ytx stub's failure path after the waiting status has shown; the
        // toast text is asserted exactly.
        ECVoIPCallManager.failForTest(3);
        assertTrue(ServerRule.waitUntil(busy::isFinishing));
        assertEquals("对方正忙", ShadowToast.getTextOfLatestToast());

        // the call network refuses the connection: the call fails, recorded for the call-back offer
        rule.server().callPlatform = UlinkCall.TYPE;
        // The client id is cleared on the server and in the cached account and UlinkManager is
        // disconnected, so neither copy can set up the connection; the failure is then recorded
        // with CALLEE.
        rule.server().user(ME).ylyCLientId = null;
        UserSession.getAccount().ylyCLientId = null;
        UlinkManager.getInstance().disconnect();
        DirectWaitCallActivity unconnected = Robolectric.buildActivity(DirectWaitCallActivity.class,
                callIntent(DirectWaitCallActivity.class)).setup().get();
        assertTrue(ServerRule.waitUntil(unconnected::isFinishing));
        assertEquals(CALLEE, DidacallApp.getInstance().getDirectCallFailedEvent().phone);
    }

    @Test public void callBackWaitsForTheCallThenOpensAfterCall() {
        rule.signIn(ME);
        ReturnWaitCallActivity a = Robolectric.buildActivity(ReturnWaitCallActivity.class,
                callIntent(ReturnWaitCallActivity.class)).setup().get();
        // calls counts call-back requests on the fake server; waiting for it ensures the request
        // was made before phone states are sent.
        assertTrue(ServerRule.waitUntil(() -> rule.server().user(ME).calls == 1));
        // Ringing then idle stands for the call-back ringing and ending, after which the screen
        // opens AdActivity for CALLEE and finishes.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        Intent after = nextStarted();
        assertEquals(AdActivity.class.getName(), after.getComponent().getClassName());
        assertEquals(CALLEE, after.getStringExtra(ActivityLauncher.EXTRA_PHONE_NUMBER));
        assertTrue(a.isFinishing());

        // With no balance the request is refused and the after-call screen carries a message.
        rule.server().user(ME).balance = 0;
        ReturnWaitCallActivity empty = Robolectric.buildActivity(ReturnWaitCallActivity.class,
                callIntent(ReturnWaitCallActivity.class)).setup().get();
        assertTrue(ServerRule.waitUntil(empty::isFinishing));
        assertNotNull(nextStarted().getStringExtra(ActivityLauncher.EXTRA_MESSAGE));

        rule.server().user(ME).balance = 10;
        ReturnWaitCallActivity hungUp = Robolectric.buildActivity(ReturnWaitCallActivity.class,
                callIntent(ReturnWaitCallActivity.class)).setup().get();
        // Waiting for the second request ensures it was made before hanging up; the phone-state
        // broadcasts after the hang-up must start nothing.
        assertTrue(ServerRule.waitUntil(() -> rule.server().user(ME).calls == 2));
        click(hungUp, R.id.btn_hang_up);
        assertTrue(hungUp.isFinishing());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(nextStarted());

        // Once logged out the request is refused and the screen finishes without any after-call
        // screen.
        UserSession.logout();
        ReturnWaitCallActivity refused = Robolectric.buildActivity(ReturnWaitCallActivity.class,
                callIntent(ReturnWaitCallActivity.class)).setup().get();
        assertTrue(ServerRule.waitUntil(refused::isFinishing));
        assertNull(nextStarted());
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        // The condition is already true and the result is ignored; the call stands after each
        // broadcast so its handling has run before the next step.
        ServerRule.waitUntil(() -> true);
    }

    /**
     * Builds the after-call screen directly with the talking flag, CALLEE and an optional message;
     * the controller also reports window focus, which setup() does not.
     */
    private AdActivity afterCall(boolean talking, String message) {
        return Robolectric.buildActivity(AdActivity.class, new Intent(app, AdActivity.class)
                .putExtra(ActivityLauncher.EXTRA_IS_TALKING, talking)
                .putExtra(ActivityLauncher.EXTRA_PHONE_NUMBER, CALLEE)
                .putExtra(ActivityLauncher.EXTRA_MESSAGE, message)).setup().windowFocusChanged(true).get();
    }

    @Test public void afterCallScreenBottoms() {
        AdvertBean ad = new AdvertBean();
        ad.position = "3";
        ad.actionValue = "http://localhost/item";
        // A stored server ad at position 3, preloaded for marker 3, becomes the thumbnail;
        // clicking it starts an intent whose data is the ad's actionValue.
        LocalStore.putObject("key_server_ad_list", Collections.singletonList(ad));
        AdManager.getInstance().preloadAd(3);
        AdActivity message = afterCall(false, "您的通话时长已用完");
        assertEquals("您的通话时长已用完", text(message, R.id.txt_message));
        click(message, R.id.img_thumbnail);
        assertEquals(ad.actionValue, shadowOf(message).getNextStartedActivity().getDataString());
        // With a message there is no balance view at all, and the recharge entry opens
        // RechargeCardListActivity.
        assertNull(message.findViewById(R.id.txt_remain_balance));
        click(message, R.id.layout_recharge);
        assertEquals(RechargeCardListActivity.class.getName(), shadowOf(message).getNextStartedActivity().getComponent().getClassName());

        // not talking: no handout, the invite SMS for a valid number
        rule.signIn(ME);
        AdActivity invite = afterCall(false, null);
        // For the freshly signed-in account and a call that was not talking, the balance text is
        // expected to contain 60 and the button shows the invite label.
        assertTrue(text(invite, R.id.txt_remain_balance).contains("60"));
        assertEquals("邀请\n赚话费", text(invite, R.id.btn_share));
        click(invite, R.id.btn_share);
        // Sending the invite disables the button once the server has it; exactly one invite is
        // then stored for ME.
        assertTrue(ServerRule.waitUntil(() -> !invite.findViewById(R.id.btn_share).isEnabled()));
        assertEquals(1, rule.server().user(ME).invites.size());

        // the server's handout gives a red packet, shared through the share dialog
        rule.server().user(ME).calls = 3;
        AdActivity bonus = afterCall(true, null);
        assertTrue(ServerRule.waitUntil(() -> text(bonus, R.id.btn_share).equals("分享\n抢话费")));
        click(bonus, R.id.btn_share);
        // Choosing a share target closes the dialog, and the share reports failure by toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // close slides the ad out, then hides it and finishes
        bonus.findViewById(R.id.img_close).performClick();
        // Visibility is checked before and after finishing, so the slide-out is seen to run before
        // the container is hidden.
        assertEquals(View.VISIBLE, bonus.findViewById(R.id.layout_ad_container).getVisibility());
        assertTrue(ServerRule.waitUntil(bonus::isFinishing));
        assertEquals(View.GONE, bonus.findViewById(R.id.layout_ad_container).getVisibility());
    }
}
