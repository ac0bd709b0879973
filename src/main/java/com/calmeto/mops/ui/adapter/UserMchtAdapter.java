/*
 * Binds UserMchtInfos entries into item_merchant_select with one selected row marked; selectItem
 * stores any position without a range check and redraws, -1 meaning none.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * 商户选择行：商户名、商户号，选中的一行显示勾选标记。
 */
public final class UserMchtAdapter extends BaseListAdapter<UserMchtInfos> {

    public int selectedIndex = -1;

    public UserMchtAdapter(Context context, ArrayList<UserMchtInfos> items) {
        super(context, items);
    }

    public void selectItem(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_merchant_select;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        UserMchtInfos item = getItem(position);
        if (item != null) {
            ((TextView) holder.findView(R.id.tv_name)).setText(item.getMchtName());
            ((TextView) holder.findView(R.id.tv_id)).setText(item.getMchtCode());
        }
        // Set outside the null check so every recycled row has its mark updated; INVISIBLE keeps
        // the mark's space so the texts do not shift when the selection moves.
        holder.findView(R.id.select).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
