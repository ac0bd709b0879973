/*
 * Detaches a finished ripple circle from its layout and keeps it in that layout's pool.
 */
package com.calmeto.mops.widget.animator;

/**
 * 
 * @Description 波纹回收任务
 */
public final class RippleRecycleTask implements Runnable {
    final RippleLayout layout;
    final RippleCircle circle;

    public RippleRecycleTask(RippleLayout layout, RippleCircle circle) {
        this.layout = layout;
        this.circle = circle;
    }

    @Override
    public void run() {
        layout.removeView(circle);
        // If the task runs again for the same circle, this check stops it from entering the pool
        // twice.
        if (!layout.circlePool.contains(circle)) {
            layout.circlePool.add(circle);
        }
    }
}
