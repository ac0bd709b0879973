/*
 * Binds card statistics rows through the shared list adapter base: getLayoutId names the row
 * layout, and bindView copies the card name and three amount strings from each CardStatisticsModel
 * into that row's text views via the holder passed in.
 */
package com.calmeto.mops.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.comprehensive.CardStatisticsModel;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;

import java.util.ArrayList;

public final class CardStatisticsAdapter extends BaseListAdapter {
	public CardStatisticsAdapter(Context context, ArrayList<CardStatisticsModel> bills) {
		super(context, bills);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.item_cardstatistics;
	}

	@Override
	public final View bindView(final int position, View convertView, ViewHolder holder) {
		final CardStatisticsModel dataModel = (CardStatisticsModel) getItem(position);

		// A null model leaves the row's text views untouched, so a reused row keeps its earlier
		// values.
		if (dataModel != null) {
			TextView tvBankName = (TextView) holder.findView(R.id.tv_bankname);
			tvBankName.setText(dataModel.getC_name());

			TextView tvMoney = (TextView) holder.findView(R.id.tv_money);
			tvMoney.setText(dataModel.getT_real());

			TextView tvFee = (TextView) holder.findView(R.id.tv_fee);
			tvFee.setText(dataModel.getT_charge());

			TextView tvSum = (TextView) holder.findView(R.id.tv_sum);
			tvSum.setText(dataModel.getT_amt());
		}

		return convertView;
	}
}
