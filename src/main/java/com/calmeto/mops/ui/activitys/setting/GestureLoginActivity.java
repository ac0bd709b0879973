/*
 * Unlocks with a previously stored lock pattern. onCreate decrypts the saved gesture password with
 * the MD5-hex of the session user name, masks the account shown and loads the avatar. Each drawn
 * pattern is then checked in patternListener: fewer than four cells is only a warning; a match
 * ends the screen; each wrong pattern uses up one of remainingAttempts. When attempts run out the
 * listener is removed and onConfirm exits. The forgot-password popup clears the stored gesture,
 * sends an empty one (request tag 5) and starts CreateGestureActivity. This screen finishes when
 * that returns result 3.
 */
package com.calmeto.mops.ui.activitys.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.widget.address.VerifyCodePopup;
import com.calmeto.mops.widget.gesture.LockPatternView;
import com.calmeto.mops.widget.gesture.LockPatternView.Cell;
import com.calmeto.mops.widget.gesture.LockPatternView.DisplayMode;
import com.calmeto.mops.widget.gesture.LockPatternView.OnPatternListener;
import com.calmeto.mops.widget.gesture.PatternUtils;

import java.util.List;

/**
 * 手势密码登录
 *
 */
public class GestureLoginActivity extends BaseActivity implements OnClickListener{

	

	private LockPatternView patternView;
	private TextView messageView;
	private String userPassword;
	private String savedPassword;
	
	private ImageView logoView;
	/**
	 * Wrong patterns allowed; shown after the error message and counted down to 0 in
	 * patternListener.
	 */
	private int remainingAttempts = 5;  
	private int maxAttempts = 3;
	private AlertDialog dialog;

