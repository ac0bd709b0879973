/*
 * Drives a scan-to-pay screen: the intent's screen type picks the pay task, merchant info fills
 * the card picker, merchant fields and amount, and confirming an amount queries discounts, whose
 * reply fills the coupon list and the real-amount view. Server replies come back through onSuccess
 * and onFailure by service id: 0 is parsed as merchant info, 1 as the discount list, and 2 leads
 * to the transaction result page. A payment is submitted through payHandler.submitPayment, either
 * straight away under the small-amount flag or after the password popup. The card picker's
 * selectedIndex is shared by queryDiscounts and both submit paths, so fillPayInfo must have filled
 * the picker before either runs.
 */
package com.calmeto.mops.ui.activitys.scanpay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.common.pay.OrderPayTask;
import com.calmeto.mops.common.pay.PayTask;
import com.calmeto.mops.common.pay.QrPayTask;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.PayMethodModel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.scanpay.DiscountListRequest;
import com.calmeto.mops.manager.request.scanpay.QRTXNRequest;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;
import com.calmeto.mops.manager.response.scanpay.QrCodeMchtInfoResp;
import com.calmeto.mops.manager.response.scanpay.UnionDiscountInfo;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardFirst;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.discount.UnionDiscountAdapter;
import com.calmeto.mops.ui.base.TextWatcherAdapter;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.ConfirmClickListener;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.widget.DecimalInputFilter;
import com.calmeto.mops.widget.address.CardSelectDialog;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.PasswordPopup;
import com.calmeto.mops.widget.keyboard.DecimalKeyboard;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 扫码付款
 */
