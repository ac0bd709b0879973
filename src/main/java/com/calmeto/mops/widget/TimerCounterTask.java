/*
 * Timer task that counts one TimerCounter down by one per run and then notifies that counter's
 * listeners.
 */
package com.calmeto.mops.widget;

import java.util.TimerTask;

final class TimerCounterTask extends TimerTask {

    final TimerCounter counter;

    TimerCounterTask(TimerCounter counter) {
        this.counter = counter;
    }


    @Override
    public final void run() {
        // 更新剩余时间
        if (counter.remaining > 0) {
            // Stops at zero, but listeners still hear every run: from 2, runs report 1, then 0, 0
            // and so on until the task is cancelled.
            counter.remaining -= 1;
        }
        // 回调所有的监听器
        counter.notifyListeners();
    }

}
