/*
 * Grid adapter for a fixed set of five preset amounts built once in the constructor, where each
 * GridItem pairs a display label with a two-decimal amount string. getView draws each cell and
 * highlights the one at selectedIndex, which callers set directly. The field is read only while
 * cells are drawn, so a new selection shows once the grid redraws its cells.
 */
package com.calmeto.mops.ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.request.GridItem;

import java.util.ArrayList;

public final class AmountGridAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<GridItem> items = new ArrayList<GridItem>();

    /**
     * -1 matches no position, so no cell is highlighted until a caller sets an index from 0 to 4.
     */
    public int selectedIndex = -1;

    public AmountGridAdapter(Context context) {
        this.context = context;

        new GridItem();
        GridItem item1 = new GridItem();
        // key is the label shown in the cell and value is the amount string, for example "30元"
        // paired with "30.00".
        item1.key = "30元";
        item1.value = "30.00";
        items.add(item1);
        GridItem item2 = new GridItem();
        item2.key = "50元";
        item2.value = "50.00";
        items.add(item2);

        GridItem item3 = new GridItem();
        item3.key = "100元";
        item3.value = "100.00";
        items.add(item3);

        GridItem item4 = new GridItem();
        item4.key = "300元";
        item4.value = "300.00";
        items.add(item4);

        GridItem item5 = new GridItem();
        item5.key = "500元";
        item5.value = "500.00";
        items.add(item5);


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getGridItem(position);
    }

    public GridItem getGridItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int postion) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_lft_phonetxn_amt, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(getGridItem(position).key);

        // The selected cell gets the blue background with white text; every other cell gets the
        // white background with the main blue text.
        if (position == this.selectedIndex) {
            text.setBackground(context.getResources().getDrawable(R.drawable.btn_corner4dp_bgblue));
            text.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            text.setBackground(context.getResources().getDrawable(R.drawable.btn_corner4dp_bgwhite));
            text.setTextColor(context.getResources().getColor(R.color.color_main_blue));
        }
        return view;
    }

}
