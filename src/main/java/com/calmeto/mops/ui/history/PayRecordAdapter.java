/*
 * Lists consumption pay records, showing each record's payer name with its first character
 * replaced by an asterisk, plus the payer number, each after a fixed label.
 */
package com.calmeto.mops.ui.history;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.individual.IndividualPayRecord;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.List;

/**
 * 消费记录adapter
 */
public final class PayRecordAdapter extends BaseListAdapter<IndividualPayRecord> {

	public PayRecordAdapter(Context context, List<IndividualPayRecord> data) {
		super(context, data);
	}
	
	/**
	 * Private no-argument constructor that passes null to the base constructor and cannot be
	 * called from outside this class.
	 */
	private PayRecordAdapter(){
		super(null);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_listview_lft_ew_hstr;
	}

	@Override
	public View bindView(int position, View convertView, ViewHolder holder) {
		IndividualPayRecord data = getItem(position);
		if( data != null ){
			TextView customName    = (TextView) convertView.findViewById(R.id.custom_name);
			TextView customNumber  = (TextView) convertView.findViewById(R.id.custom_no);
			
			String payName = data.getPayName();
			// A name such as "Wang" becomes "*ang"; if getPayName returns null or an empty string
			// the call throws, the exception is caught, and the original value is used unchanged
			// in the label.
			try {
				payName = "*"+payName.substring(1, payName.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
			customName.setText("客户姓名    "+payName);
			customNumber.setText("客户编号    "+data.getPayNo());
		}
		
		return convertView;
	}

}
