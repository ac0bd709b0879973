/*
 * Lists bank cards from convenience-payment history, showing each card's masked number, holder
 * name and bank name. The arguments passed to StringUtil.mask depend on the card number's length,
 * with a separate argument set for numbers of ten characters or fewer.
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
 * 便民缴费银行卡adapter
 */
public final class ConvenienceCardAdapter extends BaseListAdapter<ConvenienceHistoryParam> {

    public ConvenienceCardAdapter(Context context,
            ArrayList<ConvenienceHistoryParam> mCustomerInfos) {
        super(context, mCustomerInfos);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_listview_lft_tc_hstr;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        ConvenienceHistoryParam cardInfo = getItem(position);
        if (cardInfo != null) {
            // The bank logo view is looked up but not assigned or changed here.
            convertView.findViewById(R.id.bank_logo);
            TextView bankAccount = (TextView) convertView.findViewById(R.id.card_display_no);
            TextView accountName = (TextView) convertView.findViewById(R.id.card_holder_name);
            TextView bankName = (TextView) convertView.findViewById(R.id.bank_name);

            String cardNo = cardInfo.getCardNo();

            // For a 16-character number, 16 - 10 = 6, so mask receives 6, 4 and 6; an 8-character
            // number takes the else branch and receives 1, 7 and 8.
            if (cardNo.length() - 10 > 0) {
                bankAccount.setText(StringUtil.mask(cardNo, "*", cardNo.length() - 10, 4, 6));
            } else {
                bankAccount.setText(StringUtil.mask(cardNo, "*", 1, cardNo.length() - 1, cardNo.length()));
            }

            accountName.setText(cardInfo.getCustomerName());
            bankName.setText(cardInfo.getBankName());
        }

        return convertView;
    }
}
