// Stand-in for android-wheel (kankan.wheel.widget, Yuri Kanivets), not served by any registry: only the members the app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract wheel adapter whose items are text: either a plain TextView made here, or the root
 * TextView of the given item layout.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** Text view resource. Used as a default view for adapter. */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** No resource constant. */
    protected static final int NO_RESOURCE = 0;
    /** Default text color */
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /** Default text size */
    public static final int DEFAULT_TEXT_SIZE = 24;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        itemResourceId = itemResource;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** Sets text size of the default text view items */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Returns text for specified item */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = itemResourceId == TEXT_VIEW_ITEM_RESOURCE
                    ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
        }
        if (convertView instanceof TextView) {
            TextView textView = (TextView) convertView;
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                textView.setTextColor(textColor);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(textSize);
                textView.setLines(1);
                textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            }
        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new ArrayList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /** Notifies observers about data changing */
    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onChanged();
            }
        }
    }
}
