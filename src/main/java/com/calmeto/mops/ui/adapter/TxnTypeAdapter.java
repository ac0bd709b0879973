/*
 * Grid adapter over a fixed set of transaction-type filters built once from TXN_TYPES; getView
 * highlights the cell at selectedIndex, and setTxnValue moves that index from a stored query value
 * and redraws.
 */
package com.calmeto.mops.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.request.GridItem;

import java.util.ArrayList;

/**
 * 订单筛选的交易类型格子。每项 key 为显示名，value 为查询用的 txnType；
 * selectedIndex 指向选中的格子，-1 为不选。
 */
public final class TxnTypeAdapter extends BaseAdapter {

    /**
     * Row order fixes the grid positions 0 to 3; the first value joins two codes so one cell
     * filters both.
     */
    private static final String[][] TXN_TYPES = {
            {"收付款", "T01,T02"},
            {"收款", "T01"},
            {"违章缴费", "C03"},
            {"亲情账户", "1"},
    };

    private final Activity activity;
    private final ArrayList<GridItem> items = new ArrayList<GridItem>();

    public int selectedIndex = -1;

    public TxnTypeAdapter(Activity activity) {
        this.activity = activity;
        for (String[] type : TXN_TYPES) {
            GridItem item = new GridItem();
            item.key = type[0];
            item.value = type[1];
            items.add(item);
        }
    }

    public GridItem getTxnItem(int position) {
        return items.get(position);
    }

    /**
     * 选中 value 等于 txnValue 的格子，没有则不选
     */
    public void setTxnValue(String txnValue) {
        selectedIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            // Exact string match, first hit wins: T01 selects index 1, T02 alone matches nothing
            // and leaves -1; a null argument also matches nothing.
            if (items.get(i).value.equals(txnValue)) {
                selectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTxnItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of gridview_button must be a TextView for this cast; a reused cell only gets
        // its text and background reset.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.gridview_button, parent, false));
        textView.setText(getTxnItem(position).key);
        // Activity.getDrawable requires API level 21 or later.
        textView.setBackground(activity.getDrawable(position == selectedIndex ? R.drawable.tv_checked : R.drawable.tv_unchecked));
        return textView;
    }
}
