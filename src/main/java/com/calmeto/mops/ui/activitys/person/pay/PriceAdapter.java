/*
 * Turns a LinkedHashMap of face value to price into list rows that read "<name>元" and
 * "售价:<price>元". One adapter-wide selected flag chooses the highlighted or plain colours and
 * background for every row at once.
 */
package com.calmeto.mops.ui.activitys.person.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.datayp.android.mpos.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class PriceAdapter extends BaseAdapter {
    boolean selected = false;
    private Context context;
    private ArrayList<PriceItem> items = null;

    /**
     * Rows follow the map's iteration order. Each value is read back with get on the key's string
     * form, so a null value, or a key whose string form does not find its entry, ends in
     * NullPointerException.
     */
    public PriceAdapter(Context context, LinkedHashMap hashMap) {
        this.context = context;
        items = new ArrayList<PriceItem>();
        for (Iterator it = hashMap.keySet().iterator(); it.hasNext(); ) {
            String key = it.next().toString();
            PriceItem priceItem = new PriceItem();
            priceItem.name = key;
            priceItem.price = hashMap.get(key).toString();
            items.add(priceItem);
        }
    }

    /**
     * The flag is not per row: true highlights all rows, and notifyDataSetChanged redraws them.
     */
    public void setSelected(boolean isSelected) {
        selected = isSelected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getPriceItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and any recycled convertView is discarded.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tvSubTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
        PriceItem item = getPriceItem(position);
        tvTitle.setText(item.name + "元");
        tvSubTitle.setText("售价:" + item.price + "元");
        // The blue colour with the checked background and color_b with the unchecked background
        // are always applied as pairs.
        if (selected) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.color_4497ff));
            tvSubTitle.setTextColor(context.getResources().getColor(R.color.color_4497ff));
            convertView.setBackground(context.getResources().getDrawable(R.drawable.tv_checked));
        } else {
            tvTitle.setTextColor(context.getResources().getColor(R.color.color_b));
            tvSubTitle.setTextColor(context.getResources().getColor(R.color.color_b));
            convertView.setBackground(context.getResources().getDrawable(R.drawable.tv_unchecked));
        }
        return convertView;
    }

    public PriceItem getPriceItem(int position) {
        return items.get(position);
    }

    /**
     * name is the map key shown as the face value, and price is the map value shown as the selling
     * price.
     */
    public final class PriceItem {
        public String name;
        public String price;
    }

}
