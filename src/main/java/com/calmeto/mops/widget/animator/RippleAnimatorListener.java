/*
 * Runs an optional end action when a ripple animation ends, for example a RippleRecycleTask that
 * returns the circle to its layout's pool; the start, cancel and repeat callbacks do nothing.
 */
package com.calmeto.mops.widget.animator;

import android.animation.Animator;

/**
 * 
 * @Description 波纹动画监听器
 */
public final class RippleAnimatorListener implements Animator.AnimatorListener {
    final RippleCircle circle;
    final Runnable endAction;

    public RippleAnimatorListener(RippleCircle circle, Runnable endAction) {
        this.circle = circle;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null action is allowed and skipped.
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
