// Stand-in for android-wheel (kankan.wheel.widget, Yuri Kanivets), not served by any registry: only the members the app calls.
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface.
 */
public interface WheelViewAdapter {
    /** Gets items count. */
    int getItemsCount();

    /** Get a View that displays the data at the specified position in the data set. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** Register an observer that is called when changes happen to the data used by this adapter. */
    void registerDataSetObserver(DataSetObserver observer);

    /** Unregister an observer that has previously been registered. */
    void unregisterDataSetObserver(DataSetObserver observer);
}
