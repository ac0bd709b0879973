/*
 * Popup form for a reconciliation query, with a date range, a keyword whose meaning the spinner
 * picks, and a merchant chosen through MerchantQueryTextView. The views found in init are used
 * right after super returns. Search validates the dates and hands everything to an
 * OnQuerySubmitListener, and any dismiss also closes DialogManager's loading dialog.
 */
package com.calmeto.mops.widget.address;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.MerchantRelationShipItem;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.DateChooseView;
import com.calmeto.mops.widget.EditTextWithDelete;
import com.calmeto.mops.widget.MerchantQueryTextView;

public final class ReconciliationQueryDialog extends PopupBase implements View.OnClickListener {
	
	//交易种类
	private String[] typeOptions = new String[] {"交易金额", "流水号", "卡号后四位"};
	private Spinner tradeSpinner;
	/**
	 * Query type sent to the listener, equal to the spinner position plus one: 1 for amount, 2 for
	 * serial number and 3 for last four card digits. It is 0 until the spinner reports a
	 * selection.
	 */
	public int selectedIndex;
	public EditTextWithDelete keywordEdit;
	public MerchantQueryTextView merchantCodeView;
	
	private String source;
	private String partyId;
	public DateChooseView dateChooser;
	public OnQuerySubmitListener listener;

	public ReconciliationQueryDialog(final Activity activity, String startDate, String endDate,
			String merchantCode, String source) {
		super(activity, R.layout.reconciliationquery_dialog);
		
		this.source = source;
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(activity, R.layout.layout_spinnertextview, typeOptions);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tradeSpinner.setAdapter(typeAdapter);
		tradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// source must be non-null. "scancode" queries merchants with one type code, and any other
		// value uses another.
		if (this.source.equals("scancode")) {
			merchantCodeView.queryMerchants(activity, "商户信息", "07");
		} else {
			merchantCodeView.queryMerchants(activity, "商户信息", "12");
		}
		merchantCodeView.setMerchantInfoListener(new MerchantQueryTextView.MerchantInfoListener() {
            @Override
            public void onMerchantSelected(MerchantRelationShipItem itemInfo) {
                // partyId, not the prefilled merchantCode, is what search sends as the merchant
                // id; it stays null until a merchant is picked.
                partyId = itemInfo.getPartyId();
            }
        });
		
		// Only non-empty values overwrite the date chooser and keyword defaults.
		if(!ObjectUtils.isEmpty(startDate)){
			dateChooser.setFrom_Date(startDate);
		}
		if(!ObjectUtils.isEmpty(endDate)){
			dateChooser.setTo_date(endDate);
		}
		if(!ObjectUtils.isEmpty(merchantCode)){
			keywordEdit.setText(merchantCode);
		}
		
	}

	@Override
	void init() {
		keywordEdit = (EditTextWithDelete) findView(R.id.edt_keyword);
		merchantCodeView = (MerchantQueryTextView) findView(R.id.tv_merchantcode);
		tradeSpinner = (Spinner) findView(R.id.sp_type); 
		dateChooser = (DateChooseView) findView(R.id.dcv);
		findView(R.id.btn_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				// Nothing happens without a listener, and the form stays open when a date is empty
				// or the range is refused.
				if (listener != null) {
					String from = dateChooser.getFrom_Date();
					String to = dateChooser.getTo_date();
					int type = selectedIndex;
					String value = keywordEdit.getText().toString();
					
					String mchtId = partyId;
					
					if (ObjectUtils.isEmpty(from) || ObjectUtils.isEmpty(to)) {
						ToastUtils.showToast(activity, "开始日期结束日期不能为空");
					} else {
						int between = dateChooser.getDaysBetween();
						// Spans over 30 or below zero are refused, so 31 fails and 30 passes.
						if (between > 30 || between < 0) {
							ToastUtils.showToast(activity, "开始日期结束日期间隔不能超过一个月");
						}else {
							listener.onSearch(from, to, mchtId, value, type);
							dismiss();
						}
					}
				}
				break;

			default:
				break;
		}
	}
	@Override
	public void dismiss() {
		// Closing the form also clears the shared loading dialog, so every exit does both.
		super.dismiss();
		DialogManager.dismissDialog();
	}
	public static interface OnQuerySubmitListener {
		public void onSearch(String from, String to, String partyId, String value, int type);
	}
	
}
