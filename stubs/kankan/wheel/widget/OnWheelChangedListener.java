// Stand-in for android-wheel (kankan.wheel.widget, Yuri Kanivets), not served by any registry: only the members the app calls.
package kankan.wheel.widget;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever the current wheel position is changed.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when the current item is changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of the current item
     * @param newValue the new value of the current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
