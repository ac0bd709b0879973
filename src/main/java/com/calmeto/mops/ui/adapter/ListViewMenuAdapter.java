/*
 * Fills listviewmenu_item rows with a menu's name, its image and an optional second name, using
 * the BaseListAdapter base for item lookup and view holding.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.ListViewMenuModel;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

public final class ListViewMenuAdapter extends BaseListAdapter {

    public ListViewMenuAdapter(Context context, ArrayList<ListViewMenuModel> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listviewmenu_item;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {

        final ListViewMenuModel item = (ListViewMenuModel) getItem(position);
        // getMenu_img is applied as the background resource of iv_memuimg, not as its image
        // source.
        if (item != null) {
            ((TextView) holder.findView(R.id.tv_menuname)).setText(item.getMenu_name());
            ((View) holder.findView(R.id.iv_memuimg)).setBackgroundResource(item.getMenu_img());
        }
        
        // tv_menuname2 is shown only when the row has a second name.
        if(item.getMenu_second_name()!=null){
            ((TextView) holder.findView(R.id.tv_menuname2)).setVisibility(View.VISIBLE);
            ((TextView) holder.findView(R.id.tv_menuname2)).setText(item.getMenu_second_name());
        } else {
            ((TextView) holder.findView(R.id.tv_menuname2)).setVisibility(View.GONE);
        }

        return convertView;
    }

}
