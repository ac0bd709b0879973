/*
 * Shows a collect-payment QR code for the logged-in user's bank card, fetches it from the server
 * and refreshes it every minute while the screen is in the foreground. onResume registers the push
 * receiver and requests the code with tag 0. onSuccess then fills the card header, sizes and draws
 * the QR code, and starts the refresh timer. A tag 1 reply handles a scan-code payment: a
 * wrong-password code reopens the password popup, which sends either a pay request (tag 1) or a
 * cancel (tag 2) built from the shared notifyMsg. Card selection, the refresh button, the timer
 * and request failures all lead to onConfirm, which re-requests the code for the card selected in
 * cardDialog.
 */
package com.calmeto.mops.ui.activitys.nx;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.datayp.android.mpos.R;
import com.google.zxing.WriterException;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.model.qrcode.PaycodeNotifyMsg;
import com.calmeto.mops.manager.receiver.scanpay.NxNotifyReceiver;
import com.calmeto.mops.manager.request.paycode.PaycodeRequest;
import com.calmeto.mops.manager.request.paycode.PaycodeTxnRequest;
import com.calmeto.mops.manager.request.user.HeaderParam;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.paycode.PaycodeApplyResp;
import com.calmeto.mops.manager.response.paycode.PaycodeTxnResp;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardFirst;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.widget.QrCodeGenerator;
import com.calmeto.mops.widget.address.BankCardSelectDialog;
import com.calmeto.mops.widget.address.CommonProgressDialog;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.PasswordPopup;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 收款界面
 */
public class SkCodeActivity extends BaseActivity {

	/**
	 * 银行卡列表
	 */
	BankCardSelectDialog cardDialog;// 银行卡选择列表
	private PasswordPopup pwdDialog;// 输入密码
	private CommonProgressDialog loadingDialog;// 加载提示条

	private ImageView bankLogo;// 银行LOGO
	private ImageView bankTag;// 银行尾标
	private TextView bankName;// 银行名称
	private TextView bankMsg;// 银行信息
	private View changeBankCardView;// 切换银行卡

	private TextView barcodeText;// 条形码文字
	private ImageView qrcodeView;// 二维码
	private LinearLayout refreshView;// 刷新按钮

	/**
	 * Draws the QR image and keeps the resulting bitmap in its own qrBitmap field; it is released
	 * in onDestroy.
	 */
	private QrCodeGenerator qrEncoder;

	private int barcodeWidth = 0;// 条形码宽度,为屏宽5/6
	/**
	 * Initial values only; onSuccess overwrites these from the screen width before each drawing.
	 */
	private int barcodeHeight = 60;// 条形码高度
	private int qrSize = 900;// 二维码宽高

	/**
	 * Set only by the msgExpire message and never reset, so once true, later successful responses
	 * no longer start the refresh timer.
	 */
	private boolean expired;// 是否订单已过期

	/**
	 * Payment details read by the password popup's pay and cancel callbacks to build each
	 * PaycodeTxnRequest.
	 */
	PaycodeNotifyMsg notifyMsg;
	private NxNotifyReceiver receiver;
	private String registrationId;
	/**
	 * Counts wrong-password replies; reaching 5 swaps the retry popup for a reset-password dialog,
	 * and choosing reset sets it back to 0.
	 */
	int wrongPwdCount = 0;// 密码输错次数

