/*
 * Backs a list of coupon rows that allows at most one selected row, held as an index in
 * selectedPosition. bindView fills in the text, substituting defaults for an empty description or
 * value, and checks the radio button only on the selected row. toggleSelection switches the index
 * and asks the list to rebind, so the radio buttons follow the index and not their own click
 * state.
 */
package com.calmeto.mops.ui.discount;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.scanpay.UnionDiscountInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.StringUtil;

import java.util.ArrayList;

/**
 * 银联卡券适配器
 */
public final class UnionDiscountAdapter extends BaseListAdapter<UnionDiscountInfo> {
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;

    public UnionDiscountAdapter(Context context) {
        this(context, new ArrayList<UnionDiscountInfo>());
    }

    private UnionDiscountAdapter(Context context, ArrayList<UnionDiscountInfo> listData) {
        super(context, listData);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.item_union_discount;
    }

    @Override
    public final View bindView(int position, View view, BaseListAdapter<UnionDiscountInfo>.ViewHolder holder) {
        UnionDiscountInfo item = getItem(position);
        TextView discountDesc = (TextView) view.findViewById(R.id.discount_desc);
        TextView discountAmt = (TextView) view.findViewById(R.id.discount_amt);
        RadioButton checked = (RadioButton) view.findViewById(R.id.discount_checked);
        // The defaults are written into the item itself, so later reads of the same item see "优惠券"
        // and "0" too.
        if (StringUtil.isEmpty(item.getTicket_desc())) {
            item.setTicket_desc("优惠券");
        }
        if (StringUtil.isEmpty(item.getTicket_value())) {
            item.setTicket_value("0");
        }
        discountDesc.setText(item.getTicket_desc());
        discountAmt.setText(AmountUtil.formatAmount(item.getTicket_value()));
        // The amount is formatted but the view is then hidden, so it still takes up space in the
        // row.
        discountAmt.setVisibility(View.INVISIBLE);
        checked.setChecked(position == selectedPosition);
        return view;
    }

    /**
     * Toggling the selected row clears the selection. With row 2 selected, toggleSelection(2)
     * gives -1 and toggleSelection(4) gives 4.
     */
    public final void toggleSelection(int position) {
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }
}
