/*
 * Tests the ad rules in AdHelper and AdManager, using the host activity, sign-in rule, advert
 * builder and nextStarted helper from DiscoverTestBase. Server ads come from the list stored under
 * the server ad key in LocalStore and are matched by position string. Network ads go into
 * AdManager's private adCache, one per marker, and each load is announced by an AdLoadedEvent on
 * RxBus. preloadAd fills or refreshes a marker's slot, pollAd removes and returns it, and
 * handleAdAction turns an ad's type into a started screen.
 */
package com.loopeer.android.apps.didacall.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;

import com.inmobi.ads.f_2;
import com.laputapp.rx.RxBus;
import com.loopeer.android.apps.didacall.ad.AdHelper;
import com.loopeer.android.apps.didacall.ad.AdManager;
import com.loopeer.android.apps.didacall.ad.item.BaseAdItem;
import com.loopeer.android.apps.didacall.ad.item.InMobiAdItem;
import com.loopeer.android.apps.didacall.ad.item.TaobaoAdItem;
import com.loopeer.android.apps.didacall.event.AdLoadedEvent;
import com.loopeer.android.apps.didacall.model.VersionInfo;
import com.loopeer.android.apps.didacall.utils.LocalStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** AdHelper and AdManager rules. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest extends DiscoverTestBase {

    @Test public void serverAdMatchesPositionExactly() {
        // Positions compare as strings: 03 is not 3, so only the second advert matches marker 3,
        // and a list holding only 03 gives null.
        LocalStore.putObject("key_server_ad_list", Arrays.asList(advert("03", "1", "x"), advert("3", "1", "y")));
        assertEquals("y", AdHelper.getServerAd(3).actionValue);
        LocalStore.putObject("key_server_ad_list", Arrays.asList(advert("03", "1", "x")));
        assertNull(AdHelper.getServerAd(3));
    }

    @Test public void placeIdPerMarker() {
        // Markers 3 and 4 have their own place ids, 2 and 5 share the default, and 7 has none,
        // returned as 0.
        assertEquals(AdManager.AD_PLACE_ID_DEFAULT, AdHelper.getPlaceId(2));
        assertEquals(AdManager.AD_PLACE_ID_TYPE3, AdHelper.getPlaceId(3));
        assertEquals(AdManager.AD_PLACE_ID_TYPE4, AdHelper.getPlaceId(4));
        assertEquals(AdManager.AD_PLACE_ID_DEFAULT, AdHelper.getPlaceId(5));
        assertEquals(0, AdHelper.getPlaceId(7));
    }

    @SuppressWarnings("unchecked")
    @Test public void pollTakesOnceAndPreloadReplacesShownOrClickedAd() throws Exception {
        // The aspectRatio of 2 in this JSON is the value the first cached item must report as 2.0.
        f_2.setTestAd(new JSONObject("{\"screenshots\":{\"url\":\"http://localhost/s.png\",\"aspectRatio\":2}}"));
        List<AdLoadedEvent> loaded = new ArrayList<>();
        RxBus.getInstance().toObservable(AdLoadedEvent.class).subscribe(loaded::add);
        // adCache is private, so reflection reads it to check which item instance each marker
        // holds; renaming the field breaks this test.
        Field field = AdManager.class.getDeclaredField("adCache");
        field.setAccessible(true);
        SparseArray<BaseAdItem> cache = (SparseArray<BaseAdItem>) field.get(AdManager.getInstance());

        AdManager.getInstance().preloadAd(4);
        // Idling the main looper lets the load finish and post its event before the cache is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        BaseAdItem first = cache.get(4);
        assertTrue(first instanceof InMobiAdItem);
        assertEquals(2.0, first.getAspectRatio(), 0);
        AdManager.getInstance().preloadAd(4);          // unused: kept, no new request
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // One event after two preloads shows the second preload made no request.
        assertEquals(1, loaded.size());
        assertSame(first, cache.get(4));

        first.trackImpression(null);                   // shown: dropped and reloaded
        AdManager.getInstance().preloadAd(4);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        BaseAdItem second = cache.get(4);
        // A different instance proves the shown ad was replaced, not reused.
        assertNotSame(first, second);
        second.trackClick(null);                       // clicked: likewise
        AdManager.getInstance().preloadAd(4);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Three events: the first load plus one reload each after the impression and after the
        // click.
        assertEquals(3, loaded.size());

        LocalStore.putObject("key_server_ad_list", Arrays.asList(advert("4", "1", "x")));
        AdManager.getInstance().preloadAd(4);          // a server ad replaces the network ad
        // pollAd hands out the server item once; the second poll finds the slot empty.
        assertTrue(AdManager.getInstance().pollAd(4) instanceof TaobaoAdItem);
        assertNull(AdManager.getInstance().pollAd(4));
    }

    @Test public void adActionPerType() {
        rule.signIn("13800138000");
        // screens holds, at index type-1, the simple name of the activity each type should start;
        // null entries are checked only for some started intent.
        String[] screens = {null, "InnerWebActivity", null, "EarnBalanceActivity", "CheckInActivity",
                "NewsDetailActivity", "EventDetailActivity", "RechargeCardListActivity", "QuestionActivity", "LuckPanActivity"};
        for (int type = 1; type <= 10; type++) {
            AdHelper.handleAdAction(host, advert("2", String.valueOf(type), "http://localhost/p"));
            Intent intent = nextStarted();
            if (type == 1) {
                // Type 1 opens the actionValue as a view intent instead of an app screen.
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals("http://localhost/p", intent.getDataString());
            } else if (screens[type - 1] != null) {
                assertTrue(type + "", intent.getComponent().getClassName().endsWith("." + screens[type - 1]));
            } else {
                assertTrue(intent != null);             // type 3: the support chat
            }
        }
    }

    @Test public void unknownTypeOffersUpgradeOnlyForNewerVersion() {
        // Type 42 is not among the handled types; with no stored version info no dialog appears.
        AdHelper.handleAdAction(host, advert("2", "42", null));
        assertNull(ShadowDialog.getLatestDialog());
        VersionInfo same = new VersionInfo();
        same.versionCode = "30";
        LocalStore.putObject("key_server_version", same);
        // A stored versionCode of 30 likewise gives no dialog and starts no screen.
        AdHelper.handleAdAction(host, advert("2", "42", null));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(Shadows.shadowOf(host).getNextStartedActivity());
    }
}
