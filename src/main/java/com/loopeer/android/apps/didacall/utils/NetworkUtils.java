/*
 * Reads the active network from ConnectivityManager to tell whether the device is online. It also
 * tells whether the link is fast enough for a direct call, which CallUtils uses for its smart dial
 * mode.
 */
package com.loopeer.android.apps.didacall.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Connection state: connected at all, and fast enough for a direct (VoIP) call. */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service yields null, which every caller treats as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Same result as isConnected.
        return isConnected(context);
    }

    /** Wifi (or ethernet) and 4G-class mobile networks are fast; 2G/3G are not. */
    public static boolean isFastNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return false;
        // Any connected non-mobile network, such as wifi or ethernet, counts as fast.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return true;
        int subtype = info.getSubtype();
        // Only the LTE, IWLAN and NR subtypes pass; for example, HSPA or EDGE gives false, so the
        // smart mode falls back to a call back.
        return subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == TelephonyManager.NETWORK_TYPE_IWLAN
                || subtype == TelephonyManager.NETWORK_TYPE_NR;
    }
}
