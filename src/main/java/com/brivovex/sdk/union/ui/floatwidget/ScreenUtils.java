/*
 * Static helpers that read screen sizes in pixels from the window manager, the system resources
 * and the display metrics; the private constructor prevents instances.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 屏幕尺寸（像素）：浮窗定位和设备信息上报用
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕真实分辨率，包含状态栏和导航栏
     */
    public static Point getRealResolution(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize fills in the full display size; unlike the display metrics below, it does
        // not subtract system decorations.
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * 状态栏高度，系统没有这项尺寸时返回 -1（调用方据此不扣除状态栏）
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimension by name; getIdentifier returns 0 when no such
        // dimension exists.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : -1;
    }

    /** 应用可用的屏幕宽度 */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 应用可用的屏幕高度 */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
