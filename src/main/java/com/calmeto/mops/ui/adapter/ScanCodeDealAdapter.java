/*
 * Binds ScanCodeDealStatisticModel entries into item_scan_code_deal, one transaction per row with
 * no click handling; the item list is owned by BaseListAdapter.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.comprehensive.ScanCodeDealStatisticModel;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * 扫码交易明细行：交易时间、交易类型、流水号、终端号、交易金额、优惠金额。
 */
public final class ScanCodeDealAdapter extends BaseListAdapter<ScanCodeDealStatisticModel> {

    /**
     * Suffix appended to both money fields; for example 12.50 and 2.00 show as 12.50元 and 2.00元.
     * Nothing in this class changes it.
     */
    private String unit = "元";

    /**
     * Takes the list first and the context second, the reverse of the other adapters, and swaps
     * them for the super call.
     */
    public ScanCodeDealAdapter(ArrayList<ScanCodeDealStatisticModel> items, Context context) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_scan_code_deal;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        ScanCodeDealStatisticModel item = getItem(position);
        if (item != null) {
            ((TextView) holder.findView(R.id.tv_time)).setText(item.getTxnData());
            ((TextView) holder.findView(R.id.tv_type)).setText(item.getTxnCodeMsg());
            ((TextView) holder.findView(R.id.tv_lsh)).setText(item.getSysNo());
            ((TextView) holder.findView(R.id.tv_posno)).setText(item.getTermCode());
            ((TextView) holder.findView(R.id.tv_money)).setText(item.getTxnAmt() + unit);
            ((TextView) holder.findView(R.id.tv_discount)).setText(item.getDiscountAmt() + unit);
        }
        return convertView;
    }
}
