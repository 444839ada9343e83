/*
 * Draws three dots spread evenly across the view's width. The dot chosen by round % 3 is drawn in
 * the highlight color, and its radius grows and shrinks with sin(π·progress).
 */
package com.EldaLio.wight.Loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The loading dialog's view (l_dialog_loadview's "loadview"): three dots, each round one of them
 * swells and lights up in turn.
 */
public class OkGameLoadingView extends LoadingView {
    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OkGameLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) DOTS;
        // The radius is a quarter of the smaller of the slot width and the height. For example, at
        // 300×60 the slot is 100 and the radius 15; at the peak the swell doubles it to 30, so the
        // dot just fills the height.
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            boolean active = i == round % DOTS;
            float swell = active ? (float) Math.sin(Math.PI * progress) : 0f;
            paint.setColor(active ? 0xFFFFB300 : 0xFFE0E0E0);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius * (1f + swell), paint);
        }
    }
}
