/*
 * Forwards UI debug messages to the SDK's Log.d, so their output follows the same switch.
 */
package com.brivovex.sdk.union.util;

import com.brivovex.sdk.union.common.Log;

/**
 * 界面调试日志（浮窗位置等），随 SDK 日志开关输出。
 */
public class DLOG {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
