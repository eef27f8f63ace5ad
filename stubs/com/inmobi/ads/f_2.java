package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

/**
 * Stand-in for the InMobi native ad (name as the app calls it). No ad network is reachable here: a load
 * reports no fill, unless a test has given the service an ad with setTestAd; the result arrives later
 * on the main thread.
 */
public class f_2 {

    private static JSONObject testAd;

    private final b_2 listener;
    private JSONObject content;

    /** Load callbacks: a(ad) loaded, a(ad, status) failed; the stand-in never calls b, c or d. */
    public interface b_2 {
        void a(f_2 ad);

        void b(f_2 ad);

        void a(f_2 ad, c_2 status);

        void c(f_2 ad);

        void d(f_2 ad);
    }

    public f_2(Context context, long placementId, b_2 listener) {
        this.listener = listener;
    }

    /** Test hook: every later load is filled with this ad JSON (null: no fill again). */
    public static void setTestAd(JSONObject ad) {
        testAd = ad;
    }

    /** Loads the ad. */
    public void a() {
        JSONObject ad = testAd;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                listener.a(this, new c_2("NO_FILL"));
            } else {
                content = ad;
                listener.a(this);
            }
        });
    }

    /** The loaded ad's content JSON. */
    public JSONObject d() {
        return content;
    }

    /** Unbinds a view from its ad; the stand-in binds nothing. */
    public static void a(View view) {
    }
}
