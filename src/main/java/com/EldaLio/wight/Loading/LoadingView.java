package com.EldaLio.wight.Loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A view animated in rounds: startLoading starts a round; at each round's end the
 * LoadingAnimatorListener starts the next through restartAnimation, until the view is stopped by
 * its detach. Subclasses draw from progress (0 to 1 within a round) and round.
 */
public abstract class LoadingView extends View {
    private static final long ROUND_DURATION = 500;

    private boolean isStopped = true;
    private ValueAnimator animator;
    protected float progress;
    protected int round;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        isStopped = false;
        round = 0;
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(ROUND_DURATION);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new LoadingAnimatorListener(this));
        }
        animator.start();
    }

    /** Starts the next round. */
    void restartAnimation() {
        round++;
        animator.start();
    }

    static boolean isStopped(LoadingView view) {
        return view.isStopped;
    }

    /** Stops the rounds: the cancel ends the running one and the listener starts no other. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isStopped = true;
        if (animator != null) {
            animator.cancel();
        }
    }
}
