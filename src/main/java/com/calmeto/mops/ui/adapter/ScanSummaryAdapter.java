/*
 * Binds ScanPayStlSum daily sums into item_scan_summary and opens ScanCodeDealStatisticsActivity
 * when a row is clicked. It mirrors AcctItemAdapter, including the extra keys, so the two detail
 * pages read the same names for different item types.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.recon.ScanPayStlSum;
import com.calmeto.mops.ui.activitys.merchant.ScanCodeDealStatisticsActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * 扫码对账每日汇总行：结算日期、交易笔数、交易金额、结算金额、优惠金额。
 * 点一行打开该日的扫码交易统计，带上 "acctItem" 和商户号 "mcode"。
 */
public final class ScanSummaryAdapter extends BaseListAdapter<ScanPayStlSum> {

    /** 当前查询的商户号，随每次查询更新 */
    public String partyId;

    public ScanSummaryAdapter(Context context, ArrayList<ScanPayStlSum> items, String partyId) {
        super(context, items);
        this.partyId = partyId;
    }

    public void appendItems(ArrayList<ScanPayStlSum> list) {
        addItems(list);
    }

    public void clear() {
        clearItems();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_scan_summary;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        final ScanPayStlSum item = getItem(position);
        if (item != null) {
            ((TextView) holder.findView(R.id.tv_date)).setText(item.getsDate());
            ((TextView) holder.findView(R.id.tv_bishu)).setText(item.getTxnCount());
            ((TextView) holder.findView(R.id.tv_money)).setText(item.getTxnAmt());
            ((TextView) holder.findView(R.id.tv_sum)).setText(item.getSettleAmt());
            ((TextView) holder.findView(R.id.tv_discount)).setText(item.getDiscountAmt());
            // Set anew on every bind so a recycled row opens its current item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ScanCodeDealStatisticsActivity.class);
                    // ScanPayStlSum has to be Serializable or Parcelable for this putExtra call to
                    // compile.
                    intent.putExtra("acctItem", item);
                    // partyId is read at click time, so changing the public field redirects clicks
                    // on rows already shown.
                    intent.putExtra("mcode", partyId);
                    mContext.startActivity(intent);
                }
            });
        }
        // With a null item the row keeps its earlier contents and listener.
        return convertView;
    }
}
