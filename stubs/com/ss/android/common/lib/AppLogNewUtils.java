/*
 * Stand-in for ByteDance AppLog's AppLogNewUtils (an ad / analytics service, not rebuilt): records
 * every event it gets (also those EventUtils sends), so a test can read them.
 */
package com.ss.android.common.lib;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLogNewUtils {

    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    public static void onEventV3(String event, JSONObject params) {
        EVENTS.add(params == null ? event : event + " " + params);
    }

    /** "event {params}", oldest first. */
    public static List<String> getEvents() {
        return EVENTS;
    }
}
