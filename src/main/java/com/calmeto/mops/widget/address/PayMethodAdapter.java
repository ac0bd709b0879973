/*
 * Binds one payment-method row per PayMethodModel, which holds a bank card, a family account, or
 * both. A family account shows its nickname, remaining quota and image. A bank card shows its bank
 * name, its card type with the last four digits, and a tag icon. A check mark marks the row at
 * selectedIndex; callers change that index and then refresh the list.
 */
package com.calmeto.mops.widget.address;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.PayMethodModel;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.StringUtil;

public final class PayMethodAdapter extends BaseListAdapter {

	public int selectedIndex = 0;//默认选中第一项
	
	/**
	 * Set only to false in the constructor, so the insurance strip is always hidden.
	 */
	private final boolean showInsurance;
	
	public PayMethodAdapter(Context context) {
		super(context, null);
		this.showInsurance = false;
	}


	@Override
	public final int getLayoutId() {
		return R.layout.listview_item_bank;
	}

	@Override
	public final View bindView(int position, View convertView,ViewHolder holder) {
		PayMethodModel payMethodModel = (PayMethodModel) getItem(position);
		UserBankcard item = payMethodModel.getUbc();
		FamilyAccountListParam familyItem = payMethodModel.getFalp();
		ImageView logoView = (ImageView) holder.findView(R.id.bank_logo);
		TextView nameView = (TextView) holder.findView(R.id.bank_name);
		TextView msgView = (TextView) holder.findView(R.id.bank_msg);
		ImageView iconView = (ImageView) holder.findView(R.id.bank_tag);
		ImageView selectView = (ImageView) holder.findView(R.id.select);
		
		TextView tv_familymsg = (TextView) holder.findView(R.id.tv_familymsg);//家庭成员账户需要显示金额
		if (null != familyItem) {
			msgView.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
			tv_familymsg.setVisibility(View.VISIBLE);
			nameView.setText( "亲情账户（"+familyItem.nickName+"）" );
			tv_familymsg.setText( "剩余额度"+familyItem.remainQuotaStr+"元" );
			ImageLoader.display(mContext, familyItem.familyUrl, logoView);
		}
		// Runs after the family branch, so when both are set the card's name, logo and
		// visibilities win. With neither set, the row's views are left as they were.
		if (null != item) {
			msgView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.VISIBLE);
			tv_familymsg.setVisibility(View.GONE);
			LinearLayout mLinearLayout = (LinearLayout) holder.findView(R.id.ll_gray);
			ImageLoader.display(mContext, item.getLogoUrl(), logoView);
			nameView.setText(item.getHfBname());
			
			// Numbers shorter than four characters skip this block, so msgView keeps whatever text
			// it already had. For "6222001234" the row shows the card type plus "(1234)" and the
			// tag icon, because the number starts with "62". Other prefixes hide the icon.
			if (StringUtil.isNotEmpty(item.getHfShortCardNo()) && item.getHfShortCardNo().length() >= 4) {
				String shortCardMsg = item.getHfShortCardNo().substring(item.getHfShortCardNo().length() - 4);
				msgView.setText(item.getCardTypeMessage() + "(" + shortCardMsg + ")");
				if ("62".equals(item.getHfShortCardNo().substring(0, 2))) {
					iconView.setVisibility(View.VISIBLE);
				} else {
					iconView.setVisibility(View.GONE);
				}
			}
			
			
			if (showInsurance) {
				if (item.isInsurance()) {
					mLinearLayout.setVisibility(View.VISIBLE);
					selectView.setVisibility(View.INVISIBLE);
				} else {
					mLinearLayout.setVisibility(View.GONE);
				}
			} else {
				mLinearLayout.setVisibility(View.GONE);
			}
		}
		//选中
		if (selectedIndex == position) {
			selectView.setVisibility(View.VISIBLE);
		} else {
			selectView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
