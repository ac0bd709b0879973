/*
 * A filter popup that collects a date range, a transaction type and a merchant, then passes them
 * to searchListener when search is pressed. The type and merchant pickers fill the public txnType
 * and selectedItem fields through their callbacks. The search click reads those fields, falls back
 * to the merchant view's default item when no merchant was picked, and then closes the popup.
 */
package com.calmeto.mops.widget.address;

import android.app.Activity;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.MerchantRelationShipItem;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.DateChooseView;
import com.calmeto.mops.widget.MerchantQueryTextView;

public final class MerchantQueryDialog extends PopupBase implements View.OnClickListener {
	private MerchantQueryTextView txnTypeView;
	/**
	 * Stays empty until a type is picked, so a search without a choice sends an empty type.
	 */
	public String txnType = "";
	public ValuesCallback searchListener;
	private DateChooseView dateChooser;
	private MerchantQueryTextView merchantView;
	public MerchantRelationShipItem selectedItem;

	public MerchantQueryDialog(Activity context) {
		super(context, R.layout.mpos_dialog);
	}

	@Override
	final void init() {
		dateChooser = (DateChooseView) findView(R.id.dcv);
		findView(R.id.btn_search).setOnClickListener(this);

		// The key and value arrays work as parallel lists: the picker shows the keys, and the
		// chosen index picks the value at the same position. Both resources must therefore keep
		// the same order and length.
		final String[] txnKeys = activity.getResources().getStringArray(R.array.vas_txn_key);
		txnTypeView = (MerchantQueryTextView) findView(R.id.tv_merchantcode);
		txnTypeView.setChoices(activity, "交易类型", txnKeys);
		final String[] txnValues = activity.getResources().getStringArray(R.array.vas_txn_value);
		txnTypeView.setOnSelectedListener(new MerchantQueryTextView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(int position) {
				txnType = txnValues[position];
			}
		});

		merchantView = (MerchantQueryTextView) findView(R.id.merchantcode);
		merchantView.queryMerchants(activity, "商户信息", "01");
		merchantView.setMerchantInfoListener(new MerchantQueryTextView.MerchantInfoListener() {
			@Override
			public void onMerchantSelected(MerchantRelationShipItem item) {
				selectedItem = item;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_search) {
			String partyId = "";
			String mchtName = "";
			MerchantRelationShipItem item = null;
			// If there is neither a picked item nor a default item, partyId and mchtName stay
			// empty strings.
			if (!ObjectUtils.isEmpty(selectedItem))
				item = selectedItem;
			else item = merchantView.getDefaultItem();
			if (!ObjectUtils.isEmpty(item)) {
				partyId = item.getPartyId();
				mchtName = item.getMchtName();
			}
			// searchListener is called without a null check, so it must be set before search is
			// pressed.
			searchListener.onValues(dateChooser.getFrom_Date(), dateChooser.getTo_date(), txnType, partyId, mchtName);
			dismiss();
		}
	}
}
