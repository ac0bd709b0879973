/*
 * Adapter for the card reader list that fills each row from the listview_cardreadinfo_item layout
 * with the reader's device name.
 */
package com.calmeto.mops.cardreader.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

public final class CardReadInfoAdapter extends BaseListAdapter<CardReadInfo> {

    public CardReadInfoAdapter(Context context, ArrayList<CardReadInfo> items) {
        super(context, items);

    }

    @Override
    public final int getLayoutId() {

        return R.layout.listview_cardreadinfo_item;
    }

    @Override
    public final View bindView(int position, View convertView, ViewHolder holder) {
        CardReadInfo info = getItem(position);
        // A null entry is skipped, so that row keeps whatever text its name view already held.
        if (info != null) {
            ((TextView) holder.findView(R.id.bluetooth_name)).setText(info.deviceName);
        }
        // The row view itself is returned as passed in; only the name TextView found through the
        // holder is changed.
        return convertView;
    }
}
