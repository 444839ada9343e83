/*
 * Keeps a loading animation looping: each time an animation ends, it restarts the view's animation
 * unless LoadingView reports the view as stopped. Start, cancel and repeat events are ignored, so
 * a cancel followed by an end still restarts unless the view is stopped.
 */
package com.EldaLio.wight.Loading;

import android.animation.Animator;

class LoadingAnimatorListener implements Animator.AnimatorListener {

    final LoadingView view;

    LoadingAnimatorListener(LoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!LoadingView.isStopped(view)) {
            view.restartAnimation();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }


    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
