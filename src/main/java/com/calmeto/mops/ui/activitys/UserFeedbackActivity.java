/*
 * Collects free-text feedback and posts it to the "fb/add" endpoint through the inherited request
 * manager. The request carries the user name, the fixed OS name "Android" and the SDK level. A
 * success reply shows a toast and closes the screen; a failure only shows a toast, so the typed
 * text stays for another try. A separate help link opens the help page in CommonWebActivity.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.SettingsRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.user.UserFeedbackParam;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;

public class UserFeedbackActivity extends BaseActivity {

	EditText feedbackInput;
	private Button submitButton;

	SettingsRequests requestFactory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userfeedback);
		topBarManager.setTitle(getResources().getString(R.string.feedback));
		feedbackInput = (EditText) findViewById(R.id.edt_feedback);
		submitButton = (Button) findViewById(R.id.btn_submit);
		
		// Read once in onCreate and captured as a final local so the anonymous click listener can
		// use it; Build.VERSION.SDK is the API level as a string, such as "23".
		final String osVersion = android.os.Build.VERSION.SDK;
		// The user name is also taken once at creation, so this screen does not see a later change
		// of session.
		final String userName = UserSession.getInstance().getUserName();
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When ObjectUtils.isEmpty judges the input empty, only a toast is shown and
				// nothing is sent.
				if(ObjectUtils.isEmpty(feedbackInput.getText().toString()))
				{
					ToastUtils.showToast(UserFeedbackActivity.this, "请输入内容");
				}
				else
				{
				    UserFeedbackParam param = new UserFeedbackParam();
				    param.userName = userName;
				    param.content = feedbackInput.getText().toString();
				    param.osName = "Android";
				    param.osVersion = osVersion;
				    BaseRequest request = requestFactory.createRequest("fb/add", param);
				    // Request type 0 is the only one sent, and the callbacks below ignore the
				    // type.
				    requestManager.sendRequest(0, request);
				}
			}
		});
		
		findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserFeedbackActivity.this, CommonWebActivity.class);
				intent.putExtra("ACTIVITY_TITLE", "常见问题");
				String questionUrl = ApiUrlConfig.getInstance().helpUrl;
				intent.putExtra("VALUE", questionUrl);
				intent.putExtra("HAS_ENDPOINT", true);
				startActivity(intent);
			}
		});
		
		// Assigned after the listeners are attached; the submit listener reads this field only
		// when clicked, which happens after onCreate has returned.
		requestFactory = new SettingsRequests();
	}

    @Override
    public final void onSuccess(int type, BaseResp response) {
        ToastUtils.showToast(this, "提交成功");
        this.finish();
    }

    @Override
    public final void onFailure(int type, String msg) {
        ToastUtils.showToast(this, "提交失败");
    }

}
