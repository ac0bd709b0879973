/*
 * Shows the signed-in member's profile and linked bank card. Each onResume sends "vip/memberInfo"
 * for the inherited uid as request type 0 and fills the views from the parsed reply. The data is
 * therefore fetched again when the user returns from the change screen opened by the top bar's
 * right text. A failed load closes the screen, and every failure shows its message as a toast.
 */
package com.calmeto.mops.ui.activitys.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.member.VipMemberParam;
import com.calmeto.mops.manager.response.member.UnionMemberDetail;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.ToastUtils;

public class UnionMemberDetailActivity extends BaseActivity {

    private TextView nameView;
    private TextView phoneView;
    private TextView certTypeView;
    private TextView certNoView;
    private TextView addressView;
    private TextView emailView;

    private ImageView bankImageView;
    private TextView bankNameView;
    private TextView bankNoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityunion_member_detail);
        // uid comes from BaseActivity; an empty one sends the user to LoginActivity.
        if(TextUtils.isEmpty(uid))
        {
            //未登录
            navigateTo(LoginActivity.class, null);
            // finish() does not leave onCreate, so the setup below still runs; an activity
            // finished in onCreate goes straight to onDestroy without onResume, so no request is
            // sent.
            finish();
        }

        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitleColor(R.color.color_36);
        topBarManager.setTitle("会员信息");
        topBarManager.setRightText("变更");
        // Opens UnionMemberRegisterActivity with activityType 1002; any changed data appears
        // through the onResume reload when the user comes back.
        topBarManager.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转变更
                Intent i = new Intent(UnionMemberDetailActivity.this, UnionMemberRegisterActivity.class);
                i.putExtra("activityType", 1002);
                startActivity(i);
            }
        });
        nameView = (TextView) findViewById(R.id.name);
        phoneView = (TextView) findViewById(R.id.phone);
        certTypeView = (TextView) findViewById(R.id.certificates_type_tv);
        certNoView = (TextView) findViewById(R.id.certificates_no);
        addressView = (TextView) findViewById(R.id.address);
        emailView = (TextView) findViewById(R.id.email);
        bankImageView = (ImageView) findViewById(R.id.banck_img);
        bankNameView = (TextView) findViewById(R.id.banck_name);
        bankNoView = (TextView) findViewById(R.id.banck_no);

    }

    @Override
    protected void onResume() {
        // Reloads on every resume, not just the first.
        super.onResume();
        VipMemberParam param = new VipMemberParam();
        param.userId = uid;
        requestManager.sendRequest(0, new VipApi().createRequest("vip/memberInfo", param));
    }

    @Override
    public final void onSuccess(int type, BaseResp response) {
        switch(type)
        {
            case 0:
                UnionMemberDetail mem = BaseRequestFactory.parseResponse(response, UnionMemberDetail.class);
                // A null parse result leaves the views as they were.
                if (mem != null)
                {
                    nameView.setText(mem.getAccountName());
                    phoneView.setText(mem.getPhone());
                    certTypeView.setText(mem.getIdTypeMessage());
                    certNoView.setText(mem.getIdNo());
                    addressView.setText(mem.getAddress());
                    emailView.setText(mem.getEmail());
                    bankNoView.setText(mem.getShortCardNo());
                    bankNameView.setText(mem.getHfBname());
                    // Only a non-empty logo URL is loaded; otherwise the bank image keeps its
                    // layout default.
                    if(!TextUtils.isEmpty(mem.getLogoUrl()))
                        ImageLoader.display(this, mem.getLogoUrl(), bankImageView);
                }
                break;
        }
    }

    @Override
    public final void onFailure(int type, String msg) {
        switch (type)
        {
            case 0:
                // Only a failed member load closes the screen.
                finish();
                break;
        }
        // Shown for every failure type, after the switch.
        ToastUtils.showToast(this, msg);
    }
}
