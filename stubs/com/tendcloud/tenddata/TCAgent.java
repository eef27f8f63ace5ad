package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the TalkingData analytics agent: records event ids in memory instead of uploading. */
public class TCAgent {

    public static final List<String> EVENTS = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        // Label and params are ignored here, unlike TalkingData, which sends them with the event.
        EVENTS.add(eventId);
    }
}
