/*
 * Supplies wheel-picker rows from a list of LevelArea objects, each row showing the area's name in
 * the inherited text layout. The wheel asks getItemsCount for the row count and getItemText for
 * each label, and the constructor fires one data-changed event once the list is stored.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.ruwang.LevelArea;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public final class AreaWheelAdapter extends AbstractWheelTextAdapter {

    private List<LevelArea> areas;

    public AreaWheelAdapter(Context context, List<LevelArea> areas) {
        super(context, R.layout.area_list_item);
        // areas is set before notifyDataChangedEvent(), so any override here reached from that call
        // already sees the list.
        this.areas = areas;
        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        // A null list gives an empty wheel instead of failing.
        return areas != null ? areas.size() : 0;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        return view;
    }


    @Override
    protected CharSequence getItemText(int index) {
        String itemString = "";
        if (areas != null) {
            LevelArea levelArea = areas.get(index);
            // A null entry shows as an empty row.
            if (levelArea != null) {
                itemString = levelArea.name;
            }
        }

        return itemString;
    }
}
