/*
 * Shows a short Toast from any thread. Off the main thread it posts the Toast to the main looper;
 * with a null context it only logs a warning.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Utils {

    /**
     * 弹出提示，可在任意线程调用；context 为空时只写日志。
     */
    public static void show(final Context context, final String msg) {
        if (context == null) {
            Log.w("Utils.show without context: " + msg);
            return;
        }
        // Toast.makeText needs a thread with a Looper. Calls from worker threads are therefore
        // moved to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
