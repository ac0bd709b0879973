/*
 * Shows what a utility-bill customer owes, collects the amount to pay, and then hands off to the
 * shared transaction screen. onCreate reads the biller and customer details from the intent, wires
 * the views and sends query request 0. onSuccess fills oweInfo from the reply fields and shows
 * either a zero amount or the owed amount, a masked name and the detail link. Submit uses oweInfo
 * from that reply and checks the typed amount against the owed amount. It can record the customer
 * in history with request 1, then fills a new TxnSession and opens TxnActivity.
 */
package com.calmeto.mops.ui.activitys.mpostxn.lifetxn;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.telecom.bill.BillInfo;
import com.calmeto.mops.model.txn.PayTxnRequest;
import com.calmeto.mops.model.txn.PayTxnResponse;
import com.calmeto.mops.txn.handler.impl.SuccessTxnHandler;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.mpos.ConvenienceHistoryParam;
import com.calmeto.mops.ui.activitys.mpostxn.BaseTxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.TxnActivity;
import com.calmeto.mops.ui.base.TextWatcherAdapter;

import java.util.Map;

/** 生活缴费,金额录入 */
public class LifeTxnAmtInputActivity extends BaseTxnActivity
{

	String customerNo; // 编号
	/**
	 * Set only by a successful reply to request 0; the detail link and the submit handler both
	 * read it.
	 */
	BillInfo oweInfo;
	TextView amountView;
	EditText amountInput;
	Button submitButton;
	private View amountLayout;
	private ImageView logoView;
	private TextView nameView, custNoView, unitView;
	String payCode;
	private View detailView;
	String customerName; // 户主姓名
	String city; // 城市
	String company; // 单位
	String serverType;
	/**
	 * Submit parses this with Boolean.valueOf. Any value other than "true" (ignoring case),
	 * including a missing extra, saves the customer to history.
	 */
	String selectedFlag;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lft_txn_amtipt);

		city = getIntent().getStringExtra("txn_city_key");// 城市
		company = getIntent().getStringExtra("txn_unit_key");// 单位
		customerNo = getIntent().getStringExtra("txn_cust_no_key");// 客户编号
		payCode = getIntent().getStringExtra("txn_pcode_key");// 代码
		serverType = getIntent().getStringExtra("life_txn_type");// 缴费类型
		selectedFlag = getIntent().getStringExtra("txn_is_selected");// 选择标记位

		topBarManager.setTitle("缴费金额");
		amountView = (TextView) findViewById(R.id.lft_txn_amt);
		nameView = (TextView) findViewById(R.id.lft_txn_cust_name);
		custNoView = (TextView) findViewById(R.id.lft_txn_cust_no);
		unitView = (TextView) findViewById(R.id.lft_txn_cust_unit);
		amountLayout = findViewById(R.id.lft_txn_input_amt_lay);
		logoView = (ImageView) findViewById(R.id.lft_txn_type_logo);

		detailView = findViewById(R.id.lft_txn_detail);
		detailView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				Bundle extra = new Bundle();
				// The detail screen gets the whole BillInfo as a serializable extra, along with
				// the service type.
				extra.putSerializable(BillInfo.class.getName(), oweInfo);
				extra.putString("life_txn_type", serverType);
				navigateTo(LifeTxnAcctDetailActivity.class, extra);
			}
		});

		amountInput = (EditText) findViewById(R.id.lft_txn_input_amt);
		submitButton = (Button) findViewById(R.id.lft_txn_submit);
		submitButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				float payAmt;
				float oweAmt;
				try
				{
					// Float.valueOf throws on empty or non-numeric text, which lands in the catch.
					// amountView holds either "0.00" or the total taken from the reply.
					payAmt = Float.valueOf(amountInput.getText().toString());// 输入的金额
					oweAmt = Float.valueOf(amountView.getText().toString());// 欠费金额
				}
				catch (NumberFormatException e)
				{
					ToastUtils.showToast(LifeTxnAmtInputActivity.this, "请输入正确的金额");
					return;
				}
				// Overpaying is accepted and underpaying is refused. For example, with 56.30 owed,
				// typing 50 is rejected and typing 60 goes through.
				if (payAmt < oweAmt)
				{
					ToastUtils.showToast(LifeTxnAmtInputActivity.this, "实缴金额不能少于应缴金额");
					return;
				}

				if (!Boolean.valueOf(selectedFlag))
				{
					ConvenienceHistoryParam param = new ConvenienceHistoryParam();
					param.setPayCode(payCode);
					param.setCompany(company);
					param.setCity(city);
					param.setCustomerNo(customerNo);
					param.setServerType(serverType);
					param.setCustomerName(customerName);
					param.setUserName(UserSession.getInstance().getUserName());
					// onSuccess ignores request code 1. If it fails, only a toast appears, because
					// onFailure closes the screen only for code 0.
					requestManager.sendRequest(1, new BaseRequestFactory().createRequest("convenience/add", param));
				}

				TxnStatusManager txnStatusManager = TxnStatusManager.getInstance();
				TxnSession txnSession = txnStatusManager.createSession();
				txnSession.pinRequired = true;
				// The merchant name and the query code in onCreate are both picked by whether
				// serverType is "4".
				txnSession.merchantName = "4".equals(serverType) ? "0023" : "0021";
				txnSession.putExtra("merType", payCode);
				// These extras reuse BillInfo fields as onSuccess filled them. status holds
				// unitCode, accountNo holds oweFlag and address holds authAttachData, and each is
				// sent back under its reply key.
				txnSession.putExtra("unitCode", oweInfo.status);
				txnSession.putExtra("lifePayCustNo", customerNo);
				txnSession.putExtra("oweFlag", oweInfo.accountNo);
				txnSession.putExtra("authAttachData", oweInfo.address);

				txnSession.amountText = AmountUtil.nullIfBlank("￥" + amountInput.getText().toString());
				// The handler and the session are set on the shared manager before TxnActivity is
				// opened.
				txnStatusManager.setTxnHandler(new SuccessTxnHandler());
				navigateTo(TxnActivity.class, null);

			}
		});
		// The button starts disabled. The watcher re-checks it on every edit, including the
		// setText done in onSuccess, and enables it once there is at least one character.
		submitButton.setEnabled(false);
		amountInput.addTextChangedListener(new TextWatcherAdapter()
		{

			@Override
			public void afterTextChanged(final Editable s)
			{
				if (amountInput.length() > 0)
				{
					submitButton.setEnabled(true);
				}
				else
				{
					submitButton.setEnabled(false);
				}
			}
		});
		// Type "4" gets the icon_lft_txn_ele logo; every other type gets icon_lft_txn_water.
		if ("4".equals(serverType))

		{
			logoView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_lft_txn_ele));
		}
		else
		{
			logoView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_lft_txn_water));
		}

		// 查询欠费详情
		PayTxnRequest txnRequest = new PayTxnRequest();
		txnRequest.putExtra("merType", payCode);
		txnRequest.putExtra("lifePayCustNo", customerNo);
		txnRequest.txnCode = "4".equals(serverType) ? "0022" : "0020";
		// Request code 0. The reply is handled in onSuccess, and a failure closes the screen.
		requestManager.sendRequest(0, new BaseRequestFactory().createRequest("vas/txn", txnRequest));

	}

	@Override
	public void onSuccess(final int requestCode, final BaseResp response)
	{
		if (requestCode == 0)
		{
			try
			{
				PayTxnResponse txnResp = BaseRequestFactory.parseResponse(response, PayTxnResponse.class);
				if (txnResp.success)
				{
					Map<String, String> extra = txnResp.fields;
					oweInfo = new BillInfo();
					oweInfo.accountNo = extra.get("oweFlag");
					// On "0" the reply keys are copied into differently named BillInfo fields.
					// phone takes totalPayBills, totalAmount takes oweDetails, and startDate takes
					// userName.
					if (oweInfo.accountNo.equals("0"))
					{
						// 0:有欠费
						oweInfo.userName = extra.get("oweMonths");
						oweInfo.address = extra.get("authAttachData");
						oweInfo.phone = extra.get("totalPayBills");
						oweInfo.balance = extra.get("totalPenaltyContract");
						oweInfo.totalAmount = extra.get("oweDetails");

						// Bills are parsed only when oweDetails is neither empty nor a pair of
						// literal quote characters.
						if (!(StringUtil.isEmpty(oweInfo.totalAmount) || (oweInfo.totalAmount.equals("\"\""))))
						{
							oweInfo.bills = oweInfo.parseBills(oweInfo.totalAmount);
						}

						oweInfo.startDate = extra.get("userName");
						oweInfo.endDate = extra.get("authTraceNo");
						oweInfo.status = extra.get("unitCode");
					}
					// Flag "1" hides the input and detail link and shows 0.00. Any other flag,
					// including "0", shows the owed total.
					if (oweInfo.accountNo.equals("1"))
					{
						amountLayout.setVisibility(View.GONE);
						detailView.setVisibility(View.INVISIBLE);
						amountView.setText("0.00");
					}
					else
					{
						unitView.setText(company);
						custNoView.setText(customerNo);
						amountView.setText(oweInfo.phone);
						amountInput.setText(oweInfo.phone);
						// Puts the cursor after the prefilled amount so the user edits from its
						// end.
						Selection.setSelection(amountInput.getEditableText(), amountInput.length());
						customerName = oweInfo.startDate;
						// 户主姓名脱敏显示
						String maskedName = "*";
						// The name is masked to its first and last characters. "ABC" becomes
						// "A*C", "AB" becomes "*B", and "A" becomes "*A". An empty name shows just
						// "*".
						if (!StringUtil.isEmpty(customerName))
						{
							if (customerName.length() <= 2)
							{
								maskedName = "*" + customerName.substring(customerName.length() - 1);
							}
							else
							{
								maskedName = customerName.substring(0, 1) + "*"
										+ customerName.substring(customerName.length() - 1);
							}
						}
						nameView.setText(maskedName);
						amountLayout.setVisibility(View.VISIBLE);
						detailView.setVisibility(View.VISIBLE);
					}

				}
				else
				{
					onFailure(requestCode, txnResp.message);
				}
			}
			catch (Exception e)
			{
				// A missing oweFlag ends up here as well, because accountNo is null when equals is
				// called on it.
				Logger.error(this.getClass(), "转账信息获取失败", e);
				onFailure(requestCode, "无法获取欠费详情,请联系运营人员");
			}
		}
	}

	@Override
	public void onFailure(final int requestCode, final String message)
	{
		ToastUtils.showToast(this, message);
		// Only a failed query closes the screen, since without it there is no amount to pay.
		if (requestCode == 0)
		{
			finish();
		}
	}

}
