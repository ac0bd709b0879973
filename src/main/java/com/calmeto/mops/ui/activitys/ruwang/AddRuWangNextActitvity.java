/*
 * Second step of a merchant onboarding form: it collects the settlement account (type, holder
 * name, card number, issuing bank, license, ID number, phone) and five groups of uploaded photos,
 * then validates the form and submits it with the mchtOpen/submit request. The account type radio
 * switches between the personal ("1") and company ("2") layouts and rules. Personal card numbers
 * are looked up over the network to fill in the bank; company users pick the bank from a
 * dictionary list. Network replies come back through onSuccess and onFailure, told apart by task
 * codes. The form is saved to shared preferences on every pause and restored on resume when the
 * saved id matches the current record.
 */
package com.calmeto.mops.ui.activitys.ruwang;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.intsig.ccrengine.CCREngine;
import com.intsig.ccrengine.ISCardScanActivity;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.RuwangRequests;
import com.calmeto.mops.manager.api.DictApi;
import com.calmeto.mops.manager.api.ImageUploadApi;
import com.calmeto.mops.manager.model.MapAdapterItem;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.ruwang.MchtOpenSubmitParam;
import com.calmeto.mops.manager.request.ruwang.MchtopenGetbankParam;
import com.calmeto.mops.manager.response.ruwang.MchtOpenSaveInfo;
import com.calmeto.mops.manager.response.ruwang.MchtopenGetbank;
import com.calmeto.mops.manager.response.ruwang.RuwangDetailInfo;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ConfirmClickListener;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.PickImgViewWithUpload;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * Implements View.OnClickListener only for the bank name field, which showCompanyFields registers
 * with this activity, so taps reach onClick below.
 */
public class AddRuWangNextActitvity extends BaseActivity implements View.OnClickListener {
	private TextView mchntNumberText;

	/**
	 * Both markers are shown only in company mode by showCompanyFields and hidden again by
	 * showPersonalFields.
	 */
	TextView licenseMastText;
	TextView businessPhotoesMastText;

	ImageView bankCameraView;

	/**
	 * Stays null until a CMD_QRY_OPEN_BANKS reply arrives; each key becomes an issuerId and each
	 * value an issuerName when the user picks an entry in the bank list dialog.
	 */
	java.util.HashMap<String, String> issuerMap;
	TextView openBankNameText;

	Button okButton;

	EditText licenseEdit;

	EditText acctIdNoEdit;

	EditText acctPhoneEdit;

	RelativeLayout acctIdNoLayout;

	RelativeLayout acctPhoneLayout;

	LinearLayout cardPhotoesLayout;

	LinearLayout idCardUserPhotoesLayout;

	private RadioGroup acctTypeGroup;

	private RadioButton personalRadio;

	private RadioButton companyRadio;

	EditText cardNoEdit;
	/**
	 * Set by the scroll view's touch handler when the card number text differs from
	 * lastCheckedCardNo, and cleared by a successful bank lookup.
	 */
	boolean cardNoChanged;

	EditText acctNameEdit;

	/**
	 * "1" means personal and "2" means company; validation, buildSubmitParam, field visibility and
	 * the bank lookup path all branch on this value.
	 */
	String acctType = "1";

	PickImgViewWithUpload businessPhotoesView;

	private PickImgViewWithUpload idCardUserPhotoesView;

	PickImgViewWithUpload cardPhotoesView;

	PickImgViewWithUpload shopPhotoesView;

	PickImgViewWithUpload protocolPhotoesView;

