/*
 * An image view that can paint a red dot over its top-right corner; setHideRedPoint toggles the
 * dot and forces a redraw, and the dot starts hidden.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 浮窗图标（布局 yw_float_window 里的 float_widget），右上角可显示一个红点提示
 */
public class RedImageView extends ImageView {

    private final Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean hideRedPoint = true;

    public RedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        redPaint.setColor(Color.RED);
        // The radius is 4 dp in pixels, for example 8 px at density 2.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param hide true 隐藏红点，false 显示
     */
    public void setHideRedPoint(boolean hide) {
        hideRedPoint = hide;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //红点画在图标之上，右上角
        if (!hideRedPoint) {
            // The centre sits one radius in from the right and top edges, so the dot touches both:
            // width 100 and radius 8 give centre (92, 8).
            canvas.drawCircle(getWidth() - radius, radius, radius, redPaint);
        }
    }
}
