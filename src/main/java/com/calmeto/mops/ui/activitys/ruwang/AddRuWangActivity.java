/*
 * Drives the form for creating or editing a merchant network-entry application. onCreate reads the
 * intent extras. When a list item is passed, it fetches that record's detail, switches to edit
 * mode and adds a delete action; in every case it also requests the base dictionary and the device
 * location. Each response arrives in onSuccess, keyed by request code: the dictionary supplies the
 * open party and merchant types, the detail fills the form, and a successful save opens the next
 * step. onConfirm validates the fields in order and then sends the save, but only once the
 * dictionary has loaded.
 */
package com.calmeto.mops.ui.activitys.ruwang;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.RuwangRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.ruwang.MchtOpenSaveParam;
import com.calmeto.mops.manager.response.ruwang.MchtOpenSaveInfo;
import com.calmeto.mops.manager.response.ruwang.RuWangGetBaseDict;
import com.calmeto.mops.manager.response.ruwang.RuwangDetailInfo;
import com.calmeto.mops.manager.response.ruwang.RuwangListItemInfo;
import com.calmeto.mops.manager.response.scanpay.QrCodeMchtInfoResp;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.AddressPickerPopup;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AddRuWangActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Request codes tell responses apart in onSuccess; RUWANG_SAVE_NEXT is the request code for
	 * the next-step activity's result.
	 */
	private static final int RUWANG_BASE_DICT = 3001;
	private static final int RUWANG_SAVE = 3002;
	private static final int RUWANG_DELETE = 3003;
	private static final int RUWANG_DETAIL = 3004;
	private static final int RUWANG_SAVE_NEXT = 3005;

	private Button okButton;
	TextView mchntTypeText;
	private EditText mchntNameEdit;
	private EditText mchntSimpleNameEdit;
	private EditText linkerNameEdit;
	private EditText linkerPhoneEdit;
	EditText addressEdit;
	private CheckBox mainScanCheck;
	private EditText storeCodeEdit;
	private TextView scanRateText, cityText;
	private RelativeLayout cityLayout;
	private TextView openPartyText;
	/**
	 * Stays null until the dictionary response arrives; while null, both the merchant-type dialog
	 * and onConfirm do nothing.
	 */
	private RuWangGetBaseDict baseDict;
	LocationManager locationHelper;
	/**
	 * Both stay 0.0 until a location is received and are sent in the save as they are.
	 */
	double longitude, latitude;
	private int ruwangType;
	private QrCodeMchtInfoResp qrCodeMchtInfo;
	/**
	 * Set by the save response or by the next step's result; when set, its id replaces the detail
	 * id on a later save, so a repeat save targets the record already created.
	 */
	private MchtOpenSaveInfo mchtOpenSaveInfo;
	/**
	 * Null for a new application; once loaded it decides the submit type and id of the save and is
	 * handed to the next step.
	 */
	private RuwangDetailInfo ruwangDetail;
	private TextView mchntCodeText;
	private RelativeLayout mchntCodeLayout;
	private boolean editMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ruwang);
		RuwangListItemInfo ruwangListItemInfo = null;
		if (getIntent() != null) {
			ruwangListItemInfo = (RuwangListItemInfo) getIntent()
					.getSerializableExtra("ruwangListItemInfo");
			ruwangType = getIntent().getIntExtra("ruwangtype", 0);
			qrCodeMchtInfo = (QrCodeMchtInfoResp) getIntent().getSerializableExtra("QRCODE_STR");
			
		}
		// The handler for this request writes into views looked up further down, so those lookups
		// must stay in onCreate.
		if (ruwangListItemInfo != null) {
			int id = ruwangListItemInfo.getId();
			BaseRequest request = new RuwangRequests().getRuwangDetail(id);
			requestManager.sendRequest(RUWANG_DETAIL, request);
		}
		
		
		if (ruwangListItemInfo != null) {
			editMode = true;
			// Final copy so the anonymous listener can capture the item whose id is deleted.
			final RuwangListItemInfo deleteItem = ruwangListItemInfo;
			topBarManager.setTitle("编辑申请");
			topBarManager.setRightText("删除");
			topBarManager.setRightClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					final DialogHelper dialogHelper=new DialogHelper();
					// The delete request is sent only from the confirm button; the success toast
					// and finish happen in onSuccess.
					dialogHelper.showConfirmDialog(AddRuWangActivity.this, null, "确定删除吗？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int id=deleteItem.getId();
							 requestManager.sendRequest(RUWANG_DELETE, new RuwangRequests().deleteRuwang(id));
							dialogHelper.dismissAll();
							
						}
					});
					dialogHelper.showAll();
				}
			});
		} else {
			topBarManager.setTitle("添加商户");
		}
		
		mchntCodeText = (TextView) findViewById(R.id.mchnt_code);
		mchntCodeLayout = (RelativeLayout)findViewById(R.id.mchnt_code_layout);
		// The merchant-code row shows only when started with QR-code merchant info; the detail
		// response may show it again later.
		if(qrCodeMchtInfo != null){
			mchntCodeText.setText(qrCodeMchtInfo.getMchntCode());
		}else{
			mchntCodeLayout.setVisibility(View.GONE);
		}

		cityText = (TextView) findViewById(R.id.city);
		cityLayout = (RelativeLayout) this.findViewById(R.id.city_layout);
		cityLayout.setOnClickListener(this);
		
		// The picker is given cityText; its provinceCode, cityCode and areaCode fields are what
		// onConfirm sends, and the detail response preloads them.
		cityPicker=new AddressPickerPopup(this, cityText);

		mchntTypeText = (TextView) findViewById(R.id.mchnt_type);
		mchntTypeText.setOnClickListener(this);

		okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(this);

		openPartyText = (TextView) findViewById(R.id.tuo_zhan);

		mchntNameEdit = (EditText) findViewById(R.id.mchnt_name);
		mchntNameEdit.setOnFocusChangeListener(this);
		mchntNameEdit.setOnClickListener(this);
		mchntNameEdit.requestFocus();

		mchntSimpleNameEdit = (EditText) findViewById(R.id.mchnt_simple_name);
		mchntSimpleNameEdit.setOnFocusChangeListener(this);
		mchntSimpleNameEdit.setOnClickListener(this);

		linkerNameEdit = (EditText) findViewById(R.id.linker_name);
		linkerNameEdit.setOnFocusChangeListener(this);

		linkerPhoneEdit = (EditText) findViewById(R.id.linker_phone);
		linkerPhoneEdit.setOnFocusChangeListener(this);
		linkerPhoneEdit.setOnClickListener(this);

		addressEdit = (EditText) findViewById(R.id.address);
		addressEdit.setOnFocusChangeListener(this);
		addressEdit.setOnClickListener(this);

		mainScanCheck = (CheckBox) findViewById(R.id.zhu_sao);

		storeCodeEdit = (EditText) findViewById(R.id.store_code);

		scanRateText = (TextView) findViewById(R.id.kou_lv);
		scanRateText.setOnFocusChangeListener(this);
		scanRateText.setOnClickListener(this);

		// The dictionary request is skipped when the activity is already finishing.
		if (!isFinishing()) {
			requestManager.sendRequest(RUWANG_BASE_DICT,
					new RuwangRequests().getBaseDict());
		}
		// 手机定位
		locationHelper = LocationManager.getInstance();
		// On a null result a second request without a callback is started and a toast asks for
		// location permission; otherwise a non-empty resolved address overwrites whatever
		// addressEdit holds.
		locationHelper.requestLocationWithTimeout(this,
				new LocationManager.LocationCallback() {

					@Override
					public void onLocationReceived(LocationInfo locationInfo) {
						if (locationInfo == null) {
							locationHelper.requestLocation(getBaseContext(),
									null);
							ToastUtils.show(getBaseContext(), "位置信息暂时无法获取,请检查定位权限");
						} else {
							longitude = locationInfo.longitude;
							latitude = locationInfo.latitude;
							String mapAddress = locationInfo.address;
							if (StringUtil.isNotEmpty(mapAddress)) {
								addressEdit.setText(mapAddress);
							}
						}
					}
				}, 3L);
	}
	
	

	@Override
	public final void onSuccess(int requestType, BaseResp response) {
		switch (requestType) {
		case RUWANG_BASE_DICT:
			baseDict = BaseRequestFactory.parseResponse(response,
					RuWangGetBaseDict.class);
			if(baseDict!=null){
				openPartyText.setText(baseDict.openPartyName);
			}
			break;
		case RUWANG_SAVE:
			// The next step gets the save result, the loaded detail (null for a new application)
			// and editMode; it is started for a result so its returned info can update
			// mchtOpenSaveInfo.
			mchtOpenSaveInfo = BaseRequestFactory.parseResponse(response, MchtOpenSaveInfo.class);
			Intent intent =new Intent(this, AddRuWangNextActitvity.class );
			intent.putExtra("mchtOpenSaveInfo", mchtOpenSaveInfo);
			intent.putExtra("ruwangListItemInfo", ruwangDetail);
			intent.putExtra("isEditRuWang", editMode);
			startActivityForResult(intent, RUWANG_SAVE_NEXT);
			break;
		case RUWANG_DELETE:
			ToastUtils.show(this, "删除成功");
			   this.finish();
			break;
		case RUWANG_DETAIL:
			ruwangDetail = BaseRequestFactory.parseResponse(response,
					RuwangDetailInfo.class);
			if (ruwangDetail != null) {
				// The merchant-code row shows only when the loaded record has a non-empty code.
				if(ruwangDetail == null || TextUtils.isEmpty(ruwangDetail.getMchntCode())){
					mchntCodeLayout.setVisibility(View.GONE);
				}else{
					mchntCodeLayout.setVisibility(View.VISIBLE);
					mchntCodeText.setText(ruwangDetail.getMchntCode());
				}
				cityPicker.provinceCode=ruwangDetail.getProvince();
				cityPicker.areaCode=ruwangDetail.getArea();
				cityPicker.cityCode=ruwangDetail.getCity();
				cityText.setText(ruwangDetail.getCityName()+ruwangDetail.getAreaName());
				mchntNameEdit.setText(ruwangDetail.getMchntName());
				mchntSimpleNameEdit
						.setText(ruwangDetail.getMchntSimpleName());
				mchntTypeText.setText(ruwangDetail.getRealMchntTypeName());
				linkerNameEdit.setText(ruwangDetail.getLinkerName());
				linkerPhoneEdit.setText(ruwangDetail.getLinkerPhone());
				addressEdit.setText(ruwangDetail.getAddress());
				storeCodeEdit.setText(ruwangDetail.getStoreCode());
				String scanRate = ruwangDetail.getScanRate();
				scanRateText.setText(String.valueOf(scanRate));
				// The watcher is attached only after a detail loads, so the two-decimal limit
				// applies only in edit mode.
				scanRateText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// keep at most two digits after the decimal point
						String tempString = s.toString();
						int posDot = tempString.indexOf(".");
						if (posDot > 0) {
							// Example: "1.234" has its dot at index 1 and 3 decimals, so index 4
							// is deleted, leaving "1.23". A leading dot (posDot 0) is not checked.
							if (tempString.length() - posDot - 1 > 2) {
								s.delete(posDot + 3, posDot + 4);
							}
						}
					}
				});
			}
			break;
		}

	}

	@Override
	public final void onFailure(int requestType, String code) {
		// Every request type fails the same way: a toast of the returned code.
		ToastUtils.show(this, code);
	}
	
	private void onConfirm(){
		// Fields are checked in screen order; only the first empty or invalid one is reported, and
		// nothing is sent.
		if (TextUtils.isEmpty(mchntNameEdit.getText().toString())) {
			ToastUtils.show(this, R.string.mchnt_name_hint);
		} else if (TextUtils.isEmpty(mchntSimpleNameEdit.getText()
				.toString())) {
			ToastUtils.show(this, R.string.mchnt_simple_name_hint);
		} else if (TextUtils.isEmpty(cityText.getText().toString())) {
			ToastUtils.show(this, "请选择受理地区");
		} else if (TextUtils.isEmpty(linkerNameEdit.getText().toString())) {
			ToastUtils.show(this, R.string.linker_name_hint);
		} else if (TextUtils.isEmpty(linkerPhoneEdit.getText()
				.toString())) {
			ToastUtils.show(this, R.string.linker_phone_hint);
		} else if (!StringUtil.isMobileNumber(linkerPhoneEdit.getText()
				.toString())) {
			ToastUtils.show(this, "请输入正确的手机号");
		} else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
			ToastUtils.show(this, R.string.address_hint);
		} else if (TextUtils.isEmpty(scanRateText.getText().toString())) {
			ToastUtils.show(this, "请输入正确的扣率");
		}else { 
			boolean flag = true;
			// A lone "." is rejected before Double.valueOf would be asked to parse it.
			if (scanRateText.getText().toString().equals(".")) {
				flag = false;
				ToastUtils.show(this, "请输入正确的扣率");
			} else {
				// The rate is typed as a percent: "0.6" gives 0.006 and passes, while "1.5" gives
				// 0.015 and is rejected, so accepted input is above 0 up to 1.
				double rate = Double.valueOf(scanRateText.getText()
						.toString()) / 100;
				if (rate <= 0 || rate > 0.01) {
					flag = false;
					ToastUtils.show(this, "请输入正确的扣率");
				}
			}
			if (flag) {
				// If the dictionary has not loaded, the save is skipped without any message.
				if(baseDict != null){
					MchtOpenSaveParam mchtOpenSaveParam = new MchtOpenSaveParam();
					mchtOpenSaveParam.setAddress(addressEdit
							.getText().toString());
					
					mchtOpenSaveParam.setCity(cityPicker.cityCode);
					mchtOpenSaveParam.setArea(cityPicker.areaCode);
					mchtOpenSaveParam.setProvince(cityPicker.provinceCode);
					
					mchtOpenSaveParam.setLatitude(latitude);
					mchtOpenSaveParam.setLongitude(longitude);
					mchtOpenSaveParam.setLinkerName(linkerNameEdit
							.getText().toString());
					mchtOpenSaveParam.setLinkerPhone(linkerPhoneEdit
							.getText().toString());
					mchtOpenSaveParam.setMchntName(mchntNameEdit.getText()
							.toString());
					mchtOpenSaveParam.setMchntSimpleName(mchntSimpleNameEdit
							.getText().toString());
					mchtOpenSaveParam.setOpenPartyId(baseDict.openPartyId);
					mchtOpenSaveParam.setOpenPartyName(baseDict.openPartyName);
					mchtOpenSaveParam.setOpenPartyNo(baseDict.openPartyNo);
					Map<String, String> mcc = baseDict.mcc;

					String mchntType = mchntTypeText.getText()
							.toString();
					String mchntTypeCode = "";
					// The code is found by reverse lookup of the shown type name in the mcc
					// values, and the first match wins; with no match the code stays an empty
					// string.
					for (Map.Entry<String, String> entry : mcc.entrySet()) {
						if (mchntType.equals(entry.getValue())) {
							mchntTypeCode = entry.getKey();
							break;
						}
					}
					mchtOpenSaveParam.setRealMchntType(mchntTypeCode);
					if (StringUtil.isNotEmpty(storeCodeEdit.getText().toString())) {
						mchtOpenSaveParam.setStoreCode(storeCodeEdit
								.getText().toString());
					}
					String scanRate = scanRateText.getText()
							.toString();
					// The percent value is reformatted through Double, for example "0.60" becomes
					// "0.6"; the earlier empty check means the 0 branch is not reached here.
					mchtOpenSaveParam.setScanRate(String
							.valueOf(!TextUtils.isEmpty(scanRate) ? Double
									.valueOf(scanRate) : 0));
					mchtOpenSaveParam.setScanSwitch("1");
					// A new application is submit type "2" when it came from QR-code merchant info
					// and "1" otherwise; an edit keeps the record's own type.
					if (ruwangDetail == null) {
						if (qrCodeMchtInfo != null) {
							mchtOpenSaveParam.setSubmitType("2");
						} else {
							mchtOpenSaveParam.setSubmitType("1");
						}
					} else {
						mchtOpenSaveParam.setSubmitType(ruwangDetail
								.getSubmitType());
					}
					// The code is taken from the label text even when its row is hidden.
					mchtOpenSaveParam.setMchntCode(mchntCodeText.getText().toString());
					if (ruwangDetail != null) {
						mchtOpenSaveParam.setId((long) ruwangDetail.getId());
					}
					// Checked after the detail id so that the id from the latest save or next-step
					// result takes precedence.
					if (mchtOpenSaveInfo != null) {
						mchtOpenSaveParam.setId(Long.valueOf(mchtOpenSaveInfo.getId()));
					}
					requestManager.sendRequest(
							RUWANG_SAVE,
							new RuwangRequests().createRequest("mchtOpen/save",
									mchtOpenSaveParam));
				}
				
			}
			
		}
	}
	
	
	
	private AddressPickerPopup cityPicker;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The next step returns its save info under the key "id"; the result code is not checked.
		if(requestCode == RUWANG_SAVE_NEXT && data!= null){
			mchtOpenSaveInfo = (MchtOpenSaveInfo) data.getSerializableExtra("id");
		}
	}
	
	
	/**
	 * Built on the first merchant-type tap and reused, so its list reflects the dictionary at that
	 * moment.
	 */
	private Dialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// The city picker is closed before validation so it does not stay over the screen.
			if (cityPicker.isShowing()) {
				cityPicker.dismiss();
			}
			onConfirm();
			break;
		case R.id.mchnt_name:
		case R.id.mchnt_simple_name:
		case R.id.linker_name:
		case R.id.linker_phone:
		case R.id.address:
		case R.id.kou_lv:
			if (cityPicker.isShowing()) {
				cityPicker.dismiss();
			}
			break;
		case R.id.mchnt_type:
			if (cityPicker.isShowing()) {
				cityPicker.dismiss();
			}
			if (baseDict != null) {
				if (dialog == null) {
					final List<String> list = new ArrayList<String>();
					Map<String, String> mcc = baseDict.mcc;
					if (mcc != null && !mcc.isEmpty()) {
						// Because compare always returns 1, each key is placed after all earlier
						// ones and none count as duplicates, so the list keeps mcc's iteration
						// order.
						TreeMap<String, String> treeMap = new TreeMap<String, String>(
								new Comparator<String>() {

									@Override
									public int compare(String arg0, String arg1) {
										return 1;
									}
								});
						treeMap.putAll(mcc);
					
						for (Map.Entry<String, String> entry : treeMap
								.entrySet()) {
							list.add(entry.getValue());
						}
					}

					BaseListAdapter<String> adapter = new BaseListAdapter<String>(
							this, list) {

						@Override
						public int getLayoutId() {
							return R.layout.wifi_select_item;
						}

						@Override
						public View bindView(int position, View convertView,
								BaseListAdapter<String>.ViewHolder holder) {
							TextView view = (TextView) holder.findView(R.id.text);
							view.setText(list.get(position));
							return convertView;
						}
					};
					// Picking a row writes the type name into mchntTypeText; onConfirm later maps
					// that name back to its code.
					dialog = new DialogHelper().showBottomListDialog(this,
							null, adapter, new DialogHelper.PositionSelectedListener() {
								@Override
								public void onPositionSelected(int position) {
									mchntTypeText.setText(list.get(position));
								}
							});
				}
				dialog.show();
			}
			break;
		case R.id.city_layout:
			//隐藏键盘
			InputMethodManager imm=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden through mchntNameEdit's window token before the picker is
			// shown over main_view.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(mchntNameEdit.getWindowToken(), 0);
			}
			cityPicker.showPicker(findViewById(R.id.main_view));
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is ignored, so the picker closes whenever one of these fields gains or loses
		// focus.
		switch (v.getId()) {
		case R.id.ok_btn:
		case R.id.mchnt_name:
		case R.id.mchnt_simple_name:
		case R.id.mchnt_type:
		case R.id.linker_name:
		case R.id.linker_phone:
		case R.id.address:
		case R.id.kou_lv:
			if (cityPicker.isShowing()) {
				cityPicker.dismiss();
			}
			break;

		default:
			break;
		}
	}
}
