/*
 * Lets the user pick a sex from a two-item list dialog and save it. The label starts with the text
 * from the "editdisplay" extra. The chosen list position becomes the value sent through
 * UserApi.changeUserInfo. The user info parsed from the server's reply is saved when a database
 * helper exists and handed back to the caller with RESULT_OK.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.UserInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;

public class ChangeSexActivity extends BaseActivity {
	private String editDisplay;
	TextView sexView;
	/**
	 * String form of the selected list position, "0" for the first item and "1" for the second; it
	 * stays null until the user picks an entry.
	 */
	String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changesex);
		if (getIntent() != null) {
			editDisplay = getIntent().getStringExtra("editdisplay");
		}
		topBarManager.setTitle("修改性别");
		topBarManager.setRightText("保存");
		topBarManager.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes null as the first argument and whatever sex holds at click time as the
				// second.
				requestManager.sendRequest(0, new UserApi().changeUserInfo(null, sex));
			}
		});
		sexView = (TextView) findViewById(R.id.tv_sex);
		sexView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String[] items = new String[] { "女", "男" };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChangeSexActivity.this, android.R.layout.simple_list_item_1,
						items);
				DialogHelper dialogHelper = new DialogHelper();

				dialogHelper.showListDialog(ChangeSexActivity.this, "请选择性别", adapter, new DialogHelper.PositionSelectedListener() {
					@Override
					public void onPositionSelected(int position) {
						// Positions follow the items array order, so picking the second entry
						// stores "1" and sets the matching label.
						sex = String.valueOf(position);
						switch (position) {
						case 0:
							sexView.setText("女");
							break;
						case 1:
							sexView.setText("男");
							break;
						}
					}
				});
				dialogHelper.showAll();
			}
		});
		sexView.setText(editDisplay);
	}


	@Override
	public final void onSuccess(int tag, BaseResp resp) {
		ToastUtils.show(this, "修改信息成功");
		// The user info saved and returned here comes from parsing the response body, unlike the
		// inviter screen, which builds it from the session cache.
		UserInfo userInfo = BaseRequestFactory.parseResponse(resp,UserInfo.class);
		Intent intent = new Intent();
		intent.putExtra("userinfo", userInfo);
		if (UserSession.getInstance().dbHelper != null) {
			UserSession.getInstance().dbHelper.saveUserInfo(userInfo);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public final void onFailure(int tag, String message) {
		ToastUtils.show(this, message);
	}
}
