/*
 * A form for the personal details of a new union member, shown after card validation. onCreate
 * reads the MemberRegInfo passed in the intent, shows its bank name and short card number, and
 * keeps its phone for the request. Sex, certificate type and occupation are picked from
 * string-array lists in a bottom dialog, held in the single dialog field so that only one is open
 * at a time. The ok button checks the fields in order and sends vip/register under request 1001.
 * On success it opens UnionMemberListActivity and closes this screen.
 */
package com.calmeto.mops.ui.activitys.account;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.VipApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.member.UionMemberRegisterParam;
import com.calmeto.mops.manager.response.MemberRegInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户注册
 */
public class UnionMemberRegisterDetailActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;

    private TextView sexView;

    private TextView certificatesTypeView;

    private EditText certificatesNoEdit;

    private EditText emailEdit;

    private TextView addressView;

    private EditText addressDetailEdit;

    private EditText zipCodeEdit;

    private TextView occupationView;

    private TextView cardTypeView;

    private TextView cardNoView;

    private Button okButton;


    /**
     * Null when the intent has no such extra, and the request then goes out with a null account
     * number.
     */
    private MemberRegInfo memberRegInfo;


    /**
     * Taken from memberRegInfo, not entered on this form.
     */
    private String phone;

    /**
     * The open selection dialog, if any. Each showSelectDialog call replaces it, and onDestroy
     * dismisses it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_member_detail_register);

        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setTitleColor(R.color.color_36);

        topBarManager.setTitle("注册资料");

        cardTypeView = (TextView) findViewById(R.id.card_type);
        cardNoView = (TextView) findViewById(R.id.card_no);

        if(getIntent() != null){
            memberRegInfo = (MemberRegInfo)getIntent().getSerializableExtra("memberRegInfo");
            if(memberRegInfo != null){
                phone = memberRegInfo.getPhone();
                cardTypeView.setText(memberRegInfo.getHfBname());
                cardNoView.setText(memberRegInfo.getShortCardNo());
            }
        }


        nameEdit = (EditText) findViewById(R.id.name_tv);

        sexView = (TextView) findViewById(R.id.sex_tv);

        certificatesTypeView = (TextView) findViewById(R.id.certificates_type_tv);

        certificatesNoEdit = (EditText) findViewById(R.id.certificates_no);

        emailEdit = (EditText) findViewById(R.id.email_tv);

        addressView = (TextView) findViewById(R.id.address_tv);

        addressDetailEdit = (EditText) findViewById(R.id.address_detail_tv);

        zipCodeEdit = (EditText) findViewById(R.id.zip_code_tv);

        occupationView = (TextView) findViewById(R.id.occupation_tv);

        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);

        sexView.setOnClickListener(this);
        certificatesTypeView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        occupationView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps an open dialog from outliving the activity
        // window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    private void showSelectDialog(int resId, final TextView view) {
        // A dialog left over from an earlier pick is closed first, so two dialogs never stack.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        final List<String> options = new ArrayList<String>();
        // The array resource is copied into options, which both the row binding and the selection
        // callback index by position.
        String[] sexArray = getResources().getStringArray(resId);
        for (String s : sexArray) {
            options.add(s);
        }

        BaseListAdapter adapter = new BaseListAdapter<String>(this, options) {

            @Override
            public final int getLayoutId() {
                return R.layout.wifi_select_item;
            }

            @Override
            public final View bindView(int position, View convertView, ViewHolder viewHolder) {
                // Each row shows the option at its position in the row layout's text view.
                TextView tv = (TextView) viewHolder.findView(R.id.text);
                tv.setText(options.get(position));
                return convertView;
            }
        };

        dialog = new DialogHelper().showBottomListDialog(this, null, adapter, new DialogHelper.PositionSelectedListener() {
            @Override
            public final void onPositionSelected(int position) {
                // The chosen text is written straight into the target view, and onClick later
                // reads it back as the field value.
                view.setText(options.get(position));
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    public void onClick(View v) {
        // Stays false unless every check passes, so only the final else branch lets the request
        // through.
        boolean checkOk = false;
        switch (v.getId()) {
            case R.id.ok_btn:
                // Checks run in this order and only the first failure is shown. For example, an
                // empty name and an empty email show only the name hint. addressView itself is not
                // checked, only the detail text.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtils.showToast(this, R.string.name_hint);
                } else if (TextUtils.isEmpty(sexView.getText().toString())) {
                    ToastUtils.showToast(this, R.string.sex_hint);
                } else if (TextUtils.isEmpty(certificatesTypeView.getText().toString())) {
                    ToastUtils.showToast(this, R.string.certificates_type_hint);
                } else if (TextUtils.isEmpty(certificatesNoEdit.getText().toString())) {
                    ToastUtils.showToast(this, R.string.certificates_no_hint);
                } else if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                    ToastUtils.showToast(this, R.string.email_hint);
                } else if (TextUtils.isEmpty(addressDetailEdit.getText().toString())) {
                    ToastUtils.showToast(this, R.string.address_hint);
                } else if (TextUtils.isEmpty(occupationView.getText().toString())) {
                    ToastUtils.showToast(this, R.string.occupation_hint);
                } else if (TextUtils.isEmpty(zipCodeEdit.getText().toString())) {
                    ToastUtils.showToast(this, R.string.zip_hint);
                } else if (zipCodeEdit.getText().toString().length() != 6) {
                    ToastUtils.showToast(this, "请输入正确的邮政编码");
                } else {
                    checkOk = true;
                }

                if (checkOk) {
                    UionMemberRegisterParam param = new UionMemberRegisterParam();
                    param.accountName = nameEdit.getText().toString();
                    param.accountNo = memberRegInfo != null ? memberRegInfo.getAccountNo() : null;
                    // The address is the picked region text followed directly by the detail text,
                    // with no separator between them.
                    param.address = addressView.getText().toString() + addressDetailEdit.getText().toString();
                    param.email = emailEdit.getText().toString();
                    param.idNo = certificatesNoEdit.getText().toString();
                    // idType, occupation and sex are sent as the displayed option text.
                    param.idType = certificatesTypeView.getText().toString();
                    param.occupation = occupationView.getText().toString();
                    param.phone = phone;
                    // uid is an inherited field and is not taken from memberRegInfo.
                    param.userId = uid;
                    param.zipCode = zipCodeEdit.getText().toString();
                    param.sex = sexView.getText().toString();

                    VipApi api = new VipApi();
                    // 1001 is the only request id that onSuccess handles.
                    requestManager.sendRequest(1001, api.createRequest("vip/register", param));

                }

                break;

            case R.id.sex_tv:
                showSelectDialog(R.array.sex_type, sexView);
                break;
            case R.id.certificates_type_tv:
                showSelectDialog(R.array.certificates_type, certificatesTypeView);
                break;
            case R.id.occupation_tv:
                showSelectDialog(R.array.occupation_array, occupationView);
                break;
        }
    }

    @Override
    public final void onSuccess(int requestId, BaseResp response) {
        switch (requestId) {
            case 1001:
                ToastUtils.showToast(this, "注册成功");
                // The list screen starts fresh, so its onCreate runs a new query before this
                // screen finishes.
                navigateTo(UnionMemberListActivity.class, null);
                finish();
                break;
        }
    }

    @Override
    public final void onFailure(int requestId, String errorCodeAndMessage) {
        // Any failure shows the error text and keeps the form filled, so the user can send it
        // again.
        ToastUtils.showToast(this, errorCodeAndMessage);

    }

}