	/**
	 * Card passed in by the launching intent under paycardinfo; onResume requests the code for it
	 * until onConfirm clears it, after which onResume sends an empty card number.
	 */
	UserBankcard bankcard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no logged-in session the login screen is opened and this screen is finished.
		if (!UserSession.getInstance().isLoggedIn()) {
			navigateTo(LoginActivity.class, null);
			finish();
		}
		setContentView(R.layout.activity_paycode_fk);
		// FLAG_SECURE keeps the payment code out of screenshots and screen recordings.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		if (getIntent() != null) {
			bankcard = (UserBankcard) getIntent().getSerializableExtra("paycardinfo");
		}
		topBarManager.setTitleBarBackground(R.color.color_blue);
		topBarManager.setBackIcon(R.mipmap.icon_back_white);
		baseView.setBackgroundResource(R.color.color_blue);
		topBarManager.setTitle("我要收款");
		topBarManager.setTitleColor(R.color.white);
		topBarManager.setRightTextColor(R.color.white);
		topBarManager.setRightText("收款记录");
		topBarManager.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SkCodeActivity.this, CommonWebActivity.class);
				intent.putExtra("ACTIVITY_TITLE", "收付款");
				// Bill page filtered by txnType=4, shown inside the shared web activity.
				intent.putExtra("VALUE", ApiUrlConfig.getInstance().billUrl + "#/screeningResults?txnType=4");
				startActivity(intent);
			}
		});
		if (cardDialog == null) {
			cardDialog = new BankCardSelectDialog(this);
			cardDialog.setFootText("使用新卡付款");
		}
		if (cardDialog.listener == null) {
			// Picking a card moves the highlight and immediately requests a code for that card.
			cardDialog.listener = new BankCardSelectDialog.SelectListener() {

				@Override
				public void onSelect(int pos) {
					cardDialog.selectPosition(pos);
					onConfirm();
				}
			};
		}
		// 正在加载进度条
		if (loadingDialog == null) {
			loadingDialog = new CommonProgressDialog(this);
		}
		if (pwdDialog == null) {
			pwdDialog = new PasswordPopup(this);
		}
		bankLogo = (ImageView) findViewById(R.id.pay_code_bank_logo);
		bankTag = (ImageView) findViewById(R.id.bank_tag);
		bankName = (TextView) findViewById(R.id.pay_code_bank_name);
		bankMsg = (TextView) findViewById(R.id.pay_code_bank_msg);
		changeBankCardView = findViewById(R.id.pay_code_change_bank_card);

		barcodeText = (TextView) findViewById(R.id.pay_code_barcode_text);
		qrcodeView = (ImageView) findViewById(R.id.pay_code_qrcode);
		refreshView = (LinearLayout) findViewById(R.id.pay_code_refresh);

		// 切换银行卡
		changeBankCardView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != cardDialog) {
					cardDialog.show();
				}

			}
		});
		// 刷新
		refreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});

		// showQrCode depends on this generator; its first use is when the tag 0 reply arrives
		// after onResume.
		qrEncoder = new QrCodeGenerator(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request and result code must be 23; the user is then sent to reset the
		// transaction password and this screen closes.
		if (requestCode == 23 && resultCode == 23) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("forgotPwd", true);
			navigateTo(TxnPwdSetActivity.class, bundle);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Read before the code request so requestPersonQrCode can attach it as the channel header.
		registrationId = JPushInterface.getRegistrationID(this);
		Logger.debug(this.getClass(), "registrationID:" + registrationId);
		if (receiver == null) {
			receiver = new NxNotifyReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("RECVPAY_RECEIVER");
		// Registered on each resume and unregistered in onPause, so payment notifications arrive
		// only while the screen is visible.
		registerReceiver(receiver, filter);
		// Each resume fetches a fresh code; with no card from the intent an empty card number is
		// sent.
		requestPersonQrCode(bankcard != null ? bankcard.getHfAcct() : "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the timer here prevents background refreshes; the next successful reply after
		// resume starts a new one.
		cancelTimer();
		JPushInterface.onPause(this);
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTimer();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Exceptions thrown by any cleanup step are caught and ignored.
		try {
			if (qrBitmap != null && !qrBitmap.isRecycled()) {
				qrBitmap.recycle();
				qrBitmap = null;
			}
			if (qrEncoder != null) {
				qrEncoder.recycle();
			}
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Requests a new code for the card highlighted in cardDialog. Nothing happens until the card
	 * list has been loaded, and the request is skipped while the password popup is open so a
	 * payment in progress keeps its code. It also clears bankcard, so later resumes stop using the
	 * intent's card.
	 */
	public void onConfirm() {// 获取收款码

		if (!ObjectUtils.isEmpty(cardDialog) && !ObjectUtils.isEmpty(cardDialog.cards)) {
			bankcard = null;
			if (pwdDialog == null || !pwdDialog.isShowing()) {
				// selectedIndex comes from selectPosition, called either with the server's index
				// or with the user's pick.
				String cardNo = cardDialog.cards.get(cardDialog.adapter.selectedIndex).getHfAcct();
				requestPersonQrCode(cardNo);
			}
		}
	}

	private Bitmap qrBitmap;

	/**
	 * 生成付款二维码
	 * 
	 * @param qrContent
	 */
	private void showQrCode(String qrContent) {
		try {
			// The bitmap stays inside qrEncoder; on WriterException the previously shown image is
			// left in place.
			qrEncoder.generateQrWithIcon(qrContent, qrSize, barcodeHeight);
			qrcodeView.setImageBitmap(qrEncoder.qrBitmap);
		} catch (WriterException e) {
		}
	}

	/**
	 * Sends the authorized code request with tag 0; the reply arrives in onSuccess or onFailure.
	 */
	private void requestPersonQrCode(String cardNo) {
		PaycodeRequest request = new PaycodeRequest();
		request.setCardNo(cardNo);
		HeaderParam headerParam = new HeaderParam();
		headerParam.setTokenId(UserSession.getInstance().getTokenId());
		// Channel and device ids are added only when a push registration id exists.
		if(registrationId!=null){
			headerParam.setChannelId(registrationId);
			headerParam.setDeviceId(UserSession.getInstance().getSavedDeviceId());
		}		
		requestManager.sendRequest(0, new BaseRequestFactory().createAuthorizedRequest("transfer/getPersonQrCode", request,
				headerParam));
	}

	private Timer timer;
	/**
	 * Message id that marks the current code as expired before refreshing it.
	 */
	private final int msgExpire = 4;

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			Logger.debug(this.getClass(), "removeDelayeder...");

		}
	}

	/**
	 * Message id posted by the timer every 60 s.
	 */
	private final int msgRefresh = 33;
	/**
	 * Created on the main thread, so timer messages are handled there, where views may be touched.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// msgExpire has no break, so it sets expired and then runs the msgRefresh branch as
			// well.
			switch (msg.what) {
			case msgExpire:
				expired = true;
			case msgRefresh:
				onConfirm();
				break;
			}
		}
	};

	@Override
	public void onSuccess(int tag, BaseResp baseResp) {

		try {
			// Tag 0 is the code request and tag 1 a payment reply; tag 2 cancel replies are not
			// handled here.
			if (tag == 0) {
				PaycodeApplyResp paycodeApplyResp = BaseRequestFactory.parseResponse(baseResp,
						PaycodeApplyResp.class);
				// A non-empty bizCode means no code was issued: GW.013 opens password setup,
				// GW.309 offers to bind a new card, and other codes do nothing here.
				if (!ObjectUtils.isEmpty(paycodeApplyResp.getBizCode())) {// 二维码申请返回错误码
					if ("GW.013".equals(paycodeApplyResp.getBizCode())) {
						navigateTo(TxnPwdSetActivity.class, null);
						finish();
					} else if ("GW.309".equals(paycodeApplyResp.getBizCode())) {
						final DialogHelper dialogHelper = new DialogHelper();
						View contentView = View.inflate(this, R.layout.view_textview, null);
						TextView contentBody = (TextView) contentView.findViewById(R.id.content);
						contentBody.setText("该功能仅支持示例机构个人账户使用，请绑定示例机构借记卡进行收款！");
						dialogHelper.createDialog(this, contentView, "温馨提示", "立即绑卡", "取消", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(SkCodeActivity.this, AddBankCardFirst.class);
								startActivity(intent);
								finish();
								dialogHelper.dismissAll();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								finish();
							}
						}).setCancelable(false);
						dialogHelper.showAll();
					}

				} else {
					String tokenId = paycodeApplyResp.getTokenId();
					int index = paycodeApplyResp.getIndex();
					ArrayList<UserBankcard> bankCardList = paycodeApplyResp.getCardList();
					// The server's index selects both the highlighted dialog row and the card
					// shown in the header.
					if (bankCardList != null && bankCardList.size() != 0) {
						cardDialog.setCards(bankCardList);
						cardDialog.selectPosition(index);
					}
					// 显示选择的银行名称、尾号
					if (index >= 0) {
						// Only a non-negative index updates the header, and it is looked up in the
						// server's card list.
						UserBankcard bankCard = bankCardList.get(index);
						ImageLoader.display(this, bankCard.getLogoUrl(), bankLogo);
						bankName.setText(bankCard.getHfBname());
						if (StringUtil.isNotEmpty(bankCard.getHfShortCardNo())
								&& bankCard.getHfShortCardNo().length() >= 4) {
							// Shows the last four digits, e.g. a short number 62220001234 gives
							// (1234).
							bankMsg.setText("("
									+ bankCard.getHfShortCardNo().substring(
											bankCard.getHfShortCardNo().length() - 4) + ")");
							bankTag.setVisibility(View.VISIBLE);
						}
					}
					//初始化二维码变量
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// e.g. a 1080 px wide screen gives barcodeWidth 900, qrSize 540 and
					// barcodeHeight 540/16 = 33 after integer division.
					barcodeWidth = dm.widthPixels * 5 / 6;
					qrSize = dm.widthPixels * 1 / 2;
					barcodeHeight = qrSize / 16;
					// The token id returned by the server is used as the QR content.
					showQrCode(tokenId);
					// 每隔60s刷新
					if (!expired && timer == null) {
						timer = new Timer();// 实例化Timer类
						timer.schedule(new TimerTask() {
							public void run() {
								Logger.debug(this.getClass(), "send....");
								handler.sendEmptyMessage(msgRefresh);
							}
						}, 60000, 60000);
					}
				}
			} else if (1 == tag) {
				PaycodeTxnResp paycodeTxnResp = BaseRequestFactory.parseResponse(baseResp,
						PaycodeTxnResp.class);
				if (!ObjectUtils.isEmpty(paycodeTxnResp)) {
					// LFP.301 marks a wrong password; other bizCodes are not acted on.
					if ("LFP.301".equals(paycodeTxnResp.getBizCode())) { // 密码错误
						wrongPwdCount++;
						// The fifth wrong entry replaces the retry prompt with a reset dialog
						// whose decline button closes the screen.
						if (wrongPwdCount >= 5) {
							final DialogHelper dialogHelper = new DialogHelper();
							View contentView = View.inflate(this, R.layout.view_textview, null);
							TextView contentBody = (TextView) contentView.findViewById(R.id.content);
							contentBody.setText("支付密码错误次数已达上限，请重置支付密码后再试");
							dialogHelper.createDialog(this, contentView, null, "重置密码", "暂不支付",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											wrongPwdCount = 0;
											Bundle bundle = new Bundle();
											bundle.putBoolean("forgotPwd", true);
											navigateTo(TxnPwdSetActivity.class, bundle);
											dialogHelper.dismissAll();
										}
									}, new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											finish();
										}
									}).show();
						} else {
							ToastUtils.show(this, "密码错误，请重新输入");
							// The refresh timer is stopped so the code is not replaced while the
							// user re-enters the password.
							cancelTimer();
							// The popup is set up only when it is not already showing, and an open
							// card dialog is closed first so it does not cover it.
							if (pwdDialog == null || !pwdDialog.isShowing()) {
								if (cardDialog != null && cardDialog.isShowing())
									cardDialog.dismiss();
								pwdDialog.setMerchant(notifyMsg.getMerchantName());
								pwdDialog.setAmount(notifyMsg.getAmount());
								pwdDialog.listener = new PasswordPopup.PasswordPopupListener() {

									@Override
									public void onInput(String pwd) {
										try {
											// The password is encrypted with a key derived as the
											// MD5 hex digest of the user name, then sent with tag
											// 1.
											String securityPwd = DigestUtil.hexDigest(
													UserSession.getInstance().getUserName(), "MD5");
											String payPwd = CryptoUtil.encrypt(pwd, securityPwd);
											PaycodeTxnRequest request = new PaycodeTxnRequest();
											request.setAmt(notifyMsg.getAmount());
											request.setCardNo(notifyMsg.getCardNo());
											request.setDiscountAmt(notifyMsg.getDiscountAmt());
											request.setMemo(notifyMsg.getTicketDesc());
											request.setMerchantName(notifyMsg.getMerchantName());
											request.setMerchantNo(notifyMsg.getMerchantNo());
											request.setOriginTxnId(notifyMsg.getOriginTxnId());
											request.setOriginTxnTime(notifyMsg.getOriginTxnTime());
											request.setPayCode(notifyMsg.getPayCode());
											request.setTermNo(notifyMsg.getTermNo());
											request.setTermTraceNo(notifyMsg.getTermSysTraNo());
											request.setTransAmt(notifyMsg.getTransAmt());
											request.setTxnPwd(payPwd);
											requestManager.sendRequest(1, new BaseRequestFactory()
													.createRequest("paycode/scanCodePay", request));
										} catch (Exception e) {
										}
									}

									@Override
									public void onCancel() {
										// Cancel sends the same payment fields minus memo and
										// password with tag 2, then requests a fresh code.
										PaycodeTxnRequest request = new PaycodeTxnRequest();
										request.setAmt(notifyMsg.getAmount());
										request.setCardNo(notifyMsg.getCardNo());
										request.setDiscountAmt(notifyMsg.getDiscountAmt());
										request.setMerchantName(notifyMsg.getMerchantName());
										request.setMerchantNo(notifyMsg.getMerchantNo());
										request.setOriginTxnId(notifyMsg.getOriginTxnId());
										request.setOriginTxnTime(notifyMsg.getOriginTxnTime());
										request.setPayCode(notifyMsg.getPayCode());
										request.setTermNo(notifyMsg.getTermNo());
										request.setTermTraceNo(notifyMsg.getTermSysTraNo());
										request.setTransAmt(notifyMsg.getTransAmt());
										requestManager.sendRequest(2, new BaseRequestFactory()
												.createRequest("paycode/cancel", request), false);
										onConfirm();
									}
								};
								pwdDialog.showAt(topBarManager.view, this);
							}
						}

					}
				}
			}
		} catch (Exception ex) {
			// Any parsing or UI error is routed to onFailure with the same tag, so tag 0 reopens
			// the card list or shows a message and tag 1 refreshes the code.
			ex.printStackTrace();
			onFailure(tag, "系统出错,请稍后重试");
		}
	}

	@Override
	public void onFailure(int tag, String errorMsg) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (tag == 0) {
			ToastUtils.show(this, errorMsg);
			// With cards loaded the user can retry with another card from the list; otherwise the
			// error is shown through showMessage.
			if (cardDialog != null && !ObjectUtils.isEmpty(cardDialog.cards)) {
				cardDialog.show();
			} else {
				showMessage(errorMsg);
			}
		} else if (1 == tag) {
			// A failed payment request falls back to fetching a fresh code.
			ToastUtils.show(this, errorMsg);
			onConfirm();
		}
	}

	/**
	 * 按键响应函数
	 * 
	 * @param keyCode
	 *            按下的键盘码
	 * @param event
	 *            --事件信息
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			// Back first closes the card dialog and consumes the key; with the password popup open
			// it cancels the payment and returns false, so the key is not reported as consumed.
			if (cardDialog != null && cardDialog.isShowing()) {
				cardDialog.dismiss();
				ret = true;
			} else if (pwdDialog != null && pwdDialog.isShowing()) {
				pwdDialog.cancelPay();
				ret = false;
			} else {
				// goBack handles leaving the screen, and false is still returned.
				goBack();
				ret = false;
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

}
