/*
 * Covers app launch: storing init info from the server, adding the service phone contact once,
 * resetting the API client when the stored API version differs, choosing the start ad, the timeout
 * and the jump button. It also covers the guide screen and the main screen. DeviceProvider is
 * registered for the contacts and call-log authorities before each test so those queries and
 * inserts work. launch advances main-looper time so the start screen's timeout can fire, and
 * LocalStore state written by one launch is read by the next.
 */
package com.loopeer.android.apps.didacall.start;

import static com.loopeer.android.apps.didacall.testing.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.inmobi.ads.f_2;
import com.laputapp.rx.RxBus;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.AdvertBean;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.event.ContactsLoadedEvent;
import com.loopeer.android.apps.didacall.event.DirectCallFailedEvent;
import com.loopeer.android.apps.didacall.model.Contact;
import com.loopeer.android.apps.didacall.model.InitInfo;
import com.loopeer.android.apps.didacall.service.CheckVersionService;
import com.loopeer.android.apps.didacall.service.LoadContactService;
import com.loopeer.android.apps.didacall.testing.ServerRule;
import com.loopeer.android.apps.didacall.ui.activity.GuideActivity;
import com.loopeer.android.apps.didacall.ui.activity.MainActivity;
import com.loopeer.android.apps.didacall.ui.activity.ReturnWaitCallActivity;
import com.loopeer.android.apps.didacall.ui.activity.SettingActivity;
import com.loopeer.android.apps.didacall.ui.activity.StartActivity;
import com.loopeer.android.apps.didacall.ui.adapter.MainPagerAdapter;
import com.loopeer.android.apps.didacall.ui.fragment.CallLogFragment;
import com.loopeer.android.apps.didacall.utils.LocalStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import stub.provider.DeviceProvider;

