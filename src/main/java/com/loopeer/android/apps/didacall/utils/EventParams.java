/*
 * Carries the name of an analytics event and builds the parameter map sent with it. Each map is
 * new and holds the version name and, only when logged in, the account's phone.
 */
package com.loopeer.android.apps.didacall.utils;

import com.loopeer.android.apps.didacall.DidacallApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters sent with analytics events (TCAgent.onEvent): the app version and, when logged in,
 * the user's phone. An instance names the event a later action reports (e.g. CallUtils.dial).
 */
public class EventParams {

    /**
     * Read directly by CallUtils.dial; getName returns the same value.
     */
    public final String name;

    public EventParams(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Map<String, Object> create() {
        Map<String, Object> params = new HashMap<>();
        params.put("version", DidacallApp.getAppInfo().versionName);
        if (UserSession.isLoggedIn()) params.put("phone", UserSession.getAccount().phone);
        return params;
    }

    public static Map<String, Object> getParams() {
        // Same as create: a fresh map on every call.
        return create();
    }
}
