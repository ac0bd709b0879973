/*
 * Binds TransferHistoryItem records into item_transfer_history and forwards both row actions to
 * the public itemListener, so the hosting page decides how to open the transfer page and how to
 * delete. setData only appends, so a refresh needs clear first.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.TransferHistoryItem;
import com.calmeto.mops.ui.activitys.home.TransferPaymentActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * 转账历史联系人：收款人、银行、卡号。点一行给出去转账页的 Intent（带 "historyitem"），
 * 点“删除”以记录 id 回调 onItemAction，由页面发删除请求。
 */
public final class HistoryAdapter extends BaseListAdapter<TransferHistoryItem> {

    /**
     * May stay null; then both the row click and the delete button do nothing.
     */
    public HistoryItemListener itemListener;

    public HistoryAdapter(Context context, ArrayList<TransferHistoryItem> items) {
        super(context, items);
    }

    public void clear() {
        clearItems();
    }

    /**
     * 追加一页记录，null 不处理
     */
    public void setData(ArrayList<TransferHistoryItem> list) {
        if (list != null) {
            addItems(list);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_transfer_history;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        final TransferHistoryItem item = getItem(position);
        if (item != null) {
            ((TextView) holder.findView(R.id.tv_name)).setText(item.getReceiverName());
            ((TextView) holder.findView(R.id.tv_bank)).setText(item.getIssuerName());
            ((TextView) holder.findView(R.id.tv_cardno)).setText(item.getShortCardNo());
            // Like the delete listener below, this is set again on every bind so a recycled row
            // never acts on an earlier item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        Intent intent = new Intent(mContext, TransferPaymentActivity.class);
                        intent.putExtra("historyitem", item);
                        itemListener.onOpenIntent(intent);
                    }
                }
            });
            holder.findView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The list itself is not changed here; removing the row is left to the
                        // listener's side.
                        itemListener.onItemAction(item.getId());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Implemented by the page that owns the list; neither callback is invoked while itemListener
     * is null.
     */
    public interface HistoryItemListener {
        /** 删除记录，参数为记录 id */
        void onItemAction(int itemIndex);

        /** 打开转账页 */
        void onOpenIntent(Intent intent);
    }
}