/** Launch (init, service contact, client reset, timeout, jump), guide and main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public ServerRule rule = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * One DeviceProvider class answers both the contacts and call-log authorities for every test.
     */
    @Before public void providers() {
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
    }

    /** Clicks, then runs the main looper (dialog buttons and ButterKnife's click debounce post to it). */
    static void click(View view) {
        view.performClick();
        // idle runs only tasks already due; it does not advance the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the start screen and lets its timeout run; returns the screen it opened. */
    private String launch() {
        // Each waitUntil pass advances main-looper time by 2500 ms, so the start screen's delayed
        // jump can fire within the roughly 5 s real-time limit. The one-element array carries the
        // intent out of the lambda.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            return (next[0] = shadowOf(start).getNextStartedActivity()) != null;
        }));
        assertTrue(start.isFinishing());
        return next[0].getComponent().getClassName();
    }

    /**
     * Counts contacts whose number equals the server's servicePhone; try-with-resources closes the
     * cursor.
     */
    private int serviceContacts() {
        try (Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, null, Phone.NUMBER + "=?",
                new String[]{rule.server().servicePhone}, null)) {
            return c.getCount();
        }
    }

    /**
     * The first launch goes to the guide and adds the contact. With "key_is_first_run" set to
     * false, the second launch goes to main, and the count staying at 1 shows the contact is not
     * added twice.
     */
    @Test public void launchStoresInitAddsServiceContactOnceAndOpensGuideThenMain() {
        assertEquals(GuideActivity.class.getName(), launch());
        assertEquals(rule.server().servicePhone,
                LocalStore.getObject("key_init_info", InitInfo.class).customData.servicePhone);
        assertEquals(1, serviceContacts());
        LocalStore.putBoolean(app, "key_is_first_run", false);
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals(1, serviceContacts());
    }

    /**
     * If the server reports N, the stored apiVersion is N+1. The first launch sees the difference
     * and replaces the client; it then stores N, so the second launch keeps the same instance.
     */
    @Test public void apiVersionChangeResetsClientOnlyOnChange() {
        InitInfo old = new InitInfo();
        old.customData = new InitInfo.CustomData();
        old.customData.apiVersion = rule.server().apiVersion + 1;
        LocalStore.putObject("key_init_info", old);
        Object before = ApiServices.getSystemService();
        launch();
        assertNotSame(before, ApiServices.getSystemService());
        before = ApiServices.getSystemService();
        launch();
        assertSame(before, ApiServices.getSystemService());
    }

    /** Launches the start screen; returns its ad view once an ad was put on it. */
    private SimpleDraweeView startAd() {
        SimpleDraweeView ad = Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.img_ad);
        assertTrue(waitUntil(() -> ad.getController() != null));
        return ad;
    }

    /**
     * The first screen shows the image from the JSON given to f_2.setTestAd. The value is cleared
     * and a position "4" server ad is stored under "key_server_ad_list", so the second screen uses
     * ad4.png. The URL is checked through the controller's string form.
     */
    @Test public void startAdIsTheServerAdOfPosition4ElseTheAdStandIns() throws Exception {
        f_2.setTestAd(new JSONObject("{\"screenshots\":{\"url\":\"http://localhost/s.png\"}}"));
        SimpleDraweeView ad = startAd();
        f_2.setTestAd(null);
        assertTrue(String.valueOf(ad.getController()).contains("/s.png"));
        AdvertBean server = new AdvertBean();
        server.position = "4";
        server.imageUrl = "http://localhost/ad4.png";
        LocalStore.putObject("key_server_ad_list", Arrays.asList(server));
        assertTrue(String.valueOf(startAd().getController()).contains("/ad4.png"));
    }

    /**
     * With the server stopped, launch still reaches the guide and no init info is stored.
     */
    @Test public void serverDownStillLeadsOn() {
        rule.server().stop();
        assertEquals(GuideActivity.class.getName(), launch());
        assertNull(LocalStore.getObject("key_init_info", InitInfo.class));
    }

    /**
     * Init info is awaited first; after that, the click starts the guide without any looper time
     * being advanced.
     */
    @Test public void jumpButtonLeavesAtOnce() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(waitUntil(() -> LocalStore.getObject("key_init_info", InitInfo.class) != null));
        click(start.findViewById(R.id.btn_jump));
        assertEquals(GuideActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The guide's button clears the first-run flag, opens main and finishes the guide.
     */
    @Test public void guideButtonStoresFirstRunDoneAndOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        click(guide.findViewById(R.id.btn_go_main));
        assertFalse(LocalStore.getBoolean(app, "key_is_first_run", true));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test public void mainHostsItsPartsAndOffersCallBackAfterFailedDirectCall() {
        // The failed-call event is set before main is built. Main takes it (it reads null
        // afterwards) and shows a dialog whose positive button opens ReturnWaitCallActivity with
        // that number and name.
        DidacallApp.getInstance().setDirectCallFailedEvent(new DirectCallFailedEvent("13900001111", "张三"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_call_log) instanceof CallLogFragment);
        assertTrue(((ViewPager) main.findViewById(R.id.view_pager)).getAdapter() instanceof MainPagerAdapter);
        // Services are popped in start order: LoadContactService first, then CheckVersionService.
        assertEquals(LoadContactService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(CheckVersionService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // Contacts reach the main list as an RxBus event; the list updates asynchronously, hence
        // the wait for one row.
        RxBus.getInstance().post(new ContactsLoadedEvent(Arrays.asList(new Contact("李四", "13900002222", 7))));
        ListView contacts = main.findViewById(R.id.list_contacts);
        assertTrue(waitUntil(() -> contacts.getAdapter().getCount() == 1));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(DidacallApp.getInstance().getDirectCallFailedEvent());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(ReturnWaitCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13900001111", call.getStringExtra(ActivityLauncher.EXTRA_PHONE_NUMBER));
        assertEquals("张三", call.getStringExtra(ActivityLauncher.EXTRA_PHONE_NAME));

        // The settings entry sits on the mine tab, so the tab is clicked first.
        click(main.findViewById(R.id.btn_tab_mine));
        click(main.findViewById(R.id.item_settings));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
