/*
 * Walks the user through drawing a lock pattern twice, then stores it encrypted and uploads it.
 * The first drawing of at least four cells is kept in savedPattern and mirrored on the indicator.
 * A later drawing is compared with it: a match runs the CONFIRMCORRECT branch of updateState,
 * which saves the encrypted pattern and sends request tag 5. A mismatch spends one of retriesLeft,
 * and running out clears everything back to the first step. The top-bar reset, back key, left
 * button and tv_yhzs all leave through onConfirm, as does a successful tag-5 response in
 * onSuccess.
 */
package com.calmeto.mops.ui.activitys.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.widget.gesture.LockPatternIndicator;
import com.calmeto.mops.widget.gesture.LockPatternView;
import com.calmeto.mops.widget.gesture.LockPatternView.Cell;
import com.calmeto.mops.widget.gesture.LockPatternView.DisplayMode;
import com.calmeto.mops.widget.gesture.LockPatternView.OnPatternListener;
import com.calmeto.mops.widget.gesture.PatternUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势密码
 *
 */
public class CreateGestureActivity extends BaseActivity implements OnClickListener{




	/**
	 * First accepted pattern; null means the user is still on the first drawing, non-null means
	 * the next drawing is a confirmation.
	 */
	List<Cell> savedPattern = null;

	private LockPatternView patternView;
	LockPatternIndicator indicator;
	private TextView messageView;

	private final long delayMillis = 300L;

