/*
 * Lists convenience-payment customers, showing each one's masked customer number, name and city in
 * the row layout that getLayoutId returns.
 */
package com.calmeto.mops.ui.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.request.mpos.ConvenienceHistoryParam;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.util.StringUtil;

import java.util.ArrayList;

/**
 * 便民缴费客户adapter
 */
public final class ConvenienceCustomerAdapter extends BaseListAdapter<ConvenienceHistoryParam> {

    public ConvenienceCustomerAdapter(Context context,
            ArrayList<ConvenienceHistoryParam> mCustomerInfos) {
        super(context, mCustomerInfos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_listview_lft_ew_hstr;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {

        ConvenienceHistoryParam customerInfo = getItem(position);
        // A null item leaves the recycled row's previous text in place.
        if (customerInfo != null) {
            TextView customName = (TextView) convertView.findViewById(R.id.custom_name);
            TextView cityName = (TextView) convertView.findViewById(R.id.city);
            TextView customNumber = (TextView) convertView.findViewById(R.id.custom_no);

            String customerNo = customerInfo.getCustomerNo();
            // The middle mask argument follows the number's length: an 8-character customer number
            // gives mask(customerNo, "*", 2, 6, 0).
            customNumber.setText(StringUtil.mask(customerNo, "*", 2, customerNo.length() - 2, 0));
            customName.setText(customerInfo.getCustomerName());
            cityName.setText(customerInfo.getCity());
        }

        return convertView;
    }
}
