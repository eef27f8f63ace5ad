/*
 * Drives the discover screens (news list, traffic list, detail pages, in-app web page, ad actions
 * and the reward screen) through Robolectric against the server run by the inherited rule. Each
 * test seeds server state through rule.server() first. Where a screen should see server ads or the
 * server version, the test calls checkVersion before building the screen. Every click starts an
 * activity on the host, and nextStarted pops those intents in launch order, so each intent must be
 * read in the order it was started.
 */
package com.loopeer.android.apps.didacall.discover;

import static com.loopeer.android.apps.didacall.testing.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.inmobi.ads.f_2;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.AdHelper;
import com.loopeer.android.apps.didacall.ad.AdManager;
import com.loopeer.android.apps.didacall.ad.SimpleAdActivity;
import com.loopeer.android.apps.didacall.model.Event;
import com.loopeer.android.apps.didacall.model.News;
import com.loopeer.android.apps.didacall.service.ApkDownloadService;
import com.loopeer.android.apps.didacall.service.CheckVersionService;
import com.loopeer.android.apps.didacall.ui.activity.EventDetailActivity;
import com.loopeer.android.apps.didacall.ui.activity.InnerWebActivity;
import com.loopeer.android.apps.didacall.ui.activity.NewsDetailActivity;
import com.loopeer.android.apps.didacall.ui.fragment.NewsFragment;
import com.loopeer.android.apps.didacall.ui.fragment.TrafficFragment;
import com.loopeer.android.apps.didacall.utils.LocalStore;
import com.loopeer.android.apps.didacall.model.VersionInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The discover page, used as a user uses it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends DiscoverTestBase {

    /**
     * Starts CheckVersionService once with start id 1, waits until it stops itself, and then
     * requires a stored "key_server_version" object as proof that the server's answer was saved.
     * If waitUntil gives up after about 5 s, the assertTrue fails the test.
     */
    private void checkVersion() {
        CheckVersionService service = Robolectric.buildService(CheckVersionService.class).create().startCommand(0, 1).get();
        assertTrue(waitUntil(() -> Shadows.shadowOf(service).isStoppedBySelf()));
        assertNotNull(LocalStore.getObject("key_server_version", VersionInfo.class));
    }

    /**
     * The server ad has position "2" and action type "2". showList waits for 3 rows: row 0 is the
     * ad (clicked later) and row 1 is a news item.
     */
    @Test public void newsListWithServerAdOpensDetail() {
        rule.server().adverts.add(serverAd("2", "2", "http://localhost/promo"));
        checkVersion();
        RecyclerView list = showList(new NewsFragment(), 3);

        // The started intent carries both the News object and its id; the test checks that they
        // agree, then builds the detail screen from that same intent.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        News news = (News) intent.getSerializableExtra(ActivityLauncher.EXTRA_NEWS);
        assertEquals(news.id, intent.getStringExtra(ActivityLauncher.EXTRA_ID));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals(news.title, ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        WebView web = detail.findViewById(R.id.web_view);
        // The body reaches the WebView through loadDataWithBaseURL, so the shadow's last data is
        // compared, not a loaded URL.
        assertEquals(news.content, Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);

        // The ad row (first) runs the server ad's action: type 2 opens the in-app page.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // nextStarted removes each intent it returns, so this is the intent from the ad click, not
        // the news click.
        intent = nextStarted();
        assertEquals(InnerWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/promo", intent.getStringExtra(ActivityLauncher.EXTRA_URL));
    }

    /**
     * An advert with action type "6" and value "2" opens NewsDetailActivity. The title only
     * appears after waiting, which shows that the screen loads the item from the server rather
     * than reading it from the intent.
     */
    @Test public void newsDetailByIdOnlyLoadsIt() {
        AdHelper.handleAdAction(host, advert("9", "6", "2"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, nextStarted()).setup().get();
        TextView title = detail.findViewById(R.id.txt_title);
        assertTrue(waitUntil(() -> "邀请好友赚时长".equals(title.getText().toString())));
    }

    /**
     * With this JSON given to f_2.setTestAd, the list again reaches 3 rows and row 0 opens the
     * JSON's landingURL as intent data. clearTestAd in the base class resets the value after the
     * test.
     */
    @Test public void networkAdJoinsNewsWhenLoaded() throws Exception {
        f_2.setTestAd(new JSONObject("{\"screenshots\":{\"url\":\"http://localhost/s.png\"},\"landingURL\":\"http://localhost/land\"}"));
        RecyclerView list = showList(new NewsFragment(), 3);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://localhost/land", nextStarted().getDataString());
    }

    /**
     * The traffic list is expected to hold 2 rows. Row 1 is event "2"; its detail screen shows
     * that event's title and loads an HTML body containing the given text.
     */
    @Test public void trafficEventsOpenDetail() {
        RecyclerView list = showList(new TrafficFragment(), 2);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(EventDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", ((Event) intent.getSerializableExtra(ActivityLauncher.EXTRA_EVENT)).id);
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        assertEquals("机场高速车流量大", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        WebView web = detail.findViewById(R.id.web_view);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("进京方向"));
    }

    /**
     * openInnerWeb hands the URL over in the intent, and InnerWebActivity loads it as a URL
     * (getLastLoadedUrl), unlike the detail screens, which load data.
     */
    @Test public void innerWebShowsUrl() {
        ActivityLauncher.openInnerWeb(host, "http://localhost/page/news/1");
        InnerWebActivity web = Robolectric.buildActivity(InnerWebActivity.class, nextStarted()).setup().get();
        assertEquals("http://localhost/page/news/1",
                Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * The server reports versionCode "999" before checkVersion stores it. An ad with action type
     * "42" then shows an AlertDialog whose positive button starts ApkDownloadService on the host.
     */
    @Test public void unknownAdTypeOffersUpgradeThatDownloadsApk() throws Exception {
        rule.server().version.put("versionCode", "999");
        checkVersion();
        AdHelper.handleAdAction(host, advert("2", "42", null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the button click posted to the main looper before the started service is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent download = Shadows.shadowOf(host).getNextStartedService();
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());

        // The download service runs with the captured intent and ends by starting an ACTION_VIEW
        // install intent with the APK MIME type. The file at that intent's path must hold the
        // bytes the server served.
        Robolectric.buildIntentService(ApkDownloadService.class, download).create().startCommand(0, 1);
        // peekNextStartedActivity leaves the intent queued, so nextStarted can still return it on
        // the next line.
        assertTrue(waitUntil(() -> Shadows.shadowOf(host).peekNextStartedActivity() != null));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("didacall apk 1.0", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    /**
     * The position "5" ad gets a title and a price of "9.90", which the screen must show as
     * "¥9.90". The HTML in "获得<b>5</b>分钟" is rendered, so the view holds it without tags.
     * preloadAd(5) runs before the screen opens.
     */
    @Test public void rewardScreenShowsTextAndPolledAdThenSlidesOut() {
        Map<String, Object> ad = serverAd("5", "11", "http://localhost/item");
        ad.put("title", "蓝牙耳机");
        ad.put("price", "9.90");
        rule.server().adverts.add(ad);
        checkVersion();
        AdManager.getInstance().preloadAd(5);
        ActivityLauncher.openSimpleAd(host, "恭喜中奖", "获得<b>5</b>分钟", 5);
        SimpleAdActivity screen = Robolectric.buildActivity(SimpleAdActivity.class, nextStarted()).setup()
                .windowFocusChanged(true).get();
        assertEquals("恭喜中奖", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("获得5分钟", ((TextView) screen.findViewById(R.id.txt_get_minute)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_baichuan_container).getVisibility());
        assertEquals("¥9.90", ((TextView) screen.findViewById(R.id.txt_price)).getText().toString());
        // pollAd(5) returns null once the screen is up, which shows that the one preloaded ad was
        // taken from the cache.
        assertEquals(null, AdManager.getInstance().pollAd(5));

        // Closing does not hide the ad container at once: it stays visible right after the click
        // and is only gone once the activity is finishing.
        screen.findViewById(R.id.img_close).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_ad_container).getVisibility());
        assertTrue(waitUntil(screen::isFinishing));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_ad_container).getVisibility());
    }
}