	/**
	 * Rebuilt from the picker views' uploaded URLs each time buildSubmitParam runs, so their
	 * contents only reflect the latest build.
	 */
	private ArrayList<String> businessPhotoList = new ArrayList<String>();
	private ArrayList<String> cardPhotoList = new ArrayList<String>();
	private ArrayList<String> shopPhotoList = new ArrayList<String>();
	private ArrayList<String> protocolPhotoList = new ArrayList<String>();
	private ArrayList<String> idCardUserPhotoList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ruwang_next);
		topBarManager.setTitle("添加商户");
		bankRequestHelper = new ImageUploadApi(this);
		licenseRequestHelper = new ImageUploadApi(this);
		shopRequestHelper = new ImageUploadApi(this);
		protocolRequestHelper = new ImageUploadApi(this);
		idCardRequestHelper = new ImageUploadApi(this);
		licenseEdit = (EditText) findViewById(R.id.license);
		acctIdNoEdit = (EditText) findViewById(R.id.acctIdNo);
		acctPhoneEdit = (EditText) findViewById(R.id.acctPhone);
		acctIdNoLayout = (RelativeLayout) findViewById(R.id.acctIdNoLayout);
		acctPhoneLayout = (RelativeLayout) findViewById(R.id.acctPhoneLayout);
		cardPhotoesLayout = (LinearLayout) findViewById(R.id.cardPhotoesLayout);
		idCardUserPhotoesLayout = (LinearLayout) findViewById(R.id.idCardUserPhotoesLayout);

		businessPhotoesView = (PickImgViewWithUpload) findViewById(R.id.business_photoes);
		// validateForm checks the same upper limits again: 2 for business and ID card photos, 5
		// for shop and protocol photos.
		businessPhotoesView.setImgMaxNum(2);
		cardPhotoesView = (PickImgViewWithUpload) findViewById(R.id.card_photoes);
		cardPhotoesView.setImgMaxNum(2);
		protocolPhotoesView = (PickImgViewWithUpload) findViewById(R.id.protocol_photoes);
		protocolPhotoesView.setImgMaxNum(5);
		idCardUserPhotoesView = (PickImgViewWithUpload) findViewById(R.id.idCardUserPhotoes);
		idCardUserPhotoesView.setImgMaxNum(1);
		shopPhotoesView = (PickImgViewWithUpload) findViewById(R.id.shop_photoes);
		shopPhotoesView.setImgMaxNum(5);
		licenseMastText = (TextView) findViewById(R.id.licenseMast);
		businessPhotoesMastText = (TextView) findViewById(R.id.businessPhotoesMast);
		personalRadio = (RadioButton) findViewById(R.id.radio0);
		companyRadio = (RadioButton) findViewById(R.id.radio1);
		acctTypeGroup = (RadioGroup) findViewById(R.id.acctType);
		// Switching the radio rewrites acctType and the visible fields; checking a button from
		// code below runs this listener as well, whenever the checked id changes.
		acctTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					showPersonalFields();
					break;
				case R.id.radio1:
					showCompanyFields();
					break;
				default:
					break;
				}
			}
		});
		acctNameEdit = (EditText) findViewById(R.id.acctName);
		cardNoEdit = (EditText) findViewById(R.id.card_no);
		openBankNameText = (TextView) findViewById(R.id.open_bank_name);
		// saveInfo must be set for this screen to work: buildSubmitParam and onResume both read
		// its id without a null check.
		if (getIntent() != null) {
			saveInfo = (MchtOpenSaveInfo) getIntent().getSerializableExtra("mchtOpenSaveInfo");
		}
		mchntNumberText = (TextView) findViewById(R.id.mchnt_number);
		// The merchant code row is shown only when the record already has a non-empty code.
		if (saveInfo != null && !TextUtils.isEmpty(saveInfo.getMchntCode())) {
			RelativeLayout mchntNumberLayout = (RelativeLayout) findViewById(R.id.mchnt_number_layout);
			mchntNumberLayout.setVisibility(View.VISIBLE);
			mchntNumberText.setText(saveInfo.getMchntCode());
		}
		okButton = (Button) findViewById(R.id.ok_btn);
		// The listener's onConfirm hook is its own method and is separate from the activity's
		// onConfirm, which checks business photo uploads.
		okButton.setOnClickListener(new ConfirmClickListener() {
			@Override
			protected void onConfirm() {
				if (validateForm()) {
					submitForm();
				}
			}
		});
		// In this class the button is only enabled by the photo upload listeners and by a photo
		// picker result in onActivityResult, so the user must add or remove a photo before they
		// can submit.
		okButton.setEnabled(false);
		bankCameraView = (ImageView) findViewById(R.id.bankCamera);
		// acctType still holds its default "1" at this point, so the scan camera starts visible;
		// the radio listener hides it later for company accounts.
		if (acctType.equals("2")) {
			bankCameraView.setVisibility(View.GONE);
		} else {
			bankCameraView.setVisibility(View.VISIBLE);
		}
		bankCameraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCardScan();
			}
		});
		findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddRuWangNextActitvity.this, CommonWebActivity.class);
				intent.putExtra("ACTIVITY_TITLE", "特约商户受理银联扫码支付协议书");
				intent.putExtra("VALUE", ApiUrlConfig.getInstance().merchantAccessAgreementUrl);
				startActivity(intent);

			}
		});
		// In personal mode, a card field that loses focus with non-empty text starts a bank
		// lookup, unless the activity is finishing.
		cardNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (acctType.equals("1")) {
					if (!v.hasFocus()) {
						if (!TextUtils.isEmpty(cardNoEdit.getText().toString())) {
							// 查询银行名称
							if (!AddRuWangNextActitvity.this.isFinishing()) {

								loadBankInfo(cardNoEdit.getText().toString());
							}
						}
					}
				}
			}
		});
		ScrollView mainView = (ScrollView) findViewById(R.id.main_view);
		// Touching the scroll view compares the card text with the last number looked up. If it
		// changed, focus moves to the bank name view, the card field loses focus, and its focus
		// listener runs the lookup. For example, if "6222" was checked and the text is now "6223",
		// the flag turns true and focus moves.
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (acctType.equals("1")) {
					if (!TextUtils.isEmpty(cardNoEdit.getText().toString())
							&& !lastCheckedCardNo.equals(cardNoEdit.getText().toString())) {
						cardNoChanged = true;
					} else if (lastCheckedCardNo.equals(cardNoEdit.getText().toString())) {
						cardNoChanged = false;
					}
					if (cardNoChanged) {

						focusView(openBankNameText);
					}
				}
				// Returning false leaves the touch for the scroll view to handle, so scrolling
				// still works.
				return false;
			}
		});
		if (getIntent() != null) {
			ruwangDetailInfo = (RuwangDetailInfo) getIntent().getSerializableExtra("ruwangListItemInfo");
		}
		// An existing application passed in by the caller fills the form before the saved draft is
		// applied in onResume.
		if (ruwangDetailInfo != null) {
			acctNameEdit.setText(ruwangDetailInfo.getAcctName());
			cardNoEdit.setText(ruwangDetailInfo.getCardNo());
			licenseEdit.setText(ruwangDetailInfo.getLicense());

			acctIdNoEdit.setText(ruwangDetailInfo.getAcctIdNo());
			acctPhoneEdit.setText(ruwangDetailInfo.getAcctPhone());
			// Any acct type other than "1", including an unknown value, selects the company radio;
			// a null type leaves the radio as it is.
			if (ruwangDetailInfo.getAcctType() != null) {
				if (ruwangDetailInfo.getAcctType().equals("1")) {
					personalRadio.setChecked(true);
				} else {
					companyRadio.setChecked(true);
				}
			}
			issuerName = ruwangDetailInfo.getIssuerName();
			issuerId = ruwangDetailInfo.getIssuerId();
			openBankNameText.setText(issuerName);
			businessPhotoesView.setImageUrls(ruwangDetailInfo.getBusinessPhotoes());
			protocolPhotoesView.setImageUrls(ruwangDetailInfo.getProtocolPhotoes());
			shopPhotoesView.setImageUrls(ruwangDetailInfo.getShopPhotoes());
			cardPhotoesView.setImageUrls(ruwangDetailInfo.getIdCardPhotoes());
			idCardUserPhotoesView.setImageUrls(ruwangDetailInfo.getIdCardUserPhotoes());
		}
		// Gives the license field focus, so the card field does not start focused and cannot start
		// a lookup right away.
		focusView(licenseEdit);
		// All five views use the same check: the submit button is enabled only when none of the
		// five upload groups has an entry still marked as uploading. These listeners only enable
		// the button and never disable it.
		shopPhotoesView.setImgUploadListener(new PickImgViewWithUpload.ImgUploadListener() {
			@Override
			public void onImageRemoved() {
				if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading()
						&& !isProtocolPhotoUploading() && !isShopPhotoUploading()) {
					okButton.setEnabled(true);
				}
			}

			@Override
			public void onImageAdded() {
				if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading()
						&& !isProtocolPhotoUploading() && !isShopPhotoUploading()) {
					okButton.setEnabled(true);
				}
			}
		});
		protocolPhotoesView.setImgUploadListener(new PickImgViewWithUpload.ImgUploadListener() {
			@Override
			public void onImageRemoved() {
				if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading()
						&& !isProtocolPhotoUploading() && !isShopPhotoUploading()) {
					okButton.setEnabled(true);
				}
			}

			@Override
			public void onImageAdded() {
				if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading()
						&& !isProtocolPhotoUploading() && !isShopPhotoUploading()) {
					okButton.setEnabled(true);
				}
			}
		});
		idCardUserPhotoesView.setImgUploadListener(new PickImgViewWithUpload.ImgUploadListener() {
			@Override
			public void onImageRemoved() {
				if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading()
						&& !isProtocolPhotoUploading() && !isShopPhotoUploading()) {
					okButton.setEnabled(true);
				}
			}

			@Override
			public void onImageAdded() {
				if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading()
						&& !isProtocolPhotoUploading() && !isShopPhotoUploading()) {
					okButton.setEnabled(true);
				}
			}
		});

		businessPhotoesView.setImgUploadListener(new PickImgViewWithUpload.ImgUploadListener() {
			@Override
			public void onImageRemoved() {
				if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading()
						&& !isProtocolPhotoUploading() && !isShopPhotoUploading()) {
					okButton.setEnabled(true);
				}
			}

			@Override
			public void onImageAdded() {
				if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading()
						&& !isProtocolPhotoUploading() && !isShopPhotoUploading()) {
					okButton.setEnabled(true);
				}

			}
		});
		cardPhotoesView.setImgUploadListener(new PickImgViewWithUpload.ImgUploadListener() {
			@Override
			public void onImageRemoved() {
				if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading()
						&& !isProtocolPhotoUploading() && !isShopPhotoUploading()) {
					okButton.setEnabled(true);
				}
			}

			@Override
			public void onImageAdded() {
				if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading()
						&& !isProtocolPhotoUploading() && !isShopPhotoUploading()) {
					okButton.setEnabled(true);
				}
			}
		});
		// "isEditRuWang" only changes the title; the same save and submit flow runs either way.
		if (getIntent() != null) {
			boolean isEditRuwang = getIntent().getBooleanExtra("isEditRuWang", false);
			if (isEditRuwang) {
				topBarManager.setTitle("编辑申请");
			}
			// The back button reports RESULT_OK to the caller and closes the screen without saving
			// any more than onPause already does.
			topBarManager.setLeftClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", saveInfo);
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}

	

	/**
	 * Each pause stores the current form under "ruwangtempdata". The draft carries saveInfo's id,
	 * so onResume can tell which record it belongs to.
	 */
	@Override
	protected void onPause() {
		// 保存到临时是数据仓库中
		super.onPause();
		Log.i("pengbei", "!333333");
		MchtOpenSubmitParam param = buildSubmitParam();
		// The old entry is removed before the new one is written, so a failed write cannot leave a
		// stale draft behind under the same key.
		PrefsUtil.removeString(AddRuWangNextActitvity.this, "ruwangtempdata");
		SharedPreferences perferences = getSharedPreferences("mpos_share", MODE_PRIVATE);
		PrefsUtil.putObject(perferences, "ruwangtempdata", param);

	}

	/**
	 * Restores the draft only when its id, turned into a string, equals saveInfo's id; for
	 * example, a stored 42 matches "42" but not "042".
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 将临时仓库中的数据取出来赋值给相应的控件
		SharedPreferences perferences = getSharedPreferences("mpos_share", MODE_PRIVATE);
		Log.i("pengbei", "!2222222");
		MchtOpenSubmitParam param = (MchtOpenSubmitParam) PrefsUtil.getObject(perferences, "ruwangtempdata");
		if (param != null && saveInfo.getId().equals(param.getId().toString())) {
			if (param != null) {
				acctNameEdit.setText(param.getAcctName());
				// onActivityResult runs before onResume, so a number that was just scanned is kept
				// rather than overwritten by the older draft.
				if (!cardScanned) {
					cardNoEdit.setText(param.getCardNo());
				}
				licenseEdit.setText(param.getLicense());
				acctIdNoEdit.setText(param.getAcctIdNo());
				acctPhoneEdit.setText(param.getAcctPhone());
				if (param.getAcctType() != null) {
					if (param.getAcctType().equals("1")) {
						personalRadio.setChecked(true);
					} else {
						companyRadio.setChecked(true);
					}
				}
				issuerName = param.getIssuerName();
				issuerId = param.getIssuerId();
				openBankNameText.setText(issuerName);
				// Once any photo pick has returned, photosPicked stays true, and later resumes no
				// longer restore draft photos. Without that pick, a view is filled from the draft
				// only when it has no uploaded URLs yet.
				if (!photosPicked) {
					if (businessPhotoesView.getSuccessFileUrl() == null
							|| businessPhotoesView.getSuccessFileUrl().size() <= 0) {
						businessPhotoesView.setImageUrls(param.getBusinessPhotoes());
					}
					if (protocolPhotoesView.getSuccessFileUrl() == null
							|| protocolPhotoesView.getSuccessFileUrl().size() <= 0) {
						protocolPhotoesView.setImageUrls(param.getProtocolPhotoes());
					}
					if (shopPhotoesView.getSuccessFileUrl() == null
							|| shopPhotoesView.getSuccessFileUrl().size() <= 0) {
						shopPhotoesView.setImageUrls(param.getShopPhotoes());
					}
					if (cardPhotoesView.getSuccessFileUrl() == null
							|| cardPhotoesView.getSuccessFileUrl().size() <= 0) {
						cardPhotoesView.setImageUrls(param.getIdCardPhotoes());
					}
					if (idCardUserPhotoesView.getSuccessFileUrl() == null
							|| idCardUserPhotoesView.getSuccessFileUrl().size() <= 0) {
						idCardUserPhotoesView.setImageUrls(param.getIdCardUserPhotoes());
					}
				}
			}
		}
		// The scan flag is cleared after each resume, so it protects only the resume that directly
		// follows a scan.
		cardScanned = false;

	}

	/**
	 * Reports whether any business photo is still uploading. It merges the view's uploading map
	 * into a field map and returns true on the first true value. The field map is never cleared,
	 * so keys seen earlier stay in it with their last merged value.
	 */
	boolean onConfirm() {
		businessUploadingMap.putAll(businessPhotoesView.getUploadingMap());
		boolean isUpLoading = false;
		for (Entry<String, Boolean> each : businessUploadingMap.entrySet()) {
			String key = each.getKey();
			Boolean value = each.getValue();
			if (value.booleanValue()) {
				isUpLoading = true;
				break;
			}
		}
		return isUpLoading;

	}

	/**
	 * Works the same way as onConfirm, but for the shop photo view and its own accumulated map.
	 */
	boolean isShopPhotoUploading() {
		shopUploadingMap.putAll(shopPhotoesView.getUploadingMap());
		boolean isUpLoading = false;
		for (Entry<String, Boolean> each : shopUploadingMap.entrySet()) {
			String key = each.getKey();
			Boolean value = each.getValue();
			if (value.booleanValue()) {
				isUpLoading = true;
				break;
			}
		}
		return isUpLoading;
	}

	/**
	 * Works the same way for the ID card photo view.
	 */
	boolean isCardPhotoUploading() {
		cardUploadingMap.putAll(cardPhotoesView.getUploadingMap());
		boolean isUpLoading = false;
		for (Entry<String, Boolean> each : cardUploadingMap.entrySet()) {
			String key = each.getKey();
			Boolean value = each.getValue();
			if (value.booleanValue()) {
				isUpLoading = true;
				break;
			}
		}
		return isUpLoading;
	}

	/**
	 * Works the same way for the ID card holder photo view.
	 */
	boolean isIdCardUserPhotoUploading() {
		idCardUserUploadingMap.putAll(idCardUserPhotoesView.getUploadingMap());
		boolean isUpLoading = false;
		for (Entry<String, Boolean> each : idCardUserUploadingMap.entrySet()) {
			String key = each.getKey();
			Boolean value = each.getValue();
			if (value.booleanValue()) {
				isUpLoading = true;
				break;
			}
		}
		return isUpLoading;
	}

	/**
	 * Works the same way for the protocol photo view.
	 */
	boolean isProtocolPhotoUploading() {
		protocolUploadingMap.putAll(protocolPhotoesView.getUploadingMap());
		boolean isUpLoading = false;
		for (Entry<String, Boolean> each : protocolUploadingMap.entrySet()) {
			String key = each.getKey();
			Boolean value = each.getValue();
			if (value.booleanValue()) {
				isUpLoading = true;
				break;
			}
		}
		return isUpLoading;
	}

	/**
	 * Personal mode shows the ID number, phone and both ID photo sections and the scan camera, and
	 * hides the company markers.
	 */
	private void showPersonalFields() {
		acctType = "1";
		acctIdNoLayout.setVisibility(View.VISIBLE);
		acctPhoneLayout.setVisibility(View.VISIBLE);
		cardPhotoesLayout.setVisibility(View.VISIBLE);
		idCardUserPhotoesLayout.setVisibility(View.VISIBLE);
		licenseMastText.setVisibility(View.GONE);
		businessPhotoesMastText.setVisibility(View.GONE);
		bankCameraView.setVisibility(View.VISIBLE);
		cardNoEdit.setHint(R.string.card_no_hint);
		acctNameEdit.setHint(getResources().getString(R.string.card_user_name_hint1));
		findViewById(R.id.tv_mentoustar).setVisibility(View.GONE);
	}

	/**
	 * Company mode hides the personal-only sections and the scan camera and shows the required
	 * markers.
	 */
	private void showCompanyFields() {
		acctType = "2";
		acctIdNoLayout.setVisibility(View.GONE);
		acctPhoneLayout.setVisibility(View.GONE);
		cardPhotoesLayout.setVisibility(View.GONE);
		idCardUserPhotoesLayout.setVisibility(View.GONE);
		licenseMastText.setVisibility(View.VISIBLE);
		businessPhotoesMastText.setVisibility(View.VISIBLE);
		bankCameraView.setVisibility(View.GONE);
		cardNoEdit.setHint(R.string.card_no_company_hint);
		acctNameEdit.setHint(getResources().getString(R.string.card_user_name_hint1));
		findViewById(R.id.tv_mentoustar).setVisibility(View.VISIBLE);
		// The bank dictionary is requested only while issuerMap is null, so switching back and
		// forth after one successful reply does not request it again.
		if (issuerMap == null) {
			requestManager.sendRequest(CMD_QRY_OPEN_BANKS, new DictApi().queryDictionary("mcht_open_bank"));
		}
		// The listener stays registered after switching back to personal mode, but onClick ignores
		// taps unless acctType is "2".
		openBankNameText.setOnClickListener(this);
	}

	/**
	 * The checks form one else-if chain, so only the first failing rule shows a toast. For
	 * example, a personal form with one uploaded ID card photo stops at the "front and back"
	 * message.
	 */
	private boolean validateForm() {
		boolean validateResult = true;
		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_check);
		if (!checkBox.isChecked()) {
			ToastUtils.show(AddRuWangNextActitvity.this, "请先同意商户入网协议再提交");
			validateResult = false;
		} else if (TextUtils.isEmpty(licenseEdit.getText().toString()) && acctType.equals("2")) {
			ToastUtils.show(AddRuWangNextActitvity.this, R.string.license_hint);
			validateResult = false;
		} else if (TextUtils.isEmpty(acctNameEdit.getText().toString())) {
			if (acctType.equals("1")) {

				ToastUtils.show(AddRuWangNextActitvity.this, R.string.card_user_name_hint1);
			} else {

				ToastUtils.show(AddRuWangNextActitvity.this, R.string.card_user_name_hint2);
			}
			validateResult = false;
		} else if (TextUtils.isEmpty(cardNoEdit.getText().toString())) {
			if (acctType.equals("1")) {
				ToastUtils.show(AddRuWangNextActitvity.this, R.string.card_no_hint);
			} else {

				ToastUtils.show(AddRuWangNextActitvity.this, R.string.card_no_company_hint);
			}
			validateResult = false;
		} else if (cardNoEdit.getText().toString().length() < 15) {
			ToastUtils.show(AddRuWangNextActitvity.this, "请输入正确的银行卡号");
			validateResult = false;
		} else if (TextUtils.isEmpty(openBankNameText.getText().toString())) {
			ToastUtils.show(AddRuWangNextActitvity.this, R.string.open_bank_name_hint);
			validateResult = false;
		} else if (TextUtils.isEmpty(acctIdNoEdit.getText().toString())
				&& acctType.equals("1")) {
			ToastUtils.show(AddRuWangNextActitvity.this, R.string.acctId_no_hint);
			validateResult = false;
		} else if (TextUtils.isEmpty(acctPhoneEdit.getText().toString())
				&& acctType.equals("1")) {
			ToastUtils.show(AddRuWangNextActitvity.this, R.string.acct_phone_hint);
			validateResult = false;
		} else if ((cardPhotoesView.getSuccessFileUrl() == null || cardPhotoesView.getSuccessFileUrl().size() <= 0)
				&& acctType.equals("1")) {
			ToastUtils.show(AddRuWangNextActitvity.this, "请上传身份证照片");
			validateResult = false;

		} else if ((cardPhotoesView.getSuccessFileUrl().size() < 2) && acctType.equals("1")) {
			ToastUtils.show(AddRuWangNextActitvity.this, "请上传身份证照片正反面");
			validateResult = false;
		} else if ((cardPhotoesView.getSuccessFileUrl().size() > 2) && acctType.equals("1")) {
			ToastUtils.show(AddRuWangNextActitvity.this, "身份证照片最多上传2张");
			validateResult = false;
		} else {
			// Shop, protocol and business photo limits are checked only after every field check
			// above has passed.
			Log.i("pengbei", "shopPhotoes.getImageFileInfosList()" + shopPhotoesView.getSuccessFileUrl().size());
			if (acctType.equals("2")
					&& (shopPhotoesView.getSuccessFileUrl() == null || shopPhotoesView.getSuccessFileUrl().size() <= 0)) {
				ToastUtils.show(AddRuWangNextActitvity.this, "请上传门头照片");
				validateResult = false;

			} else if (shopPhotoesView.getSuccessFileUrl().size() > 5) {
				ToastUtils.show(AddRuWangNextActitvity.this, "门头照片最多上传5张");
				validateResult = false;
			} else if (protocolPhotoesView.getSuccessFileUrl().size() > 5) {
				ToastUtils.show(AddRuWangNextActitvity.this, "拓展协议照片最多上传5张");
				validateResult = false;
			} else if ((businessPhotoesView.getSuccessFileUrl() == null
					|| businessPhotoesView.getSuccessFileUrl().size() <= 0)
					&& acctType.equals("2")) {
				ToastUtils.show(AddRuWangNextActitvity.this, "请上传营业执照片");
				validateResult = false;

			} else if (businessPhotoesView.getSuccessFileUrl().size() > 2) {
				ToastUtils.show(AddRuWangNextActitvity.this, "营业执照片最多上传2张");
				validateResult = false;
			}
		}
		return validateResult;
	}

	/**
	 * Builds the request before the upload check, and sends nothing while any of the five photo
	 * groups is still uploading.
	 */
	private void submitForm() {
		MchtOpenSubmitParam param = buildSubmitParam();
		if (onConfirm() || isCardPhotoUploading() || isIdCardUserPhotoUploading() || isProtocolPhotoUploading()
				|| isShopPhotoUploading()) {
			ToastUtils.show(AddRuWangNextActitvity.this, "图片正在上传，稍候再试");
			return;
		}
		// The reply arrives in onSuccess as CMD_SAVE_SUBMIT_INFO, or in onFailure with the same
		// code.
		requestManager.sendRequest(CMD_SAVE_SUBMIT_INFO, new RuwangRequests().createRequest("mchtOpen/submit", param));

	}

	/**
	 * Makes the view focusable in touch mode before requesting focus; without that, a TextView
	 * such as the bank name would not take focus from a touch flow.
	 */
	private static void focusView(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * Records the number before sending, so the touch handler treats it as already checked even if
	 * the lookup later fails.
	 */
	private void loadBankInfo(String cardNo) {
		lastCheckedCardNo = cardNo;
		if (!AddRuWangNextActitvity.this.isFinishing()) {
			MchtopenGetbankParam param = new MchtopenGetbankParam();
			// Spaces are removed only from the query, for example "6222 0212" becomes "62220212";
			// the text field keeps what the user typed.
			param.cardNo = cardNo.replaceAll(" ", "");
			requestManager.sendRequest(CMD_FETCH_OPEN_BANK_INFO,
					new RuwangRequests().createRequest("mchtOpen/getBank", param));
		}

	}

	/**
	 * Passed to every addPickedImages call below.
	 */
	private String compressRatio = "0.4";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 图片选择完成
		if (resultCode == 1004) {
			// A returning photo pick turns off draft photo restoring for the rest of this
			// activity's life; see onResume.
			photosPicked = true;
			// Unlike the upload listeners, this path can also disable the button when an upload is
			// still running.
			if (!onConfirm() && !isCardPhotoUploading() && !isIdCardUserPhotoUploading() && !isProtocolPhotoUploading()
					&& !isShopPhotoUploading()) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
			// Picked paths are used only when data is present and the request code is 0; any other
			// mix shows the "no data" toast instead.
			if (data != null && requestCode == 0) {
				// The picker view that started the pick is identified through the static
				// pickingViewId, not through the request code.
				switch (PickImgViewWithUpload.pickingViewId) {
				case R.id.business_photoes:
					ArrayList<String> imgList = (ArrayList<String>) data
							.getSerializableExtra("extra_result_items");
					businessPhotoesView.addPickedImages(imgList, compressRatio);
					break;
				case R.id.card_photoes:
					ArrayList<String> idCardPhotoList = (ArrayList<String>) data
							.getSerializableExtra("extra_result_items");
					cardPhotoesView.addPickedImages(idCardPhotoList, compressRatio);
					break;
				case R.id.idCardUserPhotoes:
					ArrayList<String> idCardUserPhotoList = (ArrayList<String>) data
							.getSerializableExtra("extra_result_items");
					idCardUserPhotoesView.addPickedImages(idCardUserPhotoList, compressRatio);
					break;
				case R.id.protocol_photoes:
					ArrayList<String> protocolList = (ArrayList<String>) data
							.getSerializableExtra("extra_result_items");
					protocolPhotoesView.addPickedImages(protocolList, compressRatio);
					break;
				case R.id.shop_photoes:
					ArrayList<String> shopList = (ArrayList<String>) data
							.getSerializableExtra("extra_result_items");
					shopPhotoesView.addPickedImages(shopList, compressRatio);
					break;
				default:
					break;
				}
			} else {
				// 未选择图片
				if (!AddRuWangNextActitvity.this.isFinishing()) {
					Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == REQUEST_CODE_CARD_SCAN) {
			// RESULT_OK fills the card field from the scan result and starts a bank lookup right
			// away, without waiting for a focus change.
			switch (resultCode) {
			case RESULT_OK:
				CCREngine.ResultData result = (CCREngine.ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
				Logger.debug(getClass(), "result.getCardNumber():" + result.getCardNumber());
				cardNoEdit.setText(result.getCardNumber());
				loadBankInfo(result.getCardNumber());
				cardScanned = true;
				break;
			// 0 is the value of RESULT_CANCELED; an error toast appears only if the scanner still
			// returned data.
			case 0:
				if (data != null) {
					Toast.makeText(AddRuWangNextActitvity.this, "Error >>> 0", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Request and task codes: 100 tells the scanner result apart in onActivityResult, and the CMD_
	 * codes tell the network replies apart in onSuccess and onFailure.
	 */
	private static final int REQUEST_CODE_CARD_SCAN = 100;
	private static final int CMD_FETCH_OPEN_BANK_INFO = 2001;
	private static final int CMD_SAVE_SUBMIT_INFO = 2006;
	private static final int CMD_QRY_OPEN_BANKS = 2008;
	private ImageUploadApi licenseRequestHelper;
	private ImageUploadApi shopRequestHelper;
	private ImageUploadApi protocolRequestHelper;
	private ImageUploadApi idCardRequestHelper;
	private ImageUploadApi bankRequestHelper;

	/**
	 * Starts the card scanner; its result comes back to onActivityResult under
	 * REQUEST_CODE_CARD_SCAN.
	 */
	private void startCardScan() {
		Intent intent = new Intent(this, ISCardScanActivity.class);
		// 设置相机的APP KEY
		intent.putExtra("EXTRA_KEY_APP_KEY", "YOUR_CCR_APP_KEY");
		// 是否显示银行卡图片
		intent.putExtra("EXTRA_KEY_GET_NUMBER_IMG", true);
		// 屏幕朝向设置
		intent.putExtra("EXTRA_KEY_ORIENTATION", "ORIENTATION_VERTICAL");
		startActivityForResult(intent, REQUEST_CODE_CARD_SCAN);
	}

	/**
	 * Filled from the "mchtOpenSaveInfo" extra; its id is parsed as a Long in buildSubmitParam, so
	 * a non-numeric id throws NumberFormatException.
	 */
	MchtOpenSaveInfo saveInfo;
	private RuwangDetailInfo ruwangDetailInfo;

	/**
	 * Per-view snapshots of upload state, keyed as the picker views key them; true means still
	 * uploading.
	 */
	private HashMap<String, Boolean> shopUploadingMap = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> protocolUploadingMap = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> businessUploadingMap = new HashMap<String, Boolean>();

	private HashMap<String, Boolean> cardUploadingMap = new HashMap<String, Boolean>();
	private HashMap<String, Boolean> idCardUserUploadingMap = new HashMap<String, Boolean>();

	private boolean photosPicked;

	/**
	 * Set only after a successful scan and cleared at the end of the next onResume.
	 */
	private boolean cardScanned;

	/**
	 * Starts empty, so any non-empty card text counts as changed until the first lookup.
	 */
	String lastCheckedCardNo = "";
	String issuerId;
	String issuerName;

	@Override
	public void onFailure(int taskCode, final String message) {
		ToastUtils.show(AddRuWangNextActitvity.this, message);
		switch (taskCode) {
		case CMD_FETCH_OPEN_BANK_INFO:
			cardNoChanged = true;
			focusView(cardNoEdit);
			break;
		// Upload failures only clear the pending flag tied to their task code.
		case API_UPLOAD_CARD_PIC:

			request2002Pending = false;
			break;
		case API_UPLOAD_BUSINESS_PIC:

			request2003Pending = false;
			break;
		case API_UPLOAD_SHOP_PIC:

			request2004Pending = false;
			break;
		case API_UPLOAD_PROTOCOL_PIC:

			request2005Pending = false;
			break;
		case API_UPLOAD_ID_CARD_USER_PIC:

			request2007Pending = false;
			break;
		default:
			break;
		}

	}

	private boolean request2002Pending = false;
	private boolean request2003Pending = false;
	private boolean request2004Pending = false;
	private boolean request2005Pending = false;
	private boolean request2007Pending = false;
	private AlertDialog cityDialog;

	@Override
	public void onSuccess(int taskCode, BaseResp resp) {
		switch (taskCode) {
		case CMD_FETCH_OPEN_BANK_INFO:
			// A successful lookup overwrites issuerId and issuerName, including a bank chosen by
			// hand, and clears cardNoChanged.
			MchtopenGetbank openBank = BaseRequestFactory.parseResponse(resp, MchtopenGetbank.class);
			issuerId = openBank.getIssuerId();
			issuerName = openBank.getIssuerName();
			openBankNameText.setText(issuerName);
			cardNoChanged = false;
			break;

		case CMD_SAVE_SUBMIT_INFO:
			// After a successful submit, the success screen opens with the returned record and
			// this screen finishes; onPause still runs and writes the draft on the way out.
			MchtOpenSaveInfo saveInfo = BaseRequestFactory.parseResponse(resp, MchtOpenSaveInfo.class);
			Intent intent = new Intent(this, RuwangSubmitSuccessActivity.class);
			intent.putExtra("mchtOpenSaveInfo", saveInfo);
			startActivity(intent);
			finish();
			break;

		case CMD_QRY_OPEN_BANKS:
			// The dictionary arrives as a JSON string in resp.data and is turned into the
			// id-to-name map used by the bank list.
			String dictStr = (String) resp.data;
			issuerMap = JsonUtils.toMap(dictStr);
			break;
		default:
			break;
		}

	}

	/**
	 * Upload task codes handled only in onFailure.
	 */
	private static final int API_UPLOAD_CARD_PIC = 2002;
	private static final int API_UPLOAD_BUSINESS_PIC = 2003;
	private static final int API_UPLOAD_SHOP_PIC = 2004;
	private static final int API_UPLOAD_PROTOCOL_PIC = 2005;
	private static final int API_UPLOAD_ID_CARD_USER_PIC = 2007;

	/**
	 * Builds the request from the current field and view state. It is called both on every pause
	 * and on submit, so it must not fail on a half-filled form; it does require a non-null
	 * saveInfo.
	 */
	MchtOpenSubmitParam buildSubmitParam() {

		MchtOpenSubmitParam param = new MchtOpenSubmitParam();
		businessPhotoList.clear();
		// Each list is cleared and refilled from the view's uploaded URLs, so photos removed in
		// the view drop out of the next build.
		if (businessPhotoesView.getSuccessFileUrl().size() > 0) {
			businessPhotoList.addAll(businessPhotoesView.getSuccessFileUrl());
		}
		idCardUserPhotoList.clear();
		if (idCardUserPhotoesView.getSuccessFileUrl().size() > 0) {
			idCardUserPhotoList.addAll(idCardUserPhotoesView.getSuccessFileUrl());
		}
		int shopSize = shopPhotoList.size();
		Log.i("pengbei", shopSize + "--ttt--" + shopPhotoesView.getSuccessFileUrl().size());
		shopPhotoList.clear();

		if (shopPhotoesView.getSuccessFileUrl().size() > 0) {
			shopPhotoList.addAll(shopPhotoesView.getSuccessFileUrl());
			shopSize = shopPhotoList.size();
			Log.i("pengbei", shopSize + "---zzzz-" + shopPhotoesView.getSuccessFileUrl().size());
		}
		cardPhotoList.clear();
		if (cardPhotoesView.getSuccessFileUrl().size() > 0) {
			cardPhotoList.addAll(cardPhotoesView.getSuccessFileUrl());
		}
		protocolPhotoList.clear();
		if (protocolPhotoesView.getSuccessFileUrl().size() > 0) {
			protocolPhotoList.addAll(protocolPhotoesView.getSuccessFileUrl());
		}
		param.setAcctName(acctNameEdit.getText().toString());
		param.setAcctType(acctType);
		param.setBusinessPhotoes(businessPhotoList);
		// Spaces are removed from the card number, for example "6222 0212" becomes "62220212".
		param.setCardNo(cardNoEdit.getText().toString().replaceAll(" ", ""));
		param.setId(Long.valueOf(saveInfo.getId()));
		param.setIssuerId(issuerId);
		param.setIssuerName(issuerName);
		// ID number, phone and ID photos are filled only for personal accounts; for a company
		// account these fields are left unset.
		if (acctType.equals("1")) {
			param.setAcctIdNo(acctIdNoEdit.getText().toString());
			param.setAcctPhone(acctPhoneEdit.getText().toString());
			param.setIdCardPhotoes(cardPhotoList);
			param.setIdCardUserPhotoes(idCardUserPhotoList);
		}
		param.setLicense(licenseEdit.getText().toString());
		// saveInfo was already read above for the id, so this check only guards the merchant code.
		if (saveInfo != null) {
			param.setMchntCode(saveInfo.getMchntCode());
		}
		param.setProtocolPhotoes(protocolPhotoList);
		param.setShopPhotoes(shopPhotoList);
		return param;
	}

	@Override
	protected void onDestroy() {

		// Closes the bank list dialog, if it is showing, before the activity window goes away.
		if (cityDialog != null && cityDialog.isShowing()) {
			cityDialog.dismiss();
			cityDialog = null;
		}
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_no:
			cardNoChanged = true;
			break;
		case R.id.open_bank_name:
			// Only company accounts pick the bank from a list; personal accounts get it from the
			// card lookup.
			if (acctType.equals("2")) {
				final List<MapAdapterItem> list = new ArrayList<MapAdapterItem>();
				// issuerMap is filled only by a successful CMD_QRY_OPEN_BANKS reply; until then a
				// tap does nothing.
				if (issuerMap == null) {
					break;
				}
				for (Entry<String, String> each : issuerMap.entrySet()) {
					MapAdapterItem item = new MapAdapterItem();
					item.setKey(each.getKey());
					item.setValue(each.getValue());
					list.add(item);
				}
				// Each row shows the bank name; the key, which is the issuerId, stays hidden until
				// a row is picked.
				BaseListAdapter<MapAdapterItem> adapter = new BaseListAdapter<MapAdapterItem>(this, list) {

					@Override
					public int getLayoutId() {
						return android.R.layout.simple_list_item_1;
					}

					@Override
					public View bindView(int position, View convertView, ViewHolder holder) {
						TextView view = (TextView) holder.findView(android.R.id.text1);
						view.setText(list.get(position).getValue());
						return convertView;
					}

				};
				// The dialog is built once, on the first tap after the dictionary arrives. Later
				// taps reuse it with the list and adapter from that first build.
				if (cityDialog == null) {
					cityDialog = new DialogHelper().showListDialog(this, "城市", adapter,
							new DialogHelper.PositionSelectedListener() {
								@Override
								public void onPositionSelected(int position) {
									MapAdapterItem item = list.get(position);
									openBankNameText.setText(item.getValue());
									issuerId = item.getKey();
									issuerName = item.getValue();
								}
							});
				}
				// Picking a row sets the visible bank name and both issuer fields, which
				// buildSubmitParam then reads.
				cityDialog.show();
			}
			break;
		default:
			break;
		}
	}

}
