package com.brivovex.sdk.union.common;

/**
 * SDK 日志输出，init 根据 YW_DEBUG 打开或关闭。
 */
public class Log {
    private static final String TAG = "UnionSDK";

    /**
     * Off until init reads YW_DEBUG; enableLog/disableLog switch it for the whole process.
     */
    private static boolean enabled = false;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (enabled) {
            android.util.Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * Warnings and errors are written even when logging is off.
     */
    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
