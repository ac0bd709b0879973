/*
 * A FrameLayout that holds the ripple settings as public fields plus a pool of RippleCircle views;
 * RippleRecycleTask moves finished circles out of the layout and into circlePool.
 */
package com.calmeto.mops.widget.animator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 
 * @Description 波纹布局
 */
public class RippleLayout extends FrameLayout {

    public int rippleCount;
    public int delay;
    public int duration;
    public int startRadius;
    public int endRadius;
    public int centerX;
    public int centerY;
    
    /**
     * 波纹颜色
     */
    public int rippleColor;
    public Interpolator interpolator;
    public boolean animating = false;
    public FrameLayout.LayoutParams childParams;
    /**
     * Starts empty; RippleRecycleTask adds each recycled circle at most once, so the pool never
     * holds the same circle twice.
     */
    public ArrayList<RippleCircle> circlePool = new ArrayList<RippleCircle>(0);

    public RippleLayout(Context context) {
        super(context);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
