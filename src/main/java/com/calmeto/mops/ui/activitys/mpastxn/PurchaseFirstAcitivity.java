/*
 * Screen where the user types a payment amount on a custom keyboard, gets transaction info from
 * the server, then hands the sale to a payment plugin and reports the outcome. Pressing confirm
 * calls requestTransInfo; its success stores the merchant code, fills the launcher's transaction
 * data with amount, merchant id and order id, and launches the plugin. Results under request code
 * 888 are reported as a sale or a failure, while codes X5 and U9 repeat the info request. For the
 * "t0txn" type, each onResume also fetches the available balance and shows it below the input.
 */
package com.calmeto.mops.ui.activitys.mpastxn;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.mpas.MpasFialReport;
import com.calmeto.mops.manager.request.mpas.MpasTransInfoReq;
import com.calmeto.mops.manager.response.mpas.MpasTransInfoResp;
import com.calmeto.mops.ui.activitys.mpostxn.common.CommonCalculatorActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.model.txn.BaseTxnParam;
import com.calmeto.mops.model.txn.PayTxnRequest;
import com.calmeto.mops.model.txn.PayTxnResponse;
import com.calmeto.mops.util.plugin.BundleJsonUtil;
import com.calmeto.mops.plugin.McodeStore;
import com.calmeto.mops.plugin.PluginPlaceholder;
import com.calmeto.mops.plugin.PluginTxnData;
import com.calmeto.mops.plugin.UnionPayLauncher;
import com.calmeto.mops.widget.address.CommonProgressDialog;
import com.calmeto.mops.widget.keyboard.AmountKeyboard;
import com.calmeto.mops.widget.keyboard.AmtEditTextView;

import java.math.BigDecimal;

/**
 * 收款页
 */
public class PurchaseFirstAcitivity extends BaseActivity implements AmountKeyboard.AmountKeyboardListener {
	public AmtEditTextView amountInput;
	public RelativeLayout footLayout;
	public TextView balanceInfo;
	public AmountKeyboard keyboard;
	/**
	 * Read from the intent extra keyed by PluginPlaceholder's class name; only "t0txn" and
	 * "commontxn" are recognised.
	 */
	private String txnType; // 收款类型
    private CommonProgressDialog loadingDialog;
	/**
	 * Request codes that requestManager passes back to onSuccess and onFailure; REPORT_REQUEST has
	 * no branch in either, so report replies are not handled here.
	 */
	private final int BALANCE_REQUEST = 0;	// 实时收款余额
	private final int TRANS_INFO_REQUEST = 1; // 获取mcode和支付结算类型
	private final int REPORT_REQUEST = 2; // 交易结果上送
	/**
	 * Held in yuan with two decimals, derived from the server's availAmount.
	 */
	private BigDecimal balance; // 实时收款余额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_txn_amt_input);
		// 区分收款类型
		txnType = getIntent().getStringExtra(
				PluginPlaceholder.class.getName());
		// Any other type keeps the layout's default title.
		if("t0txn".equals(txnType)){
			topBarManager.setTitle("实时收款");
		}else if("commontxn".equals(txnType)){
			topBarManager.setTitle("收款");
		}
		amountInput = (AmtEditTextView) findViewById(R.id.com_txn_amt_txnview);
		footLayout = (RelativeLayout) findViewById(R.id.com_txn_foot_lay);
		balanceInfo = (TextView) findViewById(R.id.com_txn_balance_info);
		keyboard = AmountKeyboard.create(this, footLayout, this);
		keyboard.bindInput(amountInput);
		// Stays hidden until a balance query returns a nonzero total amount.
		balanceInfo.setVisibility(View.INVISIBLE);
		// Every edit re-evaluates whether the confirm key is enabled.
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
			
