/*
 * Holds a countdown value and a list of listeners, and notifyListeners passes the current value to
 * each of them. TimerCounterTask lowers the value and then triggers that notification. Four static
 * getters each lazily create and keep their own separate instance, so callers using different
 * getters never share a countdown.
 */
package com.calmeto.mops.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:倒计时器
 */
public final class TimerCounter {
    public int remaining = 0;
    public List<CountListener> listeners = new ArrayList<>();
    public Timer timer;
    public TimerTask task = null;

    public static TimerCounter instance;// 单例
    private static TimerCounter instanceB;// 单例
    private static TimerCounter instanceC;// 单例
    private static TimerCounter instanceD;// 单例

    /**
     * Static and shared by all four getters, so it reflects only the getter called last: true
     * after getInstanceD, false after any other.
     */
    static boolean tagged;

    public static synchronized TimerCounter getInstance() {
        if (instance == null) {
            instance = new TimerCounter();
        }
        tagged = false;
        return instance;
    }

    public static synchronized TimerCounter getInstanceB() {
        if (instanceB == null) {
            instanceB = new TimerCounter();
        }
        tagged = false;
        return instanceB;
    }

    public static synchronized TimerCounter getInstanceC() {
        if (instanceC == null) {
            instanceC = new TimerCounter();
        }
        tagged = false;
        return instanceC;
    }

    public static synchronized TimerCounter getInstanceD() {
        if (instanceD == null) {
            instanceD = new TimerCounter();
        }
        tagged = true;
        return instanceD;
    }


    public interface CountListener {
        void onTick(int millisUntilFinished);//剩余N秒回调接口
    }

    /**
     * Calls each registered listener in list order with the current remaining value. It is
     * package-private, so code outside this package cannot trigger it.
     */
    final void notifyListeners() {
        for (CountListener listener : listeners) {
            listener.onTick(remaining);
        }
    }

}
