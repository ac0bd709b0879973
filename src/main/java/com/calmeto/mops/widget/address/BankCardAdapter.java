/*
 * List adapter that draws one user bank card per row: logo, bank name, card type with the last
 * four digits, a tag for numbers starting with "62", and a check mark on the row equal to
 * selectedIndex. Two constructor flags choose a greying rule. validMode is checked first and wins
 * over insuranceMode.
 */
package com.calmeto.mops.widget.address;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.StringUtil;

public final class BankCardAdapter extends BaseListAdapter {
    /**
     * Row that shows the check mark; callers change it and then refresh the adapter. It defaults
     * to the first row.
     */
    public int selectedIndex = 0;
    private final boolean insuranceMode;
    private final boolean validMode;

    public BankCardAdapter(Context context, boolean insuranceMode, boolean validMode) {
        super(context, null);
        this.insuranceMode = insuranceMode;
        this.validMode = validMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_item_bank;
    }

    @Override
    public View bindView(int position, View view, ViewHolder holder) {
        // A null item leaves the row as it was.
        UserBankcard card = (UserBankcard) getItem(position);
        if (card != null) {
            ImageView logo = (ImageView) holder.findView(R.id.bank_logo);//银行logo
            TextView bname = (TextView) holder.findView(R.id.bank_name);//银行名称
            TextView cnum = (TextView) holder.findView(R.id.bank_msg);//银行卡号
            ImageView tip = (ImageView) holder.findView(R.id.bank_tag);//标签
            ImageView img = (ImageView) holder.findView(R.id.select);
            TextView tvTransferMsg = (TextView) holder.findView(R.id.tv_transfermsg);
            LinearLayout llGray = (LinearLayout) holder.findView(R.id.ll_gray);

            ImageLoader.load(mContext, card.getLogoUrl(), logo);
            bname.setText(card.getHfBname());
            // Needs at least four characters for the suffix. For "6222123" the text ends in
            // "(2123)" and the tag shows. With a shorter or empty number, neither the number text
            // nor the tag is touched here.
            if (StringUtil.isNotEmpty(card.getHfShortCardNo()) && card.getHfShortCardNo().length() >= 4) {
                cnum.setText(card.getCardTypeMessage() + "(" + card.getHfShortCardNo().substring(card.getHfShortCardNo().length() - 4) + ")");
                if ("62".equals(card.getHfShortCardNo().substring(0, 2))) {
                    tip.setVisibility(View.VISIBLE);
                } else {
                    tip.setVisibility(View.GONE);
                }
            }

            // Set before the mode checks because they may hide the mark again on greyed rows.
            if (selectedIndex == position)
                img.setVisibility(View.VISIBLE);
            else
                img.setVisibility(View.INVISIBLE);

            if (validMode) {
                // Invalid cards get the grey overlay and the transfer message, and lose the check
                // mark even when selected.
                if (!card.isValid()) {
                    llGray.setVisibility(View.VISIBLE);
                    tvTransferMsg.setVisibility(View.VISIBLE);
                    img.setVisibility(View.INVISIBLE);
                } else {
                    tvTransferMsg.setVisibility(View.GONE);
                    llGray.setVisibility(View.GONE);
                }
            } else if (insuranceMode) {
                // Insurance cards are greyed without the message; other cards are shown normally.
                if (card.isInsurance()) {
                    llGray.setVisibility(View.VISIBLE);
                    img.setVisibility(View.INVISIBLE);
                    tvTransferMsg.setVisibility(View.GONE);
                } else {
                    llGray.setVisibility(View.GONE);
                    tvTransferMsg.setVisibility(View.GONE);
                }
            } else {
                // With neither flag set, every row is shown normally.
                llGray.setVisibility(View.GONE);
                tvTransferMsg.setVisibility(View.GONE);
            }
        }

        return view;
    }

}