			@Override
			public void afterTextChanged(Editable s) {
				updateKeyboardState();
            }
           
        });
		loadingDialog = new CommonProgressDialog(this);
		loadingDialog.setCancelable(false);
		balance = new BigDecimal(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the balance is fetched again each time the screen returns to
		// the front.
		updateKeyboardState();
		if("t0txn".equals(txnType)){
			// 获取实时收款的可用余额
			try {
				BaseTxnParam request = new PayTxnRequest();
				request.txnCode = "0055";
				requestManager.sendRequest(BALANCE_REQUEST, new BaseRequestFactory().createRequest("vas/txn", request));
			} catch (Exception e) {
				Logger.error(this.getClass(), "获取实时收款额度失败", e);
				// Reuses onFailure so a send error shows the same toast and hides the label, like
				// a server failure.
				this.onFailure(BALANCE_REQUEST, "无法获取实时收款额度");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent payData) {
		// A null result, such as a cancelled activity, is ignored for every request code.
		if (payData != null) {
			if (requestCode == 888) {
				try {
					Bundle resultData = payData.getExtras();
					String transType = resultData.getString("transType");// 交易类型
					String code = resultData.getString("code");
					String msg = resultData.getString("msg");
					// On success the input is cleared and refocused with the cursor at its end,
					// and the keyboard is rebound before all result extras are sent to reportSale
					// as JSON.
					if ("00".equals(code)) {
						if (loadingDialog != null && loadingDialog.isShowing())
	                    {
	                        loadingDialog.dismiss();
	                    }
						ToastUtils.show(this, msg);
						amountInput.resetText();
						amountInput.requestFocus();
						Selection.setSelection(amountInput.getEditableText(), amountInput.length());
						keyboard.bindInput(amountInput);
						
						requestManager.sendRequest(REPORT_REQUEST, new BaseRequestFactory().createRawJsonRequest(
								"txnMpos/reportSale", BundleJsonUtil.toJson(resultData).toString())
								, false);
					} else if ("X5".equals(code) || "U9".equals(code)){
						// Sets the stored MPAS_MCODE_TIME preference to "0", then sends a fresh
						// info request, whose type comes from McodeStore.isMcodeExpired.
						PrefsUtil.putString(this, "MPAS_MCODE_TIME", "0");
						requestTransInfo();
					} else {
						if (loadingDialog != null && loadingDialog.isShowing())
	                    {
	                        loadingDialog.dismiss();
	                    }
						ToastUtils.show(this, msg);
						// The order id comes from the launcher's current txnInfo, or is an empty
						// string when there is none.
						MpasFialReport mpasFailReport = new MpasFialReport();
						mpasFailReport.setTransOrdId(UnionPayLauncher.getInstance().txnInfo != null?
								UnionPayLauncher.getInstance().txnInfo.transOrdId : "");
						mpasFailReport.setCode(code);
						mpasFailReport.setMsg(msg);
						mpasFailReport.setTxnType(transType); 

						requestManager.sendRequest(REPORT_REQUEST, new BaseRequestFactory().createRequest(
								"txnMpos/reportFail", mpasFailReport),
								false);
					}
				} catch (Exception e) {
					// An exception here, for example from null extras, only dismisses the dialog
					// and sends no report.
					if (loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
				}
			} else if(requestCode == 101) {
				// Calculator result: unparsable text leaves zero and negatives are clamped to
				// zero. Only values strictly between 0 and 99999999 are written, so "12.5" is set,
				// while "-3" and "99999999" leave the input unchanged.
				String result = payData.getStringExtra("CALCULATOR_RESULT");
				BigDecimal amt = BigDecimal.ZERO;
				try {
					amt = new BigDecimal(result);
				} catch (Exception e) {
				}
				if(amt.compareTo(BigDecimal.ZERO)<0){
					amt = BigDecimal.ZERO;
				}
				if (amt.compareTo(BigDecimal.ZERO)>0 && (amt.compareTo(new BigDecimal("99999999")) < 0)) {
					amountInput.setText(amt.toString());
				}
			} else {
				// Any other request code that returns data closes the screen.
				finish();
			}
		}
	}

	@Override
	public final void onConfirm() {
		requestTransInfo();
	}
	
	
	/**
	 * 获取Mcode
	 */
	private void requestTransInfo() {
		String amountStr = AmountUtil
				.nullIfBlank(amountInput.getText().toString());
		{
			MpasTransInfoReq mcodeReq = new MpasTransInfoReq();
			// The T0 flag is "1" only for "t0txn". The type is "0" when the stored mcode is
			// expired, otherwise "1".
			mcodeReq.setT0Flag("t0txn".equals(txnType) ? "1" : "0");
			mcodeReq.setTranAmt(AmountUtil.parseAmount(amountStr).toString());
			mcodeReq.setType(McodeStore.isMcodeExpired(this)?"0":"1");
			requestManager.sendRequest(TRANS_INFO_REQUEST, new BaseRequestFactory()
					.createRequest("txnMpos/getTransInfo", mcodeReq), true);
		}
	}
	
	/**
	 * 根据内容改变确认键的状态
	 */
	public final void updateKeyboardState() {
		String amountStr = amountInput.getText().toString();
		// The confirm key is enabled only for non-empty text that differs from the com_amt_str
		// placeholder; its label is "请刷卡" either way.
		if (amountStr.length() > 0 && !amountStr.toString().equals(getResources().getString(R.string.com_amt_str))) {
			keyboard.setSureButton(true, "请刷卡");
		} else {
			keyboard.setSureButton(false, "请刷卡");
		}
	}
	
	@Override
	public final void onClear(){
		Intent intent = new Intent();
		intent.setClass(this, CommonCalculatorActivity.class);
		// Instead of clearing the input, the clear key opens the calculator with an empty starting
		// result; its answer returns under request code 101.
		intent.putExtra("CALCULATOR_RESULT", "");
		startActivityForResult(intent, 101);
	}
	
	@Override
	public final void onSuccess(int requestCode, BaseResp resp) {
		if(BALANCE_REQUEST == requestCode){
			try {
				PayTxnResponse response = BaseRequestFactory.parseResponse(resp,
						PayTxnResponse.class);
				if (response.success) {
					// When totalAmount is zero the message is set, but visibility is not changed
					// in this branch.
					BigDecimal totalAmt = new BigDecimal(response.getField("totalAmount"));
					if(totalAmt.compareTo(new BigDecimal(0)) == 0){
						balanceInfo.setText("您尚未开通实时收款功能，请联系收单机构。");
					} else {
						// availAmount is in cents, so "12345" gives 123.45. A value needing more
						// than two decimals makes setScale throw, and the catch sends that to
						// onFailure.
						balance = new BigDecimal(response.getField("availAmount")).divide(new BigDecimal(100)).setScale(2);
						if(balance.compareTo(new BigDecimal(0)) != 0){
							balanceInfo.setText("当天实时收款剩余可用额度(元)："+balance.toString());
						} else {
							balanceInfo.setText("您当前实时收款额度为0，可联系收单机构调整额度。");
						}
						balanceInfo.setVisibility(View.VISIBLE);
					}
				} else {
					this.onFailure(requestCode, response.message);
				}
			} catch (Exception e) {
				Logger.error(this.getClass(), "获取实时收款额度失败", e);
				this.onFailure(requestCode, "无法获取实时收款额度");
			}
		} else if(TRANS_INFO_REQUEST == requestCode){
			MpasTransInfoResp tranInforResp = BaseRequestFactory.parseResponse(resp,
					MpasTransInfoResp.class);
			// An empty mchTransId leaves the previously saved mcode as it is.
			if(StringUtil.isNotEmpty(tranInforResp.getMchTransId())){
				McodeStore.saveMcode(this, tranInforResp.getMchTransId());
			}
			
			String transOrdId = tranInforResp.getTransOrdId();
			UnionPayLauncher launcher = UnionPayLauncher.getInstance();
            // The fields are set on the object that createTxnInfo returns, and only then is
            // launchPlugin called.
            PluginTxnData pluginInfo = launcher.createTxnInfo(this);
            String amountStr = AmountUtil.nullIfBlank(amountInput.getText().toString());
            pluginInfo.amount = AmountUtil.parseAmount(amountStr);
            // 从Preference中拿
            pluginInfo.merchantId = PrefsUtil.getString(this, "MPAS_MCODE_VAL", null);
            pluginInfo.transOrdId = transOrdId;
            pluginInfo.transType = "Sale";
            launcher.launchPlugin();
		}
	}

	@Override
	public final void onFailure(int requestCode, String message) {
		// Failures of REPORT_REQUEST are ignored silently.
		if(BALANCE_REQUEST == requestCode){
			ToastUtils.show(this, message);
			balance = new BigDecimal(0);
			balanceInfo.setVisibility(View.INVISIBLE);
		} else if(TRANS_INFO_REQUEST == requestCode){
			ToastUtils.show(this, message);
		}
	}

	@Override
	public final void goBack() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key closes the screen directly and consumes the event.
		case KeyEvent.KEYCODE_BACK:
			finish(); // 返回上一级
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
