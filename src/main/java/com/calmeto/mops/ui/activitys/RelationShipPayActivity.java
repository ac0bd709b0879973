/*
 * Shows the user's family accounts and lets them be unbound, renamed, opened, or newly created.
 * Every visit while logged in reloads the list with request code familyRequestCode. The response
 * either shows the account list or, when the feature is not opened, shows an intro view with a pay
 * button. Both the title-bar add icon and the ok button check whether a bank card is bound. With a
 * card, the opening screen is launched; without one, a dialog offers card binding. Unbind and
 * nickname changes reload the list on success.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.FamilyAccountRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.familyaccount.ChangeFamilyAccountNickNameParam;
import com.calmeto.mops.manager.request.familyaccount.ChangeFamilyAccountTimeParam;
import com.calmeto.mops.manager.request.user.ActivePosCodeParam;
import com.calmeto.mops.manager.response.card.QueryCondition;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountParam;
import com.calmeto.mops.ui.adapter.FamilyAccountAdapter;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardActivity2;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.base.TitleBar;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.EditTextWithDelete;
import com.calmeto.mops.widget.address.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RelationShipPayActivity extends BaseActivity {
    /**
     * Backing list shared with the adapter; it is filled only through the adapter's clearItems and
     * addItems.
     */
    private ArrayList<FamilyAccountListParam> accounts = new ArrayList<>();
    private ListView accountList;
    private LinearLayout payBtnLayout;
    private ScrollView  scrollView;
    private FamilyAccountAdapter accountAdapter;
    private FamilyAccountRequests requestBuilder;
    private boolean hasBankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationshippay);
        requestBuilder=new FamilyAccountRequests();
        topBarManager.setTitle("亲情账户");
        topBarManager.setTitleBarBackground(R.color.white);
        topBarManager.setRightIcon(R.mipmap.icon_titlebar_add);
        // Both this icon and ok_btn send request 1002, whose response falls into the final else
        // branch of onSuccess.
        topBarManager.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestManager.sendRequest(1002,new BankCardRequests().createUserConditionRequest());
            }
        });
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestManager.sendRequest(1002, new BankCardRequests().createUserConditionRequest());
            }
        });
        accountList = (ListView) findViewById(R.id.lv_data);
        payBtnLayout = (LinearLayout) findViewById(R.id.pay_btn_ll);
        scrollView = (ScrollView) findViewById(R.id.sv_data);
        accountAdapter = new FamilyAccountAdapter(this, accounts, new FamilyAccountAdapter.FamilyAccountActionListener() {
            @Override
            public void onDeleteClick(final int position) {
                final DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showConfirmDialog(RelationShipPayActivity.this, null, "确定解除亲情账户吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChangeFamilyAccountTimeParam unbindParam = new ChangeFamilyAccountTimeParam();
                        unbindParam.id = position;
                        requestManager.sendRequest(1001, new FamilyAccountRequests().createRequest("familyAccount/unBind", unbindParam));
                        dialogHelper.dismissAll();
                    }
                });
                dialogHelper.showAll();
            }

            @Override
            public void onNicknameClick(final FamilyAccountListParam param) {
                final DialogHelper dialogHelper = new DialogHelper();
                View layout = LayoutInflater.from(RelationShipPayActivity.this).inflate(R.layout.dialog_edittext, null);
                final EditTextWithDelete nickNameEdit = (EditTextWithDelete) layout.findViewById(R.id.edt_nickname);
                nickNameEdit.setText(param.nickName);
                dialogHelper.showConfirmDialog(RelationShipPayActivity.this, layout, "设置昵称", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String nickName = nickNameEdit.getText().toString();
                        ChangeFamilyAccountNickNameParam nickNameParam = new ChangeFamilyAccountNickNameParam();
                        nickNameParam.id = param.id;
                        nickNameParam.nickName = nickName;
                        requestManager.sendRequest(1003, new FamilyAccountRequests().createRequest("familyAccount/nickName", nickNameParam));
                        dialogHelper.dismissAll();
                    }
                });
                dialogHelper.showAll();
            }

            @Override
            public void onListClick(FamilyAccountListParam param) {
                Intent intent = new Intent(RelationShipPayActivity.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "我的账单");
                String imgUrl = "";
                String nickName="";
                try {
                    // UTF-8 support is required of every Java runtime, so the catch leaves both
                    // values as empty strings only in theory.
                    imgUrl = URLEncoder.encode(param.familyUrl, "utf-8");
                    nickName = URLEncoder.encode(param.nickName, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().billUrl +"#/familyAccountDetail?id="+param.id+"&imgUrl="
                        + imgUrl + "&isMaster=" + param.isMaster + "&phone=" + param.phone+"&nickName="+nickName);
                startIntentIfLoggedIn(intent);
            }
        });
        accountList.setAdapter(accountAdapter);

    }

    /**
     * Reloading here refreshes the list after returning from the opening, card-binding or bill
     * screens; nothing is requested while logged out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(UserSession.getInstance().isLoggedIn()){
            onConfirm();
        }
    }

    /**
     * Dispatches on request code: 1001 unbind, familyRequestCode list, 1003 rename. Any other
     * code, in practice the 1002 card check, takes the final branch.
     */
    @Override
    public void onSuccess(int requestId, BaseResp resp) {
        super.onSuccess(requestId, resp);
        if (requestId == 1001) {//解除绑定
            ToastUtils.show(this, "成功解除绑定");
            onConfirm();
        } else if (requestId == familyRequestCode) {
            FamilyAccountParam param = BaseRequestFactory.parseResponse(resp, FamilyAccountParam.class);
            // When opened, the list is replaced rather than appended, so repeated reloads do not
            // duplicate rows.
            if (param.isOpened) {
                accountAdapter.clearItems();
                scrollView.setVisibility(View.GONE);
                accountList.setVisibility(View.VISIBLE);
                payBtnLayout.setVisibility(View.GONE);
                accountAdapter.addItems(param.list);
                TitleBar titleBar = topBarManager;
                // Restores the add icon that the not-opened branch may have hidden, then rebinds
                // the same card-check action.
                if (!ObjectUtils.isNull(titleBar.rightIcon))
                    titleBar.rightIcon.setVisibility(View.VISIBLE);
                titleBar.hideMsgAndRightText();
                topBarManager.setRightIcon(R.mipmap.icon_titlebar_add);
                topBarManager.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestManager.sendRequest(1002, new BankCardRequests().createUserConditionRequest());
                    }
                });
            } else {
                // The add icon is hidden here; the pay button in payBtnLayout is the remaining
                // entry point.
                topBarManager.hideRightIcon();
                scrollView.setVisibility(View.VISIBLE);
                accountList.setVisibility(View.GONE);
                payBtnLayout.setVisibility(View.VISIBLE);
            }
        } else if (requestId == 1003) {
            ToastUtils.show(this, "修改成功");
            onConfirm();
        } else {
            // The bound-card flag is stored in hasBankCard and decides between the opening screen
            // and the bind-card prompt.
            hasBankCard = BaseRequestFactory.parseResponse(resp, QueryCondition.class).isBindCard();
            if (hasBankCard) {
                this.startActivity(new Intent(this, OpenRelationShipAccountActivity.class));
            } else {
                final DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showConfirmDialog(this, null, "开通亲情账户需绑定银行卡，是否继续?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RelationShipPayActivity.this, AddBankCardActivity2.class);
                        startActivity(intent);
                        dialogHelper.dismissAll();
                    }
                });
                dialogHelper.showAll();
            }
        }
    }

    /**
     * Request code reserved for the family-account list.
     */
    private int familyRequestCode = 0;

    @Override
    public void onFailure(int requestId, String message) {
        super.onFailure(requestId, message);
    }

    /**
     * Sends an empty ActivePosCodeParam as the list request body; the response is handled in the
     * familyRequestCode branch.
     */
    private void onConfirm() {
        requestManager.sendRequest(familyRequestCode, requestBuilder.createRequest("familyAccount/list",new ActivePosCodeParam()));
    }
}