public class ScanpayActivity extends ScanpayBaseActivity implements
		DecimalKeyboard.DecimalKeyboardListener {
	/** 商户编号 */
	private String mchntCode;
	/** 商户Token */
	String mchntTokenId;
	/** 商户QuerId */
	String mchntQueryId;
	/** 订单号 */
	String orderNo;

	/** 页面类型 */
	private int activityType;

	/** 二维码 */
	QrCodeMchtInfoResp qrInfo;

	/** 小额免密标识 */
	boolean txnFlag;
	/** 交易流水号 */
	String traceNo;
	/** 商户名 */
	public TextView mchntNameView;
	/** 输入金额 */
	EditText amountInput;
	// 小写转大写
	TextView amountCnView;
	/** 根布局 */
	private RelativeLayout rootLayout;
	/** 可用卡银行图标 */
	private ImageView bankLogoView;
	/** 可用卡银行卡名称 */
	private TextView bankNameView;
	/** 可用卡银行卡号后4位 */
	private TextView bankMsgView;
	/** 卡号以62开头时显示的标识 */
	private ImageView bankTagView;
	/** 可用优惠券张数 */
	private TextView discountSizeView;
	private TextView discountDescView;
	/** 实付款 */
	private TextView realAmountView;
	/** 确定 */
	private Button sureButton;
	private View sureLayout;
	/** 银联优惠 */
	private ListView discountList;
	UnionDiscountAdapter discountAdapter;
	/** 卡选择 */
	CardSelectDialog cardPicker;
	private PasswordPopup payDialog;
	/** 键盘 */
	public DecimalKeyboard keyboard;
	ArrayList<PayMethodModel> payMethods = new ArrayList<PayMethodModel>();
	/** 支付方法 */
	PayTask payHandler;
	/** 定位 */
	LocationInfo location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanpay);
		topBarManager.setTitle("付款");
		if (getIntent() != null) {
			// A missing extra defaults to 1001, the QR path that takes merchant info from the
			// "data" extra; 1002 to 1004 use an order pay task, and any other value leaves
			// payHandler unset.
			activityType = getIntent().getIntExtra("actvity_type", 1001);
			switch (activityType) {
			case 1001:
				qrInfo = (QrCodeMchtInfoResp) getIntent()
						.getSerializableExtra("data");
				payHandler = new QrPayTask(this);
				break;

			case 1002:
			case 1003:
			case 1004:
				payHandler = new OrderPayTask(this);
				break;
			}
		}

		// 请求地址
		LocationManager.getInstance().requestLocation(this,
				new LocationManager.LocationCallback() {
					@Override
					public void onLocationReceived(LocationInfo location) {
						// A null location is ignored, so the field keeps its previous value and
						// may still be null when a payment is submitted.
						if (location != null) {
							ScanpayActivity.this.location = location;
						}
					}
				});

		if (cardPicker == null) {
			cardPicker = new CardSelectDialog(this);
			cardPicker.setFootText("使用新卡付款");
		}
		// On a card change the row is refreshed, and discounts are queried again only for a
		// positive amount; any exception while reading the amount is swallowed, so the query is
		// simply skipped.
		if (cardPicker.listener == null) {
			cardPicker.listener = new CardSelectDialog.OnCardSelectListener() {
				@Override
				public void onSelected(int pos) {
					selectPayMethod(pos);
					BigDecimal amount = getAmount();
					try {
						if (amount.compareTo(new BigDecimal(0)) > 0) {
							queryDiscounts();
						}
					} catch (Exception e) {
					}
				}

			};
		}
		if (payDialog == null) {
			payDialog = new PasswordPopup(this);
		}

		// 商户昵称
		mchntNameView = (TextView) findViewById(R.id.scanpay_mname);
		// 支付金额内容布局
		amountInput = (EditText) findViewById(R.id.scanpay_amt);

		rootLayout = (RelativeLayout) findViewById(R.id.root_view);
		// The decimal keyboard is attached to the root layout and reports its sure key to
		// onConfirm, which runs queryDiscounts.
		keyboard = DecimalKeyboard.create(this, rootLayout, this);
		keyboard.sureButton.setEnabled(true);
		keyboard.sureButton.setText("确定");
		// 卡图标
		bankLogoView = (ImageView) findViewById(R.id.scanpay_bank_logo);
		// 卡名称
		bankNameView = (TextView) findViewById(R.id.scanpay_bank_name);
		// 卡号
		bankMsgView = (TextView) findViewById(R.id.scanpay_bank_msg);
		bankTagView = (ImageView) findViewById(R.id.scanpay_bank_tag);
		// 优惠券张数
		discountSizeView = (TextView) findViewById(R.id.scanpay_discount_size);
		// 张可用 或其他文案(无可用优惠券，等)
		discountDescView = (TextView) findViewById(R.id.scanpay_discount_size_desc);
		// 实付款
		realAmountView = (TextView) findViewById(R.id.scanpay_real_amt);
		// 确定
		sureButton = (Button) findViewById(R.id.scanpay_sure);
		// 优惠券选择列表
		discountList = (ListView) findViewById(R.id.mListView);
		discountAdapter = new UnionDiscountAdapter(this);
		discountList.setAdapter(discountAdapter);

		// Tapping a coupon toggles its selection and recomputes the real amount.
		discountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectDiscount(position);
			}
		});
		// 卡
		findViewById(R.id.scanpay_bank_lay).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cardPicker != null) {
							cardPicker.show();
						}
					}
				});

		amountCnView = (TextView) findViewById(R.id.scanpay_amt_cn);
		amountInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDiscountMode(false);
			}
		});
		amountInput.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable t) {
				// The uppercase amount view is visible only while the input is non-blank.
				if (StringUtil.isBlank(amountInput.getText().toString())) {
					amountCnView.setVisibility(View.GONE);
				} else {
					amountCnView.setVisibility(View.VISIBLE);
				}
			}
		});

		InputFilter[] filters = { new DecimalInputFilter() };
		amountInput.setFilters(filters);
		// 获得焦点时不弹出系统软键盘
		if (Build.VERSION.SDK_INT >= 21) {
			amountInput.setShowSoftInputOnFocus(false);
		} else {
			try {
				Method method = EditText.class.getMethod(
						"setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(amountInput, false);
			} catch (Exception e) {
			}
		}
		sureLayout = findViewById(R.id.surelay);
		sureButton.setOnClickListener(new ConfirmClickListener() {

			@Override
			protected void onConfirm() {
				// The float is used only for the 300 limit: with the small-amount flag set, 300.00
				// submits at once and 300.01 opens the password popup. Without the flag every
				// amount goes to the popup.
				float amt = Float.valueOf(getAmount().toString());
				if (txnFlag && (amt <= 300.0F)) {
					// 发交易
					String cardNo = null;
					String phone = null;

					QRTXNRequest req = new QRTXNRequest();

					// This discount is null when no coupon is selected and is passed on as is.
					UnionDiscountInfo discount = discountAdapter
							.getItem(discountAdapter.selectedPosition);

					UserSession session = UserSession.getInstance();
					// The trace number is the saved device id with the current timestamp appended,
					// to millisecond precision; it is kept in traceNo so gotoTxnResult can pass it
					// to the result screen.
					String traceNumber = session.getSavedDeviceId();
					try {
						traceNo = traceNumber
								+ DateUtil.getInstance().formatNow(
										DateUtil.COMPACT_DATETIME_MILLIS_FORMAT);
						req.setTraceNo(traceNo);
					} catch (Exception e) {
						// If the trace number can't be built, the screen ends with result 3002.
						Logger.error(ScanpayActivity.this.getClass(), "提交扫码付款错误", e);
						ToastUtils.show(ScanpayActivity.this, "系统错误，请稍后重试");
						ScanpayActivity.this.setResult(3002);
						ScanpayActivity.this.finish();
						return;
					}

					// A pay method holds either a bank card or a family account: a card sends its
					// account number with a null phone, a family account sends its phone with a
					// null card number.
					if (cardPicker.cards
							.get(cardPicker.cardAdapter.selectedIndex)
							.getUbc() != null) {
						cardNo = cardPicker.cards
								.get(cardPicker.cardAdapter.selectedIndex)
								.getUbc().getHfAcct();
					} else {
						phone = cardPicker.cards
								.get(cardPicker.cardAdapter.selectedIndex)
								.getFalp().phone;
					}

					// The password argument is null because this path needs no password.
					payHandler.submitPayment(traceNo, cardNo, phone, getAmount()
							.toString(), mchntTokenId, null, discount,
							location, mchntQueryId, orderNo);
				} else {
					showPayDialog();
				}
			}
		});

		// The screen starts in amount-entry mode with the keyboard bound to the amount input.
		setDiscountMode(false);

		// Type 1001 already has merchant info from the intent; the other types start their pay
		// task with execute.
		if (activityType == 1001) {
			handleQrInfo(qrInfo);
		} else {
			payHandler.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to the push SDK; onPause does the same.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Marks pos as selected and mirrors it into the card row. A bank card shows its logo, bank
	 * name and last four digits, e.g. short number 6222021234 shows (1234), and the tag icon
	 * appears because it starts with 62; a short number under four characters leaves the digits
	 * and tag as they were. A family account shows its phone and hides both.
	 */
	final void selectPayMethod(int pos) {
		cardPicker.selectItem(pos);
		UserBankcard bankcard = cardPicker.cards.get(pos).getUbc();
		FamilyAccountListParam family = cardPicker.cards.get(pos).getFalp();
		if (bankcard != null) {
			ImageLoader.display(this, bankcard.getLogoUrl(), bankLogoView);
			bankNameView.setText(bankcard.getHfBname());
			bankMsgView.setVisibility(View.VISIBLE);
			if (StringUtil.isNotBlank(bankcard.getHfShortCardNo())
					&& bankcard.getHfShortCardNo().length() >= 4) {
				bankMsgView.setText("("
						+ bankcard.getHfShortCardNo().substring(
								(bankcard.getHfShortCardNo().length() - 4))
						+ ")");
				if ("62".equals(bankcard.getHfShortCardNo().substring(0, 2))) {
					bankTagView.setVisibility(View.VISIBLE);
				} else {
					bankTagView.setVisibility(View.GONE);
				}
			}
		} else {
			ImageLoader.display(this, family.familyUrl, bankLogoView);
			bankNameView.setText("亲情账户（" + family.phone + "）");
			bankTagView.setVisibility(View.GONE);
			bankMsgView.setVisibility(View.GONE);
		}

	}

	/**
	 * Discount mode hides the keyboard root and shows the coupon list and confirm bar; amount mode
	 * refocuses the input, rebinds the keyboard to it and resets the coupon count to the empty
	 * label.
	 */
	private void setDiscountMode(boolean discount) {
		if (discount) {
			rootLayout.setVisibility(View.GONE);
			sureLayout.setVisibility(View.VISIBLE);
			discountList.setVisibility(View.VISIBLE);
		} else {
			amountInput.requestFocus();
			keyboard.inputField = amountInput;
			keyboard.container.setVisibility(View.VISIBLE);
			sureLayout.setVisibility(View.GONE);
			discountList.setVisibility(View.GONE);
			discountSizeView.setVisibility(View.GONE);
			discountDescView.setText("暂无可用券");
		}
	}

	/**
	 * Because toggling can deselect, the real amount falls back to the entered amount when nothing
	 * is selected, and otherwise uses the coupon's amount.
	 */
	public final void selectDiscount(int pos) {
		discountAdapter.toggleSelection(pos);
		UnionDiscountInfo discount = discountAdapter
				.getItem(discountAdapter.selectedPosition);
		if (discount == null) {
			setRealAmount(getAmount().toString());
		} else {
			setRealAmount(discount.getAmount());
		}

	}

	/**
	 * The keyboard's sure key starts the discount query for the entered amount.
	 */
	@Override
	public final void onConfirm() {
		queryDiscounts();
	}

	/**
	 * 设置实付款
	 */
	private void setRealAmount(String amount) {
		realAmountView.setText(AmountUtil.formatAmount(amount));
	}

	/**
	 * 取得输入的金额
	 */
	final BigDecimal getAmount() {
		// Rounds half-up to two places, so 12.345 becomes 12.35; this value feeds the 300 check,
		// the discount query and the submitted amount.
		return AmountUtil.parseAmount(amountInput.getText().toString())
				.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 显示支付弹窗
	 */
	final void showPayDialog() {
		// Runs only when the popup is not already showing, and closes the card picker first. The
		// popup shows the parsed real-amount text, i.e. after any discount, while submitPayment
		// receives getAmount.
		if (payDialog == null || !payDialog.isShowing()) {
			if (cardPicker != null && cardPicker.isShowing()) {
				cardPicker.dismiss();
			}
			payDialog.setMerchant(mchntNameView.getText().toString());
			payDialog.setAmount(AmountUtil.parseAmount(
					realAmountView.getText().toString()).toString());
			payDialog.listener = new PasswordPopup.PasswordPopupListener() {
						@Override
						public void onInput(String password) {
							try {
								// The password is encrypted with a key taken from the MD5 hex
								// digest of the user name before it is submitted.
								password = CryptoUtil.encrypt(
										password,
										DigestUtil.hexDigest(UserSession
												.getInstance().getUserName(),
												"MD5"));

								String cardNo = null;
								String phone = null;

								QRTXNRequest req = new QRTXNRequest();

								UnionDiscountInfo discount = discountAdapter
										.getItem(discountAdapter.selectedPosition);

								UserSession session = UserSession
										.getInstance();
								String traceNumber = session
										.getSavedDeviceId();
								try {
									// Same trace rule as the small-amount path: device id followed
									// by a millisecond timestamp, kept in traceNo.
									traceNo = traceNumber
											+ DateUtil
													.getInstance()
													.formatNow(
															DateUtil.COMPACT_DATETIME_MILLIS_FORMAT);
									req.setTraceNo(traceNo);
								} catch (Exception e) {
									Logger.error(ScanpayActivity.this.getClass(), "提交扫码付款错误", e);
									ToastUtils.show(ScanpayActivity.this,
											"系统错误，请稍后重试");
									ScanpayActivity.this
											.setResult(3002);
									ScanpayActivity.this.finish();
									return;
								}

								if (cardPicker.cards
										.get(cardPicker.cardAdapter.selectedIndex)
										.getUbc() != null) {
									cardNo = cardPicker.cards
											.get(cardPicker.cardAdapter.selectedIndex)
											.getUbc().getHfAcct();
								} else {
									phone = cardPicker.cards
											.get(cardPicker.cardAdapter.selectedIndex)
											.getFalp().phone;
								}

								// Any failure in encryption or submission is logged and shown as a
								// toast, and the screen stays open.
								payHandler.submitPayment(traceNo, cardNo,
										phone, getAmount().toString(),
										mchntTokenId, password, discount,
										location, mchntQueryId, orderNo);
							} catch (Exception e) {
								Logger.error(getClass(), "二维码付款出错", e);
								ToastUtils.show(getBaseContext(), "二维码付款出错");
							}

						}

						@Override
						public void onCancel() {
							// Cancelling only shows a toast; the screen and the entered amount
							// stay as they are.
							ToastUtils.show(getBaseContext(), "交易取消");
						}
					};
			// The popup is anchored to the top bar view.
			payDialog.showAt(topBarManager.view, this);
		}
	}

	/**
	 * 查询优惠信息
	 */
	final void queryDiscounts() {
		if (discountAdapter != null) {
			// Passing -1 clears the previous coupon selection before new coupons arrive.
			discountAdapter.toggleSelection(-1);
		}
		DiscountListRequest request = new DiscountListRequest();
		try {
			request.setAmount(getAmount());
		} catch (Exception e) {
			ToastUtils.show(this, "请正确输入金额");
			return;
		}
		// A zero amount stops here with a prompt; e.g. an input of 0.004 rounds to 0.00 and is
		// rejected.
		if (request.getAmount().compareTo(new BigDecimal(0)) <= 0) {
			ToastUtils.show(this, "请输入金额");
			return;
		}
		try {

			// Sends the card number or the family phone according to the selected pay method, plus
			// the merchant code saved by fillPayInfo; the reply returns as service id 1.
			if (cardPicker.cards.get(cardPicker.cardAdapter.selectedIndex)
					.getUbc() != null) {
				request.setCardNo(cardPicker.cards
						.get(cardPicker.cardAdapter.selectedIndex).getUbc()
						.getHfAcct());
			} else {
				request.setFamilyPhone(cardPicker.cards
						.get(cardPicker.cardAdapter.selectedIndex)
						.getFalp().phone);
			}
			request.setMchntCode(mchntCode);

			BaseRequestFactory factory = new BaseRequestFactory();

			requestManager.sendRequest(1,
					factory.createRequest("scanCodePay/queryTicket", request));
		} catch (Exception e) {
			// On failure the list is emptied and the real amount is reset to the entered amount.
			Logger.error(getClass(), "查询优惠信息出错", e);
			ToastUtils.show(this, "查询优惠信息失败");
			showDiscounts(null);
		}
	}

	private void fillPayInfo(QrCodeMchtInfoResp mchtResp) {
		// The list is rebuilt from scratch: bank cards first, then family accounts.
		payMethods.clear();
		if (mchtResp.getCardList() != null
				&& mchtResp.getCardList().size() != 0) {
			for (UserBankcard card : mchtResp.getCardList()) {
				PayMethodModel p = new PayMethodModel();
				p.setFalp(null);
				p.setUbc(card);
				payMethods.add(p);
			}
		}
		if (mchtResp.getFamilyAccountList() != null
				&& mchtResp.getFamilyAccountList().size() != 0) {
			for (FamilyAccountListParam family : mchtResp
					.getFamilyAccountList()) {
				PayMethodModel p = new PayMethodModel();
				p.setFalp(family);
				p.setUbc(null);
				payMethods.add(p);
			}
		}

		// With no pay method at all, the screen ends with result 3002.
		if (payMethods.size() != 0) {
			cardPicker.setCards(payMethods);
			selectPayMethod(cardPicker.cardAdapter.selectedIndex);
			mchntNameView.setText(mchtResp.getMchntName());
			mchntCode = mchtResp.getMchntCode();
			mchntTokenId = mchtResp.getMchntTokenId();
			mchntQueryId = mchtResp.getMchntQueryId();
			orderNo = mchtResp.getOrderNo();

			// 赋值并判断是否可以编辑金额
			try {
				// 金额不为0的时候赋值
				if (new BigDecimal(mchtResp.getAmount())
						.compareTo(new BigDecimal(0)) != 0) {
					String amount = mchtResp.getAmount();
					amountInput.setText(amount);
				}
			} catch (Exception e) {

			}

			// A fixed amount locks the input, hides the keyboard and queries discounts at once,
			// since no sure key will be pressed.
			if (mchtResp.isCanModify()) {// 可以修改
				amountInput.setEnabled(true);
			} else {
				amountInput.setEnabled(false);
				keyboard.container.setVisibility(View.GONE);
				queryDiscounts();
			}
		} else {
			ToastUtils.show(this, "系统尚未加载完成,请稍后");
			setResult(3002);
			finish();
		}
	}

	private void showDiscounts(ArrayList<UnionDiscountInfo> discounts) {
		// A non-empty list shows its count and preselects the first coupon, which sets the real
		// amount to that coupon's amount; an empty or null list shows the empty label and the
		// entered amount.
		if (discounts != null && discounts.size() != 0) {
			discountAdapter.setItems(discounts);
			discountSizeView.setVisibility(View.VISIBLE);
			discountSizeView.setText(String.valueOf(discounts.size()));
			discountDescView.setText("张可用");
			selectDiscount(0);
		} else {
			discountAdapter.clearItems();
			discountSizeView.setVisibility(View.GONE);
			discountDescView.setText("暂无可用券");
			setRealAmount(getAmount().toString());
		}
	}

	private void gotoTxnResult() {
		Intent intent = new Intent(this, ScanPayTxnResultActivity.class);
		intent.putExtra("trace_no", traceNo);
		// The request code depends on the screen type: 1001 and 1002 use 4001, 1003 uses 4002, and
		// 1004 uses 4005. onActivityResult has no case for 4002, so that result reaches the
		// default branch, which finishes.
		switch (activityType) {
		case 1001:
			startActivityForResult(intent, 4001);
			break;
		case 1002:
			startActivityForResult(intent, 4001);
			break;
		case 1003:
			startActivityForResult(intent, 4002);
			break;
		case 1004:
			startActivityForResult(intent, 4005);
			break;
		}

	}

	private void handleQrInfo(QrCodeMchtInfoResp mchtResp) {
		// 判断是否设置支付密码
		if (!mchtResp.isSetTxnPass()) {
			ToastUtils.show(this, "请设置完支付密码后再次扫码");
			Intent intent = new Intent(this, TxnPwdSetActivity.class);
			startActivityForResult(intent, 4003);
			return;
		}

		// 判断是否绑卡
		if (!mchtResp.isBindCard()) {
			Intent intent = new Intent(this, AddBankCardFirst.class);
			startActivityForResult(intent, 4004);
			return;
		}

		fillPayInfo(mchtResp);
		txnFlag = mchtResp.isSetTxnFlag();
		payHandler.onResult(mchtResp);
	}

	@Override
	public final void onSuccess(int serviceId, BaseResp response) {
		// Any exception while parsing or handling becomes onFailure with code DATA.001 for the
		// same service id; a bad merchant reply therefore ends the screen.
		try {
			switch (serviceId) {

			case 0:
				QrCodeMchtInfoResp mchtResp = BaseRequestFactory
						.parseResponse(response, QrCodeMchtInfoResp.class);
				handleQrInfo(mchtResp);
				break;

			case 1:
				ArrayList<UnionDiscountInfo> discounts = (ArrayList<UnionDiscountInfo>) BaseRequestFactory
						.parseResponseList(response, UnionDiscountInfo.class);
				// The discount reply switches to discount mode before the list is filled.
				setDiscountMode(true);
				showDiscounts(discounts);
				break;

			case 2:
				gotoTxnResult();
				break;
			}
		} catch (Exception e) {
			Logger.error(getClass(), "二维码付款系统出错", e);
			onFailure(serviceId, "DATA.001", "系统出错,请稍后重试");
		}

	}

	@Override
	public final void onFailure(int serviceId, String errorCode, String message) {

		// A merchant-info failure ends the screen with 3002; a discount failure shows the message
		// and clears the list.
		if (serviceId == 0) {
			ToastUtils.show(this, message);
			setResult(3002);
			finish();
		} else if (1 == serviceId) {
			ToastUtils.show(this, message);
			showDiscounts(null);
		} else {
			if (2 == serviceId) {
				// CONN.001 still opens the result page. UMS.234 opens a dialog to reset the
				// password or leave. UMS.233 opens the password popup again and then also shows
				// the message.
				if ("CONN.001".equals(errorCode)) {
					// 跳转结果页
					gotoTxnResult();
					return;
				} else if ("UMS.234".equals(errorCode)) {
					// 弹框提示
					final DialogHelper helper = new DialogHelper();
					View mView = View.inflate(this, R.layout.view_textview, null);
					((TextView) mView.findViewById(R.id.content)).setText(message);
					Dialog mDialog = helper.createDialog(this, mView, null,
							"重置密码", "暂不支付", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// With the popup's realNameAuth set, the identity check (23)
									// runs first, and its result 23 leads to the password reset;
									// otherwise password setup opens in forgot-password mode.
									if (payDialog.realNameAuth) {
										Intent intent = new Intent(
												ScanpayActivity.this,
												IdNoActivity.class);
										ScanpayActivity.this
												.startActivityForResult(intent, 23);
									} else {
										Intent intent = new Intent(
												ScanpayActivity.this,
												TxnPwdSetActivity.class);
										intent.putExtra("forgotPwd", true);
										ScanpayActivity.this.startActivityForResult(
												intent, 4003);
										helper.dismissAll();
									}
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 暂不支付
									ScanpayActivity.this
											.setResult(3002);
									ScanpayActivity.this.finish();
								}
							});
					mDialog.show();
					return;

				} else if ("UMS.233".equals(errorCode)) {
					// 弹出支付密码框
					showPayDialog();
				}
			}
			ToastUtils.show(this, message);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes an open card picker first and consumes the key. With the password popup
		// open, it cancels the payment and returns false; otherwise goBack runs.
		case KeyEvent.KEYCODE_BACK:
			if (cardPicker != null && cardPicker.isShowing()) {
				cardPicker.dismiss();
				return true;
			}
			if (payDialog != null && payDialog.isShowing()) {
				payDialog.cancelPay();
				return false;
			}
			goBack();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result 3003 from 4001 keeps this screen open and any other result is passed on before
		// finishing; 4005 always passes the result on.
		case 4001:
			if (resultCode != 3003) {
				setResult(resultCode);
				finish();
			}
			break;
		case 4005:
			setResult(resultCode);
			finish();
			break;
		case 4003:
			if (resultCode == 1001) {
				payHandler.execute();
			} else {
				// 结束
				finish();
			}
			break;
		case 4004:
			if (resultCode == 1001) {
				payHandler.execute();
			} else {
				// 结束
				finish();
			}
			break;
		// Only result 23 from the identity check moves on to the forgot-password setup and
		// finishes this screen; any other result leaves it open.
		case 23:
			if(resultCode == 23){
				Bundle bundle = new Bundle();
				bundle.putBoolean("forgotPwd", true);
				navigateTo(TxnPwdSetActivity.class, bundle);
				finish();
			}
			break;
		// Any request code not listed, including 4002, finishes the screen.
		default:
			// 结束
			finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
