/*
 * Copies each animated value into the circle's radius and redraws it, driving RippleCircle's
 * grow-and-fade drawing.
 */
package com.calmeto.mops.widget.animator;

import android.animation.ValueAnimator;

/**
 * 
 * @Description 波纹更新监听器
 */
public final class RippleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    
    final RippleCircle circle;

    public RippleUpdateListener(RippleCircle circle) {
        this.circle = circle;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an int-valued animator; any other value type throws ClassCastException.
        circle.currentRadius = (Integer) animation.getAnimatedValue();
        circle.invalidate();
    }
}
