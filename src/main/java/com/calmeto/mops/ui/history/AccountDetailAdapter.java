/*
 * Binds bill line items into list rows, showing each item's record number, monthly owed amount and
 * penalty in the row layout that getLayoutId returns.
 */
package com.calmeto.mops.ui.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.telecom.bill.BillInfo.BillItem;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * 账户列表adapter
 *
 */
public final class AccountDetailAdapter extends
		BaseListAdapter<BillItem>{

	public AccountDetailAdapter(Context context, ArrayList<BillItem> mAccountDetailInfo) {
		super(context, mAccountDetailInfo);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_listview_lft_ew_dtl;
	}
	
	@Override
	public View bindView(int position, View convertView,
			ViewHolder holder) {
		// A null item skips all binding, so the row keeps whatever text its view already held.
		BillItem accountDetail = getItem(position);
		if( accountDetail != null ){
			TextView accountName   = (TextView) convertView.findViewById(R.id.lft_dtl_acct_no);
			TextView feeAmount     = (TextView) convertView.findViewById(R.id.lft_dtl_cost);
			TextView fineAmout     = (TextView) convertView.findViewById(R.id.lft_dtl_breach_cost);
			TextView payableAmount = (TextView) convertView.findViewById(R.id.lft_dtl_owe_cost);
			
			accountName.setText(accountDetail.recordNo);
			// The monthOwe value fills both the owed-amount view and the cost view on the next
			// lines.
			payableAmount.setText(accountDetail.monthOwe);
			fineAmout.setText(accountDetail.monthPenalty);
			feeAmount.setText(accountDetail.monthOwe);
		}
		return convertView;
	}

}
