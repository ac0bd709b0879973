/*
 * Opens or binds a merchant account for the logged-in user in two steps. Submit sends a merchant
 * lookup with the merchant code, the session phone and an optional manager code. Its result is
 * shown in a confirmation dialog, and confirming sends user/p2m with those same values. When that
 * succeeds, a new opening marks the session user as a merchant and moves to the main screen, while
 * a bind only closes the screen. The opentype extra picks between the two endings.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.FrameworkActivity;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.user.QuerymhtParam;
import com.calmeto.mops.manager.response.MerchantRelationShipItem;
import com.calmeto.mops.manager.response.QueryMhtResult;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.address.DialogHelper;

public class BecomeMerchantActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Values for the opentype intent extra, which defaults to TYPE_NEW. TYPE_NEW upgrades the
     * current user and opens the main screen, and TYPE_BIND only closes after the bind.
     */
    public static int TYPE_NEW = 0;
    public static int TYPE_BIND = 1;
    private int       openType = BecomeMerchantActivity.TYPE_NEW;

    private EditText  merchantCodeEdit;
    private EditText  managerCodeEdit;
    private Button    submitButton;
    private TextView  phoneView;

    /**
     * Captured on submit and reused by the confirm dialog. This way user/p2m sends exactly the
     * values that were queried, even if the fields change while the dialog is shown.
     */
    private String    phone;
    private String    orgIdNo;
    private String    managerCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_becomemerchant);

        if (getIntent() != null) {
            openType = getIntent().getIntExtra("opentype", TYPE_NEW);
        }

        topBarManager.setTitle("商户开通");
        topBarManager.setTitleBarBackground(R.color.white);

        phoneView = (TextView) findViewById(R.id.tv_phone);
        merchantCodeEdit = (EditText) findViewById(R.id.edt_merchantcode);
        managerCodeEdit = (EditText) findViewById(R.id.edt_managercode);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // Submit is enabled by the merchant code field alone. The manager code is optional,
        // although its edits also rerun this check.
        ViewUtil.updateButtonState(submitButton, merchantCodeEdit);

        submitButton.setOnClickListener(this);
        merchantCodeEdit.addTextChangedListener(this);
        managerCodeEdit.addTextChangedListener(this);


        // Shows the session user name as the phone. On submit, the phone field is read back from
        // this view's text.
        String phone = UserSession.getInstance().getCurrentUserData().getUser().getUserName();
        phoneView.setText(phone);

    }


    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        // Code 1 is the merchant lookup. Its name and manager are shown for confirmation, and
        // confirming sends user/p2m with request code 0 and closes the dialog.
        if (requestCode == 1) {
            final DialogHelper helper = new DialogHelper();
            View bodyView = View.inflate(this, R.layout.dialog_cofirm_merchantinfo, null);

            TextView tvMerchantName = (TextView) bodyView.findViewById(R.id.tv_merchantname);
            TextView tvManager = (TextView) bodyView.findViewById(R.id.tv_manager);

            QueryMhtResult result = BaseRequestFactory.parseResponse(response, QueryMhtResult.class);
            tvMerchantName.setText(result.getMht_Name());
            tvManager.setText(result.getManager_name());
            helper.createDialog(this, bodyView, "信息确认", "确定", "取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QuerymhtParam param = new QuerymhtParam();
                    param.setPhone(phone);
                    param.setOrgIdNo(orgIdNo);
                    param.setManagercode(managerCode);
                    BaseRequest queryMerchantRequest = new UserApi().createRequest("user/p2m", param);
                    requestManager.sendRequest(0, queryMerchantRequest);
                    helper.dismissAll();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    helper.dismissAll();
                }
            });
            helper.showAll();
        } else {

            // Any other code is the p2m result. A new merchant sets isMcht to 1 on the session
            // user, saves it, returns 1004 and opens the main screen.
            if (openType == TYPE_NEW) {
                UserData userData = UserSession.getInstance().getCurrentUserData();
                userData.getUser().setIsMcht(1);
                if (userData != null) {
                    exitWithResult(1004);
                    UserSession.getInstance().saveUserData(userData);
                    navigateTo(FrameworkActivity.class, null);

                    finish();
                }
            } else{
                // For a bind, the relationship list is parsed and the screen closes.
                BaseRequestFactory.parseResponseList(response, MerchantRelationShipItem.class);
                finish();
            }


        }

    }

    @Override
    public final void onFailure(int requestCode, String error) {
        ToastUtils.showToast(this, error);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                phone = phoneView.getText().toString();
                orgIdNo = merchantCodeEdit.getText().toString();
                managerCode = managerCodeEdit.getText().toString();
                // Both the phone and the merchant code must be non-empty. Otherwise the tap sends
                // nothing.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(orgIdNo)) {
                    BaseRequest queryMerchantRequest = new UserApi().queryMerchant(orgIdNo, phone, managerCode);
                    requestManager.sendRequest(1, queryMerchantRequest);
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        ViewUtil.updateButtonState(submitButton, merchantCodeEdit);
    }
}
