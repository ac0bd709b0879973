/*
 * Edits an existing invoice header passed in as an InvoiceInfo under the "invoice_info" extra.
 * onCreate shows or hides the tax number, address, telephone, bank and account rows by the info's
 * type, then fills every field from it. The submit button's state is refreshed through ViewUtil
 * from nameEdit alone, once at start and after each change to the name or telephone field. On
 * submit the original type and id are combined with the current field texts and sent as
 * "invoice/update" when title and mobile phone are non-empty. A success toasts and finishes.
 */
package com.calmeto.mops.ui.activitys.invoice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.ShopRequests;
import com.calmeto.mops.manager.request.invoice.InvoiceUpdateParam;
import com.calmeto.mops.manager.response.invoice.InvoiceInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;

public class EditInvoiceInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	private InvoiceUpdateParam updateParam;
	private String title, telephone, cardNo, address, taxNo, bankName, mobilePhone;
	private ShopRequests requestFactory;

	public static int OPEN_TYPE_NORMAL = 0;
	public static int OPEN_TYPE_SPECIAL = 1;
	private int openType = OPEN_TYPE_NORMAL;
	private EditText nameEdit, noEdit, addressEdit, telEdit, bankEdit, accountEdit, mobileEdit;
	private RelativeLayout layoutName, layoutAccount, layoutNo, layoutAddress, layoutTel, layoutBank, layoutMobile;
	/**
	 * Must be present in the intent; onCreate and onClick dereference it without checks.
	 */
	private InvoiceInfo invoiceInfo;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editinvoice);
		if (getIntent() != null) {
			invoiceInfo = (InvoiceInfo) getIntent().getSerializableExtra("invoice_info");
		}

		topBarManager.setTitle("编辑抬头");
		topBarManager.setTitleBarBackground(R.color.white);
		nameEdit = (EditText) findViewById(R.id.invoiceName);
		telEdit = (EditText) findViewById(R.id.invoicetel);
		noEdit = (EditText) findViewById(R.id.invoiceno);
		addressEdit = (EditText) findViewById(R.id.invoiceaddress);
		bankEdit = (EditText) findViewById(R.id.invoicebankname);
		accountEdit = (EditText) findViewById(R.id.invoiceaccountno);
		mobileEdit = (EditText) findViewById(R.id.invoicemobilephone);

		submitButton = (Button) findViewById(R.id.btn_submit);
		// 按钮点击状态
		ViewUtil.updateButtonState(submitButton, new EditText[] { nameEdit });
		// The watchers are attached before the initial setText calls below, so filling name and
		// telephone also triggers afterTextChanged.
		submitButton.setOnClickListener(this);
		nameEdit.addTextChangedListener(this);
		telEdit.addTextChangedListener(this);
		// 根据invoiceInfo的type判断
		layoutName = (RelativeLayout) findViewById(R.id.rl_invoicename);
		layoutNo = (RelativeLayout) findViewById(R.id.rl_invoiceno);
		layoutAddress = (RelativeLayout) findViewById(R.id.rl_invoiceaddress);
		layoutTel = (RelativeLayout) findViewById(R.id.rl_invoicetel);
		layoutBank = (RelativeLayout) findViewById(R.id.rl_invoicebankname);
		layoutAccount = (RelativeLayout) findViewById(R.id.rl_invoiceaccountno);
		layoutMobile = (RelativeLayout) findViewById(R.id.rl_invoicemobilephone);
		// Type 1 shows the five extra rows; any other value hides them, matching the "0" type set
		// in AddInvoiceActivity.
		if (1 == invoiceInfo.getType()) {
			layoutAccount.setVisibility(View.VISIBLE);
			layoutBank.setVisibility(View.VISIBLE);
			layoutAddress.setVisibility(View.VISIBLE);
			layoutNo.setVisibility(View.VISIBLE);
			layoutTel.setVisibility(View.VISIBLE);
		} else {
			layoutAccount.setVisibility(View.GONE);
			layoutBank.setVisibility(View.GONE);
			layoutAddress.setVisibility(View.GONE);
			layoutNo.setVisibility(View.GONE);
			layoutTel.setVisibility(View.GONE);
		}
		// 设置初始值
		accountEdit.setText(invoiceInfo.getCardNo());
		// This setText fires afterTextChanged, so the button state is refreshed again with the
		// loaded title.
		nameEdit.setText(invoiceInfo.getTitle());
		addressEdit.setText(invoiceInfo.getAddress());
		bankEdit.setText(invoiceInfo.getAcctBank());
		mobileEdit.setText(invoiceInfo.getPhone());
		noEdit.setText(invoiceInfo.getTaxNo());
		// Also fires afterTextChanged, because telEdit has this activity as its watcher.
		telEdit.setText(invoiceInfo.getTelephone());

	}

	@Override
	public final void onSuccess(int requestCode, BaseResp response) {

		// Only the update request is sent here, so the response is not checked by request code.
		ToastUtils.show(this, "编辑成功");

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
			// 编辑并更新接口
			updateParam = new InvoiceUpdateParam();
			// A new ShopRequests is created on every submit.
			requestFactory = new ShopRequests();
			// The type is not editable here; the stored int is sent as text, for example 1 becomes
			// "1".
			updateParam.setType(String.valueOf(invoiceInfo.getType()));
			// The id identifies which existing header the update applies to.
			updateParam.setId(invoiceInfo.getId());
			title = nameEdit.getText().toString();
			telephone = telEdit.getText().toString();
			cardNo = accountEdit.getText().toString();
			address = addressEdit.getText().toString();
			taxNo = noEdit.getText().toString();
			bankName = bankEdit.getText().toString();
			// Hidden rows still hold the values loaded from invoiceInfo, so those values are sent
			// back unchanged unless edited.
			mobilePhone = mobileEdit.getText().toString();
			updateParam.setAcctBank(bankName);
			updateParam.setAddress(address);
			updateParam.setCardNo(cardNo);
			updateParam.setPhone(mobilePhone);
			updateParam.setTaxNo(taxNo);
			updateParam.setTelephone(telephone);
			updateParam.setTitle(title);

			// Only title and mobile phone are required, the same rule as when adding a header.
			if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(mobilePhone)) {// 都是必填项必填时不为Null
				requestManager.sendRequest(0, requestFactory.createRequest("invoice/update", updateParam));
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
		// Runs after edits to either nameEdit or telEdit, but only nameEdit is passed in, so
		// telephone changes do not alter the inputs checked.
		ViewUtil.updateButtonState(submitButton, new EditText[] { nameEdit });
	}

}
