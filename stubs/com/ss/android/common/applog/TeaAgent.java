/*
 * Stand-in for ByteDance AppLog's TeaAgent (an ad / analytics service, not rebuilt): keeps the
 * config it was started with and the user id, so a test can read them; the session calls do
 * nothing.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaAgent {

    private static TeaConfig config;

    private static String userUniqueId;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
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
}
