/*
 * A layout that can paint a red dot near its top-right corner, above its children; the dot starts
 * hidden, and setHideRedPoint toggles it with a redraw.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * 浮窗菜单的按钮（FloatButtonView），右上角可显示一个红点提示
 */
public class RedLinearLayout extends LinearLayout {

    private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean hideRedPoint = true;

    public RedLinearLayout(Context context) {
        super(context);
        redPaint.setColor(Color.RED);
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param hide true 隐藏红点，false 显示
     */
    public void setHideRedPoint(boolean hide) {
        hideRedPoint = hide;
        invalidate();
    }

    /**
     * Overrides dispatchDraw rather than onDraw because a ViewGroup without a background normally
     * skips onDraw.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //子控件画完后再画红点，盖在图标和文字之上
        if (!hideRedPoint) {
            // The centre sits two radii in from each edge, leaving a gap of one radius: width 200
            // and radius 8 give (184, 16).
            canvas.drawCircle(getWidth() - 2 * radius, 2 * radius, radius, redPaint);
        }
    }
}
