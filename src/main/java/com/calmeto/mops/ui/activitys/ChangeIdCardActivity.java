/*
 * Lets the user replace the ID-card number and saves it through UserApi.changeUserInfo. The save
 * button checks for an empty field and then StringUtil.isValidIdCard before sending request 0.
 * onSuccess parses the returned UserInfo, stores it in the session database when one exists and
 * hands it back under "userinfo".
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.UserInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;

/**
 * 修改身份证号码
 */
public class ChangeIdCardActivity extends BaseActivity {

    EditText idInput;

    private String editValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeidcard);
        if (getIntent() != null) {
            editValue = getIntent().getStringExtra("editdisplay");
        }

        topBarManager.setTitle("修改身份证号码");
        topBarManager.setRightText("保存");

        //保存修改
        topBarManager.setRightClickListener(v -> {
            if (StringUtil.isEmpty(idInput.getText().toString())) {
                ToastUtils.showToast(ChangeIdCardActivity.this, "身份证号不能为空");
            } else if (!StringUtil.isValidIdCard(idInput.getText().toString())) {
                //身份证验证
                ToastUtils.showToast(ChangeIdCardActivity.this, "身份证格式不正确");
            } else {
                UserApi userApi = new UserApi();
                BaseRequest request = userApi.changeUserInfo(idInput.getText().toString(), null);
                requestManager.sendRequest(0, request);
            }
        });
        idInput = (EditText) findViewById(R.id.edt_idcard);
    }

    @Override
    public final void onSuccess(int requestId, BaseResp response) {
        ToastUtils.showToast(this, "修改信息成功");
        UserInfo userInfo = BaseRequestFactory.parseResponse(response, UserInfo.class);
        Intent intent = new Intent();
        intent.putExtra("userinfo", userInfo);
        // Without a dbHelper the new info is only returned to the caller and is not stored.
        if (UserSession.getInstance().dbHelper != null) {
            UserSession.getInstance().dbHelper.saveUserInfo(userInfo);
        }
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onFailure(int requestId, String errorMsg) {
        ToastUtils.showToast(this, errorMsg);
    }
}