	private final long delayMillis = 300L;
    /**
     * UI相关常量定义
     */
    private enum LoginState {
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),
        ERROR(R.string.gesture_error, R.color.red_f4333c),
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);
        private int messageRes;
        
        private int colorRes;
        LoginState(int messageRes, int colorRes) {
            this.messageRes = messageRes;
            this.colorRes = colorRes;
        }
    }

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_login);
		topBarManager.setTitle("手势密码");

		topBarManager.setLeftClickListener(new OnClickListener() {                                                   
			@Override
			public void onClick(View arg0) {
				
				goBack();
			}
		});
		userPassword = PrefsUtil.getString(this, "USER_PASSWORD");
		String username = UserSession.getInstance().getUserName();
		try {
			 String key = DigestUtil.hexDigest(username, "MD5");
			 // If decryption or key derivation throws, savedPassword stays null and is passed to
			 // PatternUtils.verify as is.
			 savedPassword = CryptoUtil.decrypt(PrefsUtil.getString(this, "gesture_password"), key);
			 
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		patternView = (LockPatternView) findViewById(R.id.lockPatternView);
		messageView = (TextView) findViewById(R.id.messageTv);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		findViewById(R.id.tv_tip_account).setOnClickListener(this);
		
		patternView.setOnPatternListener(patternListener);
		updateState(LoginState.DEFAULT);

		TextView mTvAccount = (TextView) findViewById(R.id.tv_account);
		String mobile = UserSession.getInstance().loadUserInfo().getUserName();
		if (!TextUtils.isEmpty(mobile)&&mobile.length()>=11) {
			// Masks an 11+ character user name as the first three characters, four asterisks, then
			// characters 7 to 10, e.g. "12345678901" becomes "123****8901". Shorter or empty names
			// show nothing.
			mobile = "" + mobile.subSequence(0, 3) + "****" + mobile.subSequence(7, 11);
		} else {
			mobile = "";
		}
		mTvAccount.setText(mobile);
		
		logoView = (ImageView) findViewById(R.id.iv_logo);
		
		ImageLoader.load(this, UserSession.getInstance().loadUserInfo().getHeadUrl(), logoView);

	}

    /**
     * Set the mode and update UI.
     * @param mode
     */
    private void updateState(LoginState mode) {
    	
		messageView.setTextColor(getResources().getColor(mode.colorRes));
    	
        switch (mode) {
        case DEFAULT:
        	messageView.setText(mode.messageRes);
        	patternView.setPattern(DisplayMode.DEFAULT);
			break;
		case ERROR:
			// The remaining count is appended straight after the message text, e.g. after the
			// first wrong pattern the text ends in 4.
			messageView.setText(getResources().getString(mode.messageRes) + remainingAttempts);
			patternView.setPattern(DisplayMode.ERROR);
			patternView.showError();

			break;
		case LESSERROR:
			messageView.setText(mode.messageRes);
        	patternView.setPattern(DisplayMode.DEFAULT);
			break;
		case CORRECT:
			messageView.setText(mode.messageRes);
        	patternView.setPattern(DisplayMode.DEFAULT);
        	// With a non-empty "home" extra a correct pattern only closes the screen. Otherwise
        	// the local gesture password is blanked and an empty one is sent with tag 5 before
        	// closing.
        	String str = getIntent().getStringExtra("home");
			if(!ObjectUtils.isEmpty(str)){
				finish();
			}else{
				PrefsUtil.putString(this, "gesture_password", "");
				requestManager.sendRequest(5, new UserApi().setGesture(""));
	        	finish();
			}
			
			break;
        }
    }
    /**
     * A non-empty "home" extra makes the caller receive result 5; otherwise no result is set
     * before finishing.
     */
    public final void goBack() {
    	
    	
    	String str = getIntent().getStringExtra("home");
		if(!ObjectUtils.isEmpty(str)){
			setResult(5);
		}
		finish();
	}

	private final int maxErrors = 5;
	private OnPatternListener patternListener = new OnPatternListener() {
		

		@Override
		public void onPatternDetected(List<Cell> pattern) {
			
			if (pattern == null) {
				return;
			}
			if(pattern.size() < 4){
				updateState(LoginState.LESSERROR);
			}else if (PatternUtils.verify(pattern, savedPassword)) {
				updateState(LoginState.CORRECT);
			}else{
				// With 5 attempts, wrong patterns one to four show ERROR with 4 down to 1. The
				// fifth reaches 0 and leaves through onConfirm.
				--remainingAttempts;
    			if(remainingAttempts > 0){
					updateState(LoginState.ERROR);
    			}else{
    				// Detaching the listener stops further drawings from being checked while the
    				// screen closes.
    				patternView.setOnPatternListener(null); //防止连续输入手势
    				onConfirm();
    			}
			}
		}

		@Override
		public void onPatternCleared() {
			patternView.clearPattern();
		}
	};

	@Override
	public void onSuccess(int tag, BaseResp result) {
	
	}
	@Override
	public void onFailure(int tag, String msg) {
		
	}

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		dialog = null;
	}

	private void onConfirm(){
		
		// Sets result 3 after exitWithResult(1002), then finishes.
		exitWithResult(1002);
		
		setResult(3);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		goBack();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 is the CreateGestureActivity started from the forgot-password popup; with no
		// "flag" extra it returns result 3 after its onConfirm, closing this screen too.
		if(requestCode == 3 && resultCode == 3){
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_forget_pwd:
			VerifyCodePopup popup = new VerifyCodePopup(this);
			popup.listener = new VerifyCodePopup.VerifyCodeListener() {
				@Override
				public void onConfirm() {

					// Runs only after the popup's confirmation. The old gesture is blanked locally
					// and remotely before a new one is created, so the stored value is empty until
					// the new one is confirmed.
					PrefsUtil.putString(GestureLoginActivity.this, "gesture_password", "");
					
					requestManager.sendRequest(5, new UserApi().setGesture(""));
					
					Intent i = new Intent();
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.setClass(GestureLoginActivity.this, CreateGestureActivity.class);
					startActivityForResult(i, 3);
					
				}

				@Override
				public void onCancel() {

				}
			};
			popup.showAt(topBarManager.view);
			break;
		case R.id.tv_tip_account:
			onConfirm();
			break;
		default:
			break;
		}

	}

}