	/**
	 * Confirmation attempts left before starting over; both reset paths put it back to 3.
	 */
	int retriesLeft = 3;
    /**
     * UI相关常量定义
     */
    private enum PatternState {
    	RESET(R.string.create_gesture_default_reset, R.color.grey_a5a5a5),
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5),
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5),
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),
		CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.grey_a5a5a5);
        private int messageRes;

		private int colorRes;
        
        PatternState(int messageRes, int colorRes) {
        	this.messageRes = messageRes;
            this.colorRes = colorRes;
        }
    }

   
	boolean resetting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_gesture);
		topBarManager.setTitle("设置手势密码");
		indicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);
		patternView = (LockPatternView) findViewById(R.id.lockPatternView);
		patternView.setOnPatternListener(patternListener);
		messageView = (TextView) findViewById(R.id.messageTv);
		topBarManager.setRightText("重设");
		
		findViewById(R.id.tv_yhzs).setOnClickListener(this);
		topBarManager.setRightClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Same reset as when confirmations run out: forget the first pattern, zero every
				// indicator cell status, then postInvalidate so the indicator redraws empty.
				resetting = true;
				retriesLeft = 3;
	    		savedPattern = null;
	    		for (int row = 0; row < indicator.cells.length; row++) {
	    			for (int col = 0; col < indicator.cells[row].length; col++) {
	    				indicator.cells[row][col].status = 0;
	    			}
	    		}
	    		indicator.postInvalidate();
                
				// RESET never reads the pattern argument, so null is passed.
				updateState(PatternState.RESET, null);
				
			}
		});

		topBarManager.setLeftClickListener(new OnClickListener() {                                                   
			@Override
			public void onClick(View arg0) {
				onConfirm();
				
			}
		});

	}

	/**
	 * Set the mode and update UI.
	 * @param mode
	 */
	private void updateState(PatternState mode, List<Cell> pattern) {
		
		messageView.setTextColor(getResources().getColor(mode.colorRes));
		messageView.setText(mode.messageRes);
		
		switch (mode) {
		
		case RESET:{
			patternView.setPattern(DisplayMode.DEFAULT);
			break;
		}
        case DEFAULT:{
        	
        	patternView.setPattern(DisplayMode.DEFAULT);
        	
			break;
		}
        case CORRECT: {
        	if(savedPattern != null){
    			// Shows the saved first pattern on the small indicator so the user can copy it for
    			// confirmation.
    			indicator.setIndicator(savedPattern);
        	}

			patternView.setPattern(DisplayMode.DEFAULT);
			break;
		}
		case LESSERROR:{
			patternView.setPattern(DisplayMode.DEFAULT);
			break;
		}
		case CONFIRMERROR:{
			patternView.setPattern(DisplayMode.ERROR);
			// Only a failed confirmation draws the error display; LESSERROR keeps the default look
			// and relies on the red message.
			patternView.showError();
			break;
		}
		case CONFIRMCORRECT:{
			// The confirmed pattern becomes a password string, encrypted with the hex MD5 of the
			// session user name as key; GestureLoginActivity decrypts it with the same key.
			String password = PatternUtils.toPassword(pattern);
            try {
    			String pwd = CryptoUtil.encrypt(password, DigestUtil.hexDigest(UserSession.getInstance().getUserName(), "MD5"));
				
    			// The local copy is written before the upload, so it remains saved even if request
    			// tag 5 later fails. If encryption throws, neither step runs and the view still
    			// resets below.
    			PrefsUtil.putString(this, "gesture_password", pwd);
				requestManager.sendRequest(5, new UserApi().setGesture(pwd));
			} catch (Exception e) {
				e.printStackTrace();
			}
			patternView.setPattern(DisplayMode.DEFAULT);
			break;
		}
		}
	}
	private final int maxRetries = 5;
    /**
     * 完成重新设置密码监听
     */
	private OnPatternListener patternListener = new OnPatternListener() {

		@Override
		public void onPatternDetected(List<Cell> pattern) {
			
			
			if(savedPattern == null && pattern.size() >= 4){
				// Stored as a separate list so the saved pattern does not depend on the list
				// object the view passes in.
				savedPattern = new ArrayList<Cell>(pattern);
				updateState(PatternState.CORRECT, pattern);
			}else if(savedPattern == null && pattern.size() < 4){
				updateState(PatternState.LESSERROR, pattern);
			}else if(savedPattern != null){
				// List equality, so the confirmation must give the same cells in the same order,
				// as judged by Cell.equals.
				if (savedPattern.equals(pattern)) {
					updateState(PatternState.CONFIRMCORRECT, pattern);
				}else {
	                // With retriesLeft at 3, the first and second mismatches show CONFIRMERROR
	                // with 2 and then 1 left. The third drops it to 0 and runs the full reset.
	                --retriesLeft;
	                if (retriesLeft <= 0) {
						resetting = true;
						retriesLeft = 3;
	            		savedPattern = null;
	            		for (int row = 0; row < indicator.cells.length; row++) {
	            			for (int col = 0; col < indicator.cells[row].length; col++) {
	            				indicator.cells[row][col].status = 0;
	            			}
	            		}
	            		indicator.postInvalidate();
	                    
	    				updateState(PatternState.RESET, null);
					} else {
						updateState(PatternState.CONFIRMERROR, pattern);
					}
				}
			}

		}

		@Override
		public void onPatternCleared() {
			patternView.clearPattern();
			patternView.setPattern(DisplayMode.DEFAULT);
		}
	};

	@Override
	public void onSuccess(int tag, BaseResp result) {
		
		// Tag 5 is the setGesture upload sent on CONFIRMCORRECT; a response with isSuceed false
		// changes nothing here.
		if(tag == 5){
			if(result.isSuceed){
				
	            succeeded = true;
				findViewById(R.id.iv_logo).setVisibility(View.VISIBLE);
				indicator.setVisibility(View.GONE);
				ToastUtils.show(this, "手势密码设置成功");
	             onConfirm();
				
			}
		}
	}

	@Override
	public void onFailure(int tag, String msg) {

		ToastUtils.show(this, msg);
	}

	/**
	 * A non-empty "flag" extra sends the user on to FrameworkActivity with the GESTURE_STATUS
	 * marker. Otherwise result code 3 goes back to the caller, which GestureLoginActivity checks
	 * in onActivityResult.
	 */
	void onConfirm() {
		
		String str = getIntent().getStringExtra("flag");
		if(!ObjectUtils.isEmpty(str)){
			Intent i = new Intent(this, FrameworkActivity.class);
			i.putExtra("GESTURE_STATUS", "GESTURE_STATUS");
			startActivity(i);
			
		}else{
			setResult(3);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and routed through onConfirm so it gives the same result as the other
		// exits; other keys keep their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		onConfirm();
		return true;
	}

	public boolean succeeded = false;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_yhzs:
			onConfirm();
			break;
		default:
			break;
		}

	}

}
