/*
 * Binds OffenceRecord entries into item_offence_record, one violation per row, with no click
 * handling; addAll appends a page and clear empties the list, both through BaseListAdapter.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.ruwang.OffenceRecord;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.util.DateUtil;

import java.util.ArrayList;

/**
 * 违章记录行：违法时间、地点、行为、罚款、扣分、处理状态。
 */
public final class OffenceRecordAdapter extends BaseListAdapter<OffenceRecord> {

    public OffenceRecordAdapter(Context context, ArrayList<OffenceRecord> items) {
        super(context, items);
    }

    public void addAll(ArrayList<OffenceRecord> list) {
        addItems(list);
    }

    public void clear() {
        clearItems();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offence_record;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        OffenceRecord record = getItem(position);
        // Units are joined by string concatenation, so a fine of 200 shows as 200元 and 3 points as
        // 3分; the time is reformatted by DateUtil with its slash date-time pattern.
        if (record != null) {
            ((TextView) holder.findView(R.id.tv_time)).setText(
                    DateUtil.formatDate(DateUtil.DATETIME_SLASH_FORMAT, record.getTvTime()));
            ((TextView) holder.findView(R.id.tv_address)).setText(record.getTvAddress());
            ((TextView) holder.findView(R.id.tv_behavior)).setText(record.getTvBehavior());
            ((TextView) holder.findView(R.id.tv_fine)).setText(record.getTvFineAmt() + "元");
            ((TextView) holder.findView(R.id.tv_score)).setText(record.getTvScore() + "分");
            ((TextView) holder.findView(R.id.tv_status)).setText(record.getStatusMessage());
        }
        // A null item leaves the recycled row's previous text in place.
        return convertView;
    }
}
