/*
 * Shared fixture for the discover tests. Each test gets its own ServerRule server, a freshly built
 * Host activity registered with the AdManager singleton, and an AdManager cache emptied for
 * positions 2 to 5. Helpers build ads either as server-side maps or as client-side AdvertBean
 * objects, attach a fragment and lay out its list, and pop intents the host started.
 */
package com.loopeer.android.apps.didacall.discover;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.inmobi.ads.f_2;
import com.loopeer.android.apps.didacall.ad.AdManager;
import com.loopeer.android.apps.didacall.ad.AdvertBean;
import com.loopeer.android.apps.didacall.testing.ServerRule;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.LinkedHashMap;
import java.util.Map;

/** Shared setup of the discover tests: server, a host activity, an empty ad cache. */
public abstract class DiscoverTestBase {

    @Rule public ServerRule rule = new ServerRule();

    /**
     * A bare subclass of DidacallBaseActivity, so tests get the app's base activity behaviour
     * without any real screen.
     */
    public static class Host extends DidacallBaseActivity {
    }

    protected Host host;

    @Before public void setUpHost() {
        // AdManager is a singleton that outlives each test, so ads left cached at positions 2 to 5
        // by an earlier test are polled out first.
        for (int marker = 2; marker <= 5; marker++) AdManager.getInstance().pollAd(marker);
        host = Robolectric.buildActivity(Host.class).setup().get();
        AdManager.getInstance().setActivity(host);
    }

    @After public void clearTestAd() {
        f_2.setTestAd(null);
    }

    protected static Map<String, Object> serverAd(String position, String actionType, String actionValue) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", "a" + position);
        ad.put("position", position);
        ad.put("actionType", actionType);
        ad.put("actionValue", actionValue);
        ad.put("imageUrl", "http://localhost/ad" + position + ".png");
        return ad;
    }

    protected static AdvertBean advert(String position, String actionType, String actionValue) {
        AdvertBean ad = new AdvertBean();
        ad.id = "a" + position;
        ad.position = position;
        ad.actionType = actionType;
        ad.actionValue = actionValue;
        return ad;
    }

    /** Adds the fragment to the host and waits for its list to hold count rows, laid out. */
    protected RecyclerView showList(Fragment fragment, int count) {
        // commitNow creates the fragment's view immediately. The cast below relies on that root
        // view being the RecyclerView.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView();
        // Rows arrive from the server asynchronously, so the adapter count is polled. The fixed
        // 480×2000 layout then creates the view holders that findViewHolderForAdapterPosition
        // returns.
        assertTrue(ServerRule.waitUntil(() -> list.getAdapter().getItemCount() == count));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Removes and returns the next activity intent started by host, or null when none is queued.
     */
    protected Intent nextStarted() {
        return Shadows.shadowOf(host).getNextStartedActivity();
    }
}
