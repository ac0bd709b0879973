/*
 * Binds employee records into item_employeedata_list rows through the BaseListAdapter base, which
 * supplies getItem and the view holder. Each row shows the real name, the user name, a colored
 * status label and a role marker. A tap opens EmployeeDetailActivity with the row's record, its
 * user name and the merchant info given to the constructor.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.employeesservice.EmployeeListItemInfo;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.ui.activitys.employeemanager.EmployeeDetailActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

public class EmployeeListAdapter extends BaseListAdapter {

	private Context context;
	private String partyId;
	private UserMchtInfos mchtInfo;

	public EmployeeListAdapter(Context context,
			ArrayList<EmployeeListItemInfo> items, UserMchtInfos info) {
		super(context, items);

		this.context = context;
		// info must be non-null; the constructor reads partyId from it once and keeps the whole
		// object for the click intent.
		this.partyId = info.getPartyId();
		this.mchtInfo = info;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_employeedata_list;
	}

	@Override
	public View bindView(int position, View convertView, ViewHolder holder) {

		final EmployeeListItemInfo info = (EmployeeListItemInfo) getItem(position);
		if (info != null) {
			((TextView) holder.findView(R.id.tv_name)).setText(info
					.getRealName());
			((TextView) holder.findView(R.id.tv_phone)).setText(info
					.getUserName());
			// Status "0" shows 正常 (normal) in green, "1" shows 冻结 (frozen), and any other value
			// shows 未激活 (not activated); the last two use color_6. When the status is null,
			// neither the status view nor tv_role is updated, so both keep whatever they held
			// before.
			if (info.getStatus() != null) {
				if (info.getStatus().equals("0")) {
					((TextView) holder.findView(R.id.tv_status)).setText("正常");
					((TextView) holder.findView(R.id.tv_status)).setTextColor(context
							.getResources().getColor(R.color.color_green_2ccc53));
				} else if (info.getStatus().equals("1")) {
					((TextView) holder.findView(R.id.tv_status)).setText("冻结");
					((TextView) holder.findView(R.id.tv_status)).setTextColor(context
							.getResources().getColor(R.color.color_6));
				} else {
					((TextView) holder.findView(R.id.tv_status)).setText("未激活");
					((TextView) holder.findView(R.id.tv_status)).setTextColor(context
							.getResources().getColor(R.color.color_6));
				}
				// tv_role is visible only when userType is "4"; every other value hides it with
				// GONE.
				if(info.getUserType().equals("4")){
				    ((TextView) holder.findView(R.id.tv_role)).setVisibility(View.VISIBLE);
				} else {
					((TextView) holder.findView(R.id.tv_role)).setVisibility(View.GONE);
				}
			}

		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info != null) {
					String userId = info.getUserName();
					Intent intent = new Intent(context,
							EmployeeDetailActivity.class);
					intent.putExtra("employeeinfo", info);
					intent.putExtra("userId", userId);
					// The extra named "partyId" carries the whole UserMchtInfos object, not the
					// partyId string field.
					intent.putExtra("partyId", mchtInfo);
					context.startActivity(intent);
				}

			}
		});
		return convertView;
	}

}
