/*
 * Binds UserBankcard entries into item_bankcard, giving each card face a server-supplied color,
 * two remote images and a masked number. The list can be appended, replaced or cleared through
 * thin wrappers over BaseListAdapter.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.StringUtil;

import java.util.ArrayList;

/**
 * 我的银行卡列表：卡面底色取 backColor，显示银行 logo、水印、银行名、卡类型、卡号后四位，
 * 默认卡（defaultFlag 为 "1"）显示“默认”标记。
 */
public final class BankCardAdapter extends BaseListAdapter<UserBankcard> {

    public int selectedPosition = 0;

    public BankCardAdapter(Context context, ArrayList<UserBankcard> items) {
        super(context, items);
    }

    public void appendItems(ArrayList<UserBankcard> list) {
        addItems(list);
    }

    public void replaceItems(ArrayList<UserBankcard> list) {
        setItems(list);
    }

    public void clear() {
        clearItems();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bankcard;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder holder) {
        UserBankcard card = getItem(position);
        if (card != null) {
            View cardView = holder.findView(R.id.ll_card);
            // Stores the layout's own background in the view's tag once, before any color replaces
            // it, so a recycled row can still fall back to the original when a later card has no
            // usable color.
            if (cardView.getTag(R.id.ll_card) == null) {
                cardView.setTag(R.id.ll_card, new Drawable[]{cardView.getBackground()});
            }
            try {
                // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB; for example #1E88E5
                // gives an opaque blue face, while anything it cannot parse throws into the catch.
                cardView.setBackground(new ColorDrawable(Color.parseColor(card.getBackColor())));
            } catch (Exception e) {
                // 没有或不合法的底色时恢复布局的背景
                cardView.setBackground(((Drawable[]) cardView.getTag(R.id.ll_card))[0]);
            }
            ImageLoader.display(mContext, card.getLogoUrl(), (ImageView) holder.findView(R.id.bank_logo));
            ImageLoader.display(mContext, card.getMarkUrl(), (ImageView) holder.findView(R.id.bank_mark));
            ((TextView) holder.findView(R.id.bank_name)).setText(card.getHfBname());
            ((TextView) holder.findView(R.id.tv_cardtype)).setText(card.getCardTypeMessage());
            // Masks to the last four digits: 6222021234567890 shows as **** **** **** 7890; a
            // null, empty or shorter value is shown unchanged.
            String shortNo = card.getHfShortCardNo();
            ((TextView) holder.findView(R.id.tv_cardno)).setText(StringUtil.isNotEmpty(shortNo) && shortNo.length() >= 4
                    ? "**** **** **** " + shortNo.substring(shortNo.length() - 4) : shortNo);
            // Only the exact string 1 shows the mark; null or any other value hides it and frees
            // its space.
            holder.findView(R.id.tv_default).setVisibility("1".equals(card.getDefaultFlag()) ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }
}
