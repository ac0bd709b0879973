/*
 * Binds AcctItem rows into item_acct_item and makes each row open
 * ReconciliationDealDetailActivity. The list grows with appendItems and empties with clear, both
 * passing straight to BaseListAdapter, and merchantCode is public so the page can change it
 * without rebuilding the adapter.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.recon.AcctItem;
import com.calmeto.mops.ui.activitys.merchant.ReconciliationDealDetailActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * POS 对账每日汇总行：结算日期、交易笔数、交易金额、手续费、结算金额。
 * 点一行打开该日的交易明细菜单，带上 "acctItem" 和商户号 "mcode"。
 */
public final class AcctItemAdapter extends BaseListAdapter<AcctItem> {

    /** 当前查询的商户号，随每次查询更新 */
    public String merchantCode;

    public AcctItemAdapter(Context context, ArrayList<AcctItem> items, String merchantCode) {
        super(context, items);
        this.merchantCode = merchantCode;
    }

    public void appendItems(ArrayList<AcctItem> list) {
        addItems(list);
    }

    public void clear() {
        clearItems();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_acct_item;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        final AcctItem item = getItem(position);
        if (item != null) {
            ((TextView) holder.findView(R.id.tv_date)).setText(item.getS_date());
            ((TextView) holder.findView(R.id.tv_bishu)).setText(item.getTxn_num());
            ((TextView) holder.findView(R.id.tv_money)).setText(item.getTxn_amt());
            ((TextView) holder.findView(R.id.tv_fee)).setText(item.getTxn_charge());
            ((TextView) holder.findView(R.id.tv_sum)).setText(item.getStl_amt());
            // A new listener is set on every bind because convertView is recycled across
            // positions; without it a reused row would open the item it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ReconciliationDealDetailActivity.class);
                    intent.putExtra("acctItem", item);
                    // merchantCode is read when the row is clicked, not when it is bound, so a
                    // click sends whatever code the field holds at that moment.
                    intent.putExtra("mcode", merchantCode);
                    mContext.startActivity(intent);
                }
            });
        }
        // For a null item the recycled row keeps its previous texts and listener.
        return convertView;
    }
}
