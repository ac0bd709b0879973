/*
 * Lists card reader entries, showing each entry's device name in a row.
 */
package com.calmeto.mops.ui.cardread;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.cardreader.model.CardReadInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

public final class CardReadInfoAdapter extends BaseListAdapter<CardReadInfo>
{
  public CardReadInfoAdapter(Context context, ArrayList<CardReadInfo> list)
  {
    super(context, list);
  }

  @Override
  public final int getLayoutId()
  {
    return R.layout.listview_cardreadinfo_item;
  }

  @Override
  public final View bindView(int position, View convertView, BaseListAdapter<CardReadInfo>.ViewHolder holder)
  {
    CardReadInfo info = (CardReadInfo)getItem(position);
    // getItem gives null for a position outside the list, so the name is set only when an entry
    // exists; the row view is returned either way.
    if (info != null) {
      ((TextView)holder.findView(R.id.bluetooth_name)).setText(info.deviceName);
    }
    return convertView;
  }
}
