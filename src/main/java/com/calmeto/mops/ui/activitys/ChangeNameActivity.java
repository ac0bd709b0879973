/*
 * Lets the user replace the inviter phone number on their profile. The top-bar save button checks
 * the typed number and posts it to user/insertInviter with request tag 0. On success the new value
 * is written into the session's cached user info, saved when a database helper exists, and
 * returned to the caller with RESULT_OK.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.DynamicCodeParam;
import com.calmeto.mops.manager.response.UserInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;

public class ChangeNameActivity  extends BaseActivity {
  EditText usernameField;
  /**
   * Holds the number last submitted; onSuccess reads it back, so it is set before the request is
   * sent.
   */
  String inviter;
  private String editDisplay;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_changename);
    if (getIntent() != null) {
      editDisplay = getIntent().getStringExtra("editdisplay");
    }
    topBarManager.setTitle("修改推荐人手机号码");
    topBarManager.setRightText("保存");
    topBarManager.setRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        inviter=usernameField.getText().toString().trim();
        if(!StringUtil.isPhoneNumber(inviter)){
          ToastUtils.show(ChangeNameActivity.this,"请输入正确的手机号码");
        }else{
          UserApi userApi = new UserApi();
          DynamicCodeParam param = new DynamicCodeParam();
          param.setPhone(inviter);
          requestManager.sendRequest(0, userApi.createRequest("user/insertInviter", param));
        }
      }
    });
    // Bound after the save listener is set; the listener only reads the field on a click, by which
    // time onCreate has returned.
    usernameField = (EditText) findViewById(R.id.edt_username);
  }

  @Override
  public final void onSuccess(int tag, BaseResp resp) {
    ToastUtils.show(this,"修改信息成功");
    Intent intent = new Intent();
    // The result comes from the session cache plus the locally entered inviter, not from parsing
    // the response body.
    UserInfo userInfo=UserSession.getInstance().loadUserInfo();
    userInfo.setInviter(inviter);
    intent.putExtra("userinfo", userInfo);
    if (UserSession.getInstance().dbHelper != null) {
      UserSession.getInstance().dbHelper.saveUserInfo(userInfo);
    }
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public final void onFailure(int tag, String message) {
    ToastUtils.show(this,message);
  }
}
