/*
 * Binds POS statistics rows from item_posstatistics through BaseListAdapter, showing each model's
 * terminal code, count and amount.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.comprehensive.PosStatisticsModel;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

public final class PosStatisticsAdapter extends BaseListAdapter {

    public PosStatisticsAdapter(Context context, ArrayList<PosStatisticsModel> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_posstatistics;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {

        final PosStatisticsModel item = (PosStatisticsModel) getItem(position);
        // A null model leaves the row's three text views unchanged.
        if (item != null) {
            ((TextView) holder.findView(R.id.tv_posno)).setText(item.getT_code());
            ((TextView) holder.findView(R.id.tv_bishu)).setText(item.getNum());
            ((TextView) holder.findView(R.id.tv_money)).setText(item.getT_amt());
        }

        return convertView;
    }

}
