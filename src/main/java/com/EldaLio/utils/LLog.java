package com.EldaLio.utils;

import android.util.Log;

/** The fuse SDK's log, under the tag "LSDK". */
public class LLog {
    private static final String TAG = "LSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
