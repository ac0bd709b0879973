/*
 * Popup search form with a date range, a merchant code and name, a status picked from the
 * ruwang_status array, and an area picked in an AddressPickerDialog. Search passes these to a
 * ValuesCallback in a fixed order and closes. onSuccess reads an area dictionary reply and
 * collects its keys, while onFailure toasts the failure message.
 */
package com.calmeto.mops.widget.address;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.response.ruwang.RuWangGetBaseDict;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.widget.DateChooseView;
import com.calmeto.mops.widget.EditTextWithDelete;
import com.calmeto.mops.widget.MerchantQueryTextView;

import java.util.ArrayList;
import java.util.Set;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 扫码入网查询dialog
 * 
 */
public final class RuWangSearchDialog extends PopupBase implements View.OnClickListener, ResponseListener {

	private TextView areaText;

	private DateChooseView dateChooser;
	public ValuesCallback resultCallback;

	private AddressPickerDialog areaWheel;
	
	// 商户状态
	private MerchantQueryTextView statusView;
	// 商户名称
	private EditTextWithDelete mctNameEdit;
	// 商户编号
	private EditTextWithDelete mctCodeEdit;
	// 商户状态
	public String statusValue = "";

	private Context context;
	private RuWangGetBaseDict dictResp;
	private Set<String> keySet;
	/**
	 * Dictionary keys appended by onSuccess; a repeated reply adds its keys again.
	 */
	private ArrayList<String> keyRealList = new ArrayList<String>();
	public RuWangSearchDialog(Activity activity) {
		super(activity, R.layout.scanruwang_search_dialog);
		this.context = activity;
	}

	@Override
	void init() {
		dateChooser = (DateChooseView) findView(R.id.dcv);
		findView(R.id.btn_search).setOnClickListener(this);
		String[] areas = activity.getResources().getStringArray(R.array.ruwang_status);

		areaText = (TextView) findView(R.id.tv_area);

		statusView = (MerchantQueryTextView) findView(R.id.tv_status);

		mctNameEdit = (EditTextWithDelete) findView(R.id.edt_mctname);

		mctCodeEdit = (EditTextWithDelete) findView(R.id.edt_mctcode);

		areaWheel = new AddressPickerDialog(activity, areaText);
		// The status choices come from the ruwang_status array loaded just above.
		statusView.setChoices(activity, "状态", areas);

		String[] status = activity.getResources().getStringArray(R.array.ruwang_status);
		// 选择区域
		findView(R.id.ll_area).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressPickerDialog picker = areaWheel;
				// The picker opens only once its province and area arrays are loaded; otherwise
				// only a toast is shown.
				if (picker.provinceNames != null && picker.areaNames != null) {
					WheelView provinceWheel = picker.provinceWheel;
					if (picker.provinces != null) {
						// Province names fill the wheel at text size 18, and the wheel first
						// centres on the middle name; with 34 names it selects index 17.
						AbstractWheelTextAdapter provinceAdapter = new ArrayWheelAdapter<>(picker.context, picker.provinceNames);
						provinceAdapter.setTextSize(18);
						provinceWheel.setViewAdapter(provinceAdapter);
						provinceWheel.setCurrentItem(picker.provinceNames.length / 2);
					}
					// This runs after the centring above, so the picker always opens at the first
					// province, with areas filled for it.
					picker.provinceWheel.setCurrentItem(0);
					picker.populateAreas(picker.areaWheel, 0);
					picker.dialog.show();
				} else {
					ToastUtils.showToast(picker.context, "");
				}
			}
		});

		// 注册状态选择监听
		statusView.setOnSelectedListener(new MerchantQueryTextView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int itemSelected) {
				// Stores the chosen index as text, so choice 2 becomes "2"; statusValue stays
				// empty until a status is picked.
				statusValue = String.valueOf(itemSelected);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The argument order is fixed: end date, merchant code, merchant name, start date,
			// area code, province code. resultCallback must be set before search is tapped.
			resultCallback.onValues(dateChooser.getTo_date(), mctCodeEdit.getText().toString(),
					mctNameEdit.getText().toString(), dateChooser.getFrom_Date(), areaWheel.areaCode, areaWheel.provinceCode);
			dismiss();
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onSuccess(int requestCode, BaseResp resp) {
		// parseResponse maps the reply to RuWangGetBaseDict. Its area map is walked in the map's
		// own iteration order, putting each value into a local list and each key into keyRealList.
		dictResp = BaseRequestFactory.parseResponse(resp, RuWangGetBaseDict.class);
		
		ArrayList<String> areaList = new ArrayList<String>();

		keySet = dictResp.area.keySet();
		for (String key : keySet) {
			areaList.add(dictResp.area.get(key));
			keyRealList.add(key);
		}

	}

	@Override
	public void onFailure(int request, String code, String msg) {
		// Shows the failure message in a toast; no field changes.
		ToastUtils.showToast(context, msg);
	}
}
