package com.brivovex.sdk.union.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：同一个监听器在 MIN_CLICK_DELAY_TIME 内只响应第一次点击
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /** Starts one delay in the past, so the very first tap always counts. */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
