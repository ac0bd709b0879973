/*
 * Backs a sticky-header list of RuwangListItemInfo rows: bindView fills name, code and status per
 * row, while getHeaderView and getHeaderId read the date and headerId that the list code sets on
 * each item.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.ruwang.RuwangListItemInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.widget.sticky.StickyHeaderAdapter;

import java.util.ArrayList;

/**
 * 入网申请列表：按日期分组，组头显示日期，行显示商户名、商户号和审核状态。
 */
public final class RuwangListAdapter extends BaseListAdapter<RuwangListItemInfo> implements StickyHeaderAdapter {

    public RuwangListAdapter(Context context, ArrayList<RuwangListItemInfo> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ruwang_list;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        RuwangListItemInfo item = getItem(position);
        if (item != null) {
            ((TextView) holder.findView(R.id.tv_name)).setText(item.getMchntName());
            ((TextView) holder.findView(R.id.tv_code)).setText(item.getMchntCode());
            ((TextView) holder.findView(R.id.tv_status)).setText(item.getStatusMsg());
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header layout is inflated only when no view is offered for reuse; otherwise only its
        // date text changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_item_group_header, parent, false);
        }
        // A position with no item gets an empty date instead of a stale one.
        RuwangListItemInfo item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item == null ? "" : item.getDate());
        return convertView;
    }

    /**
     * 同一日期的行 header id 相同
     */
    @Override
    public long getHeaderId(int position) {
        RuwangListItemInfo item = getItem(position);
        // Returns the stored key, so grouping follows only the headerId values that were assigned;
        // a null item and any item never given a key both yield 0.
        return item == null ? 0 : item.getHeaderId();
    }
}
