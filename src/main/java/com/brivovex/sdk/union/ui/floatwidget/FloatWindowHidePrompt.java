/*
 * Draws the drop zone for hiding the float window: a centred white label on a translucent bar,
 * whose text and colour updateView switches. Its getters give the zone's on-screen rectangle, so a
 * caller can test whether the dragged window lies inside it.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 拖动浮窗时屏幕底部显示的隐藏区域提示（FloatWindowSmallView 用 PopupWindow 显示）。
 * 浮窗拖进这个区域后松手即隐藏浮窗。
 */
public class FloatWindowHidePrompt extends LinearLayout {

    private final TextView tv;
    /**
     * A reused buffer for getLocationOnScreen; each getter refills it, so every call returns the
     * current position.
     */
    private final int[] location = new int[2];

    public FloatWindowHidePrompt(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumWidth(dip2px(200));
        setMinimumHeight(dip2px(60));
        tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(tv);
        // Starts in the out-of-zone look until a caller reports that the window is inside.
        updateView(false);
    }

    /** 提示区域左边在屏幕上的 X 坐标 */
    public float getViewX() {
        getLocationOnScreen(location);
        return location[0];
    }

    /** 提示区域上边在屏幕上的 Y 坐标 */
    public float getViewY() {
        getLocationOnScreen(location);
        return location[1];
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    /**
     * @param inZone true 浮窗已在隐藏区域内（松手即隐藏），false 还在区域外
     */
    public void updateView(boolean inZone) {
        if (inZone) {
            setBackgroundColor(Color.parseColor("#E0D32F2F"));
            tv.setText("松手隐藏悬浮窗");
        } else {
            setBackgroundColor(Color.parseColor("#B0424242"));
            tv.setText("拖到这里隐藏悬浮窗");
        }
    }

    private int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 60 dp at density 2.625 is
        // 157.5, plus 0.5 gives 158.
        return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5f);
    }
}
