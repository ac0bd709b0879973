/*
 * A full-screen SMS code popup that shows the saved user's formatted phone number and runs a
 * countdown button. It sends the entered six-character code as a "dynamiccode/verify" request.
 * Success reports onConfirm and closes the popup; failure only shows the error message and leaves
 * it open. Every dismiss tears down the countdown timer, hides the soft keyboard and reports
 * onCancel unless a verify has just succeeded.
 */
package com.calmeto.mops.widget.address;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.safecenter.VerifyVcodeParam;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ActivityHelper;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.widget.GetCaptchaButton;
import com.calmeto.mops.widget.TimerCounter;

/**
 * 短信验证码验证
 */
public final class VerifyCodePopup extends PopupWindow implements
		View.OnClickListener, TextWatcher, ResponseListener {
	private BaseActivity activity;
	private GetCaptchaButton captchaButton;
	private ImageView deleteBtn;
	private EditText pwdEdit;
	private TextView phoneTv;
	private Button okBtn;
	/**
	 * Tags the verify request. onSuccess matches the same value as a literal, so the two must
	 * change together.
	 */
	private final int requestCode = 921;
	private RequestSender requestSender;
	private String userName;

	/**
	 * 短信验证码验证界面结果接口监听实现类
	 */
	public VerifyCodeListener listener;

	public VerifyCodePopup(BaseActivity context) {
		super(context);
		this.activity = (BaseActivity) context;
		View view = View.inflate(context, R.layout.dialog_gesture, null);
		setContentView(view);
		requestSender = new RequestSender(context, this, null);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x90000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		captchaButton = (GetCaptchaButton) view.findViewById(R.id.tv_getcaptcha);
		deleteBtn = (ImageView) view.findViewById(R.id.delete);
		pwdEdit = (EditText) view.findViewById(R.id.edt_pwd);
		phoneTv = (TextView) view.findViewById(R.id.tv_phone);
		okBtn = (Button) view.findViewById(R.id.btn_sub);
		pwdEdit.addTextChangedListener(this);
		userName = PrefsUtil.getString(activity, "userName", "");
		phoneTv.setText(ObjectUtils.formatPhone(userName));
		
		//设置焦点
		captchaButton.setPhone(userName);
		pwdEdit.requestFocus();
		captchaButton.setActivity(activity);
		// Sets the confirm button's first state from the still-empty code field. afterTextChanged
		// repeats this after every edit.
		ViewUtil.updateButtonState(okBtn, new EditText[] { pwdEdit });
		okBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		// Replaces the listener set just above, so the delete icon only dismisses and never
		// reaches onClick.
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		DisplayMetrics outMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int screenHeight = outMetrics.heightPixels;
		Rect frame = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		int title = context.topBarManager.view.getHeight();
		// Shrinks the popup to the area below the status bar and the activity's top bar, e.g. 1920
		// − 72 − 144 = 1704 px. The size is measured once, when the popup is built.
		setHeight(screenHeight - title - statusBarHeight);
		
		
	}
	//MATCH_PARENT -1 WRAP_CONTENT -2
	public void showAt(View anchor){
		// Places the popup below the anchor, then focuses the field and toggles the keyboard so
		// the code can be typed at once.
		super.showAsDropDown(anchor);
		pwdEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		// The countdown starts 200 ms after showing, through a Handler bound to the calling
		// thread's Looper.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				captchaButton.start();
			}
		}, 200);
	}

	/**
	 * 短信验证码验证结果监听接口
	 * */
	public interface VerifyCodeListener {
		public void onConfirm();

		public void onCancel();
	}

	/**
	 * Only the verification request confirms. A successful verify delivers onConfirm only, not
	 * onCancel.
	 */
	@Override
	public void onSuccess(int requestCode, BaseResp response) {
		switch (requestCode) {
		case 921:
			VerifyCodeListener current = listener;
			if (current != null)
				current.onConfirm();
			// Clearing the listener during dismiss stops dismiss from calling onCancel. Restoring
			// it afterwards keeps the same listener for the next time the popup is shown.
			listener = null;
			this.dismiss();
			listener = current;
			break;
		}
	}

	@Override
	public void onFailure(int requestCode, String errorCode, String error) {
		// The popup stays open after a failed verify so the code can be entered again.
		ToastUtils.show(activity, error);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sub:
			String code = pwdEdit.getText().toString();
			// Exactly six characters are required. For example, "12345" or "1234567" is refused
			// with a toast and no request is sent.
			if (TextUtils.isEmpty(code) || code.length() != 6) {
				pwdEdit.requestFocus();
				ToastUtils.show(activity, "请输入6位手机验证码");
				return;
			} else {
				VerifyVcodeParam verifyVcodeParam = new VerifyVcodeParam();
				verifyVcodeParam.setBizType("verify_code");
				verifyVcodeParam.setVerifyCode(code);
				verifyVcodeParam.setIsNeedLogin(true);
				requestSender.sendRequest(requestCode, new BaseRequestFactory()
						.createRequest("dynamiccode/verify",
								verifyVcodeParam));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		ViewUtil.updateButtonState(okBtn, new EditText[] { pwdEdit });
	}

	/**
	 * Every dismiss stops the countdown, removes the activity from ActivityHelper and calls
	 * onCancel, except after a successful verify.
	 */
	@Override
	public void dismiss() {
		// The window closes first. The countdown is then stopped by zeroing remaining, cancelling
		// and dropping the timer and task, and clearing the counter's listeners. Finally, both the
		// shared static instance and the button's own reference are cleared.
		super.dismiss();
		// 停止验证码倒计时
		GetCaptchaButton button = captchaButton;
		// Skipped when the button holds no counter.
		if (button.timerCounter != null) {
			TimerCounter counter = button.timerCounter;
			counter.remaining = 0;
			if (counter.timer != null) {
				counter.timer.cancel();
				counter.timer = null;
			}
			if (counter.task != null) {
				counter.task.cancel();
				counter.task = null;
			}
			counter.listeners.clear();
			TimerCounter.instance = null;
			button.timerCounter = null;
		}
		// Hides the keyboard that showAt opened.
		ActivityHelper.hideSoftInput(activity);
		// Also fires when the delete icon closes the popup.
		if (listener != null)
			listener.onCancel();
	}
}
