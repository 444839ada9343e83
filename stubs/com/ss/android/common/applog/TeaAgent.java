/*
 * Stand-in for ByteDance AppLog's TeaAgent (an ad / analytics service, not rebuilt): keeps the
 * config it was started with and the user id, and records the session calls it gets, so a test
 * can read them.
 */
package com.ss.android.common.applog;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeaAgent {

    private static final List<String> SESSION = new CopyOnWriteArrayList<>();

    private static TeaConfig config;

    private static String userUniqueId;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static void onResume(Context context) {
        SESSION.add("resume");
    }

    public static void onPause(Context context) {
        SESSION.add("pause");
    }

    /** null clears the id. */
    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** The config given to init, or null before it. */
    public static TeaConfig getConfig() {
        return config;
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }

    /** "resume" / "pause", oldest first. */
    public static List<String> getSession() {
        return SESSION;
    }
}
