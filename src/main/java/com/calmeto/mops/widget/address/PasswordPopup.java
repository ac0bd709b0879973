/*
 * Full-screen popup that collects a transaction password with the app's ToggleKeyboard and passes
 * the complete entry to a PasswordPopupListener; it can also show an amount line and a merchant
 * line. The constructor sends request 1001 for the user's conditions, and onSuccess stores the
 * real-name flag that the forgot-password link uses to choose its screen. showAt sizes the popup
 * to the area below the title bar and clears the input. cancelPay and the forgot-password link
 * both report onCancel before closing.
 */
package com.calmeto.mops.widget.address;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.response.card.QueryCondition;
import com.calmeto.mops.ui.activitys.safecenter.IdNoActivity;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.widget.keyboard.PasswordInputView;
import com.calmeto.mops.widget.keyboard.ToggleKeyboard;

import java.lang.reflect.Method;

public final class PasswordPopup extends PopupWindow implements ResponseListener {

	/**
	 * 输入监听
	 */
	public interface PasswordPopupListener {
		public void onInput(String input);
		public void onCancel();
	}

	private PasswordInputView passwordInput;
	private ToggleKeyboard keyboard;
	private RelativeLayout rootLayout;

	public PasswordPopupListener listener;

	private ImageView deleteButton;

	private TextView amountText;
	private TextView merchantText;
	/**
	 * False until the condition reply arrives, and whenever it fails; in that state
	 * forgot-password goes to the password-set screen.
	 */
	public Boolean realNameAuth = false;
	private boolean txnPwdSet = false;
	private RequestSender requestHelper;
	private QueryCondition queryCondition;

	private TextView forgetPwdText;

	public PasswordPopup(final BaseActivity activity) {
		super(activity);
		
		requestHelper = new RequestSender(activity, this, null);
		requestHelper.sendRequest(1001,
		        new BankCardRequests().createUserConditionRequest());

		final View view = View.inflate(activity, R.layout.dialog_print_pwd, null);

		// Fills the window and takes focus so key events go to the popup. The 0x90000000
		// background is black at alpha 0x90 of 0xFF, dimming what lies underneath.
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x90000000);
		setBackgroundDrawable(dw);

		passwordInput = (PasswordInputView) view.findViewById(R.id.content);
		rootLayout = (RelativeLayout) view.findViewById(R.id.root_lay);

		deleteButton = (ImageView) view.findViewById(R.id.delete);
		amountText = (TextView) view.findViewById(R.id.amt_text_str);
		// The amount and merchant lines start hidden and appear only when setAmount or setMerchant
		// receives non-empty text.
		amountText.setVisibility(View.GONE);

		merchantText = (TextView) view.findViewById(R.id.mcht_text_str);
		merchantText.setVisibility(View.GONE);
		
		forgetPwdText = (TextView) view.findViewById(R.id.tv_forgetpwd);

		//是否实名认证
		forgetPwdText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike PasswordDialog, this link notifies the listener with onCancel before
				// leaving. It then opens IdNoActivity with request code 23, or TxnPwdSetActivity
				// with forgotPwd set to true.
				if (listener != null) {
					listener.onCancel();
				}
				if (realNameAuth) {
					Intent intent = new Intent(activity, IdNoActivity.class);
					activity.startActivityForResult(intent, 23);
					dismiss();
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("forgotPwd", true);
					activity.navigateTo(TxnPwdSetActivity.class, bundle);
					dismiss();
				}
			}
		});
		
		this.keyboard = ToggleKeyboard.create(activity, rootLayout, new ToggleKeyboard.ToggleKeyboardListener() {
		});
		this.keyboard.hintButton.setVisibility(View.GONE);
		this.keyboard.bindInput(passwordInput);
		this.keyboard.sureText.setText("");
		passwordInput.setInputListener(new PasswordInputView.InputListener() {
			@Override
			public void onComplete() {
				// Runs when the input is full: hands the text to the listener, resets inputText,
				// then closes.
				if (PasswordPopup.this.listener != null) {
					PasswordPopup.this.listener.onInput(passwordInput.getText().toString());
				}
				passwordInput.inputText = "";
				dismiss();
			}

			@Override
			public void onTextChanged(String text) {

			}

			@Override
			public void onClear() {
			}
		});

		EditText mEtText = passwordInput;
		// Keeps the system keyboard from opening on focus. Older APIs reach the same method by
		// reflection and ignore any failure.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			mEtText.setShowSoftInputOnFocus(false);
		} else {
			try {
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(mEtText, false);
			} catch (Exception e) {
			}

		}
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelPay();
			}
		});
	}

	/**
	 * Also bound to the delete button; the listener, if set, hears onCancel before the popup
	 * closes.
	 */
	public void cancelPay() {
		if (listener != null) {
			listener.onCancel();
		}
		dismiss();
	}

	/**
	 * Height is the screen height minus the title bar and the status bar, where the status bar is
	 * the visible frame's top. For example, 1920 - 144 - 72 = 1704 px. The popup then opens as a
	 * drop-down under parent, empty and bound to the keyboard.
	 */
	public void showAt(View parent, BaseActivity activity) {

		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 窗口高度
		int screenHeight = dm.heightPixels;

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// Reads the laid-out height of the activity's top bar, so before layout this subtracts 0.
		int titleBarHeight = activity.topBarManager.view.getHeight();
		setHeight(screenHeight - titleBarHeight - statusBarHeight);

		passwordInput.setText("");
		keyboard.bindInput(passwordInput);
		super.showAsDropDown(parent);
	}

	public void setAmount(String amount) {
		if (StringUtil.isNotEmpty(amount)) {
			// A non-empty amount is formatted by AmountUtil before display; an empty one leaves
			// the line unchanged.
			amount = AmountUtil.formatAmount(amount);
			amountText.setText(amount);
			amountText.setVisibility(View.VISIBLE);
		}
	}

	public void setMerchant(String amount) {
		// Shows non-empty text on the merchant line; empty text leaves the line as it was.
		if (StringUtil.isNotEmpty(amount)) {
			merchantText.setText(amount);
			merchantText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(int requestCode, BaseResp resp) {
		queryCondition = BaseRequestFactory.parseResponse(resp, QueryCondition.class);
		realNameAuth = queryCondition.isRealNameAuth();
		txnPwdSet = queryCondition.isSetTxnPass();
	}

	@Override
	public void onFailure(int requestCode, String code, String msg) {

	}
}
