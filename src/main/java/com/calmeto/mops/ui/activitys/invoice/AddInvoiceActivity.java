/*
 * Creates a new invoice header. A radio group switches between a full form and a reduced one. The
 * full form shows tax number, address, telephone, bank and account rows and sets type "1". The
 * reduced form hides those rows and sets type "0". On submit every field is read into an
 * InvoiceUpdateParam, hidden ones included, and sent as "invoice/add" with request code 0 only
 * when title and mobile phone are non-empty. A success toasts and closes the screen, and a failure
 * toasts the server message.
 */
package com.calmeto.mops.ui.activitys.invoice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.ShopRequests;
import com.calmeto.mops.manager.request.invoice.InvoiceUpdateParam;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;

public class AddInvoiceActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	private InvoiceUpdateParam updateParam;
	private String title, telephone, cardNo, address, taxNo, bankName, mobilePhone;
	private ShopRequests requestFactory;

	private RadioButton radioNormal, radioSpecial;
	private RadioGroup radioGroup;
	/**
	 * Values accepted in the "opentype" extra; OPEN_TYPE_NORMAL is the default when the extra is
	 * absent.
	 */
	public static int OPEN_TYPE_NORMAL = 0;
	public static int OPEN_TYPE_SPECIAL = 1;
	private int openType = OPEN_TYPE_NORMAL;
	private EditText nameEdit, noEdit, addressEdit, telEdit, bankEdit, accountEdit, mobileEdit;
	private RelativeLayout layoutName, layoutAccount, layoutNo, layoutAddress, layoutTel, layoutBank, layoutMobile;
	/**
	 * Sent as the invoice type; starts as "1", which matches the radio0 branch, and changes only
	 * in the radio listener.
	 */
	String invoiceType = "1";
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addinvoice);
		if (getIntent() != null) {
			// Reads the open type from the intent; nothing else in this class reads openType.
			openType = getIntent().getIntExtra("opentype", OPEN_TYPE_NORMAL);
		}

		topBarManager.setTitle("添加抬头");
		topBarManager.setTitleBarBackground(R.color.white);

		radioNormal = (RadioButton) findViewById(R.id.radio0);
		radioSpecial = (RadioButton) findViewById(R.id.radio1);
		radioGroup = (RadioGroup) findViewById(R.id.acctType);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
					case R.id.radio0:
						// The name and mobile rows are never toggled, so they stay visible for
						// both types; only these five rows switch.
						layoutAccount.setVisibility(View.VISIBLE);
						layoutBank.setVisibility(View.VISIBLE);
						layoutAddress.setVisibility(View.VISIBLE);
						layoutNo.setVisibility(View.VISIBLE);
						layoutTel.setVisibility(View.VISIBLE);
						invoiceType = "1";
						break;
					case R.id.radio1:
						// The rows are hidden but their EditTexts keep any text, and onClick still
						// reads and sends those values.
						layoutAccount.setVisibility(View.GONE);
						layoutBank.setVisibility(View.GONE);
						layoutAddress.setVisibility(View.GONE);
						layoutNo.setVisibility(View.GONE);
						layoutTel.setVisibility(View.GONE);
						invoiceType = "0";
						break;
					default:
						break;
				}
			}
		});

		nameEdit = (EditText) findViewById(R.id.invoiceName);
		noEdit = (EditText) findViewById(R.id.invoiceno);
		addressEdit = (EditText) findViewById(R.id.invoiceaddress);
		telEdit = (EditText) findViewById(R.id.invoicetel);
		bankEdit = (EditText) findViewById(R.id.invoicebankname);
		accountEdit = (EditText) findViewById(R.id.invoiceaccountno);
		mobileEdit = (EditText) findViewById(R.id.invoicemobilephone);

		layoutName = (RelativeLayout) findViewById(R.id.rl_invoicename);
		layoutNo = (RelativeLayout) findViewById(R.id.rl_invoiceno);
		layoutAddress = (RelativeLayout) findViewById(R.id.rl_invoiceaddress);
		layoutTel = (RelativeLayout) findViewById(R.id.rl_invoicetel);
		layoutBank = (RelativeLayout) findViewById(R.id.rl_invoicebankname);
		layoutAccount = (RelativeLayout) findViewById(R.id.rl_invoiceaccountno);
		layoutMobile = (RelativeLayout) findViewById(R.id.rl_invoicemobilephone);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		// 初始化工厂
		requestFactory = new ShopRequests();
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp response) {
		// Only one request is sent from this screen, so the request code is not checked before
		// finishing.
		ToastUtils.show(this, "添加成功");
		finish();
	}

	@Override
	public final void onFailure(int requestCode, String errorMessage) {
		ToastUtils.show(this, errorMessage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// 提交接口
			updateParam = new InvoiceUpdateParam();
			// Every field is read regardless of visibility, so switching to radio1 after typing
			// still sends the hidden text.
			title = nameEdit.getText().toString();
			telephone = telEdit.getText().toString();
			cardNo = accountEdit.getText().toString();
			address = addressEdit.getText().toString();
			taxNo = noEdit.getText().toString();
			bankName = bankEdit.getText().toString();
			mobilePhone = mobileEdit.getText().toString();
			updateParam.setAcctBank(bankName);
			updateParam.setAddress(address);
			updateParam.setCardNo(cardNo);
			updateParam.setPhone(mobilePhone);
			updateParam.setTaxNo(taxNo);
			updateParam.setTelephone(telephone);
			updateParam.setTitle(title);
			updateParam.setType(invoiceType);

			// Only title and mobile phone are required; for example title "A" with an empty mobile
			// shows the toast and sends nothing.
			if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(mobilePhone)) {

				// Request code 0 is the only code used here; both callbacks handle every code the
				// same way.
				requestManager.sendRequest(0, requestFactory.createRequest("invoice/add", updateParam));
			} else {
				ToastUtils.show(this, "*号内容不能为空");
			}

			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
