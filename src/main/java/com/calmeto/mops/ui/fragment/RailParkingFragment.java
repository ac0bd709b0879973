/*
 * Queries the rail parking rights count for a bank card. The user types a card number or picks one
 * of their cards, and the OK button sends a railpark rights query with id railParkRequestCode.
 * onResponse shows the rights number of the first park entry, or the reply's description when the
 * list is empty. A picked card is held in the public userBankcard field and is cleared by the
 * input's clear button. While a card is held, its account number is queried instead of the typed
 * text. Picking a card needs a session and a host that is a GaoFeiActivity.
 */
package com.calmeto.mops.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.member.VipParks;
import com.calmeto.mops.manager.response.member.VipParksRights;
import com.calmeto.mops.ui.activitys.home.GaoFeiActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.EditTextWithDelete;

public final class RailParkingFragment extends BaseFragment implements View.OnClickListener {
    private TextView countText;
    private RelativeLayout countLayout;
    public EditTextWithDelete cardNoInput;
    /**
     * Request id shared by queryRailPark and the switch in onResponse. As a final int constant it
     * can be used as a case label.
     */
    private final int railParkRequestCode = 12;
    public UserBankcard userBankcard;
    /**
     * Shows the reply's description in place of the count when no rights are found.
     */
    TextView nullCountText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rail_parking;
    }

    @Override
    public void initViews() {
        cardNoInput = (EditTextWithDelete) findView(R.id.cardNo);
        countLayout = (RelativeLayout) findView(R.id.count_layout);
        countText = (TextView) findView(R.id.count_tv);
        nullCountText = (TextView) findView(R.id.nullCount);
        findView(R.id.ok_btns).setOnClickListener(this);
        findView(R.id.query_ly).setOnClickListener(this);
        // Clearing the input drops the picked card, hides the no-rights text and enables the
        // input, so the next query uses the typed number.
        cardNoInput.setTextEditClearListener(new EditTextWithDelete.OnClearListener() {
            @Override
            public void onClear() {
                RailParkingFragment.this.userBankcard = null;
                nullCountText.setVisibility(View.GONE);
                RailParkingFragment.this.cardNoInput.setEnabled(true);
            }
        });
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    public void onResponse(int requestCode, BaseResp response) {
        switch (requestCode) {
            case railParkRequestCode:
                VipParksRights vipParksRights = BaseRequestFactory.parseResponse(response, VipParksRights.class);
                // When parks is null, the count layout is left visible with its previous text.
                countLayout.setVisibility(View.VISIBLE);
                if (vipParksRights.getParks() != null) {
                    // With no park entries, the description is shown both as a toast and in
                    // nullCountText, and the count layout is hidden.
                    if (vipParksRights.getParks().size() == 0) {
                        ToastUtils.show(activity, vipParksRights.getDesc());
                        countLayout.setVisibility(View.GONE);
                        nullCountText.setVisibility(View.VISIBLE);
                        nullCountText.setText(String.valueOf(vipParksRights.getDesc()));
                    } else {
                        nullCountText.setVisibility(View.GONE);
                        countLayout.setVisibility(View.VISIBLE);
                        // Only the first park's rights number is shown, even if the list has more
                        // entries.
                        VipParks vipParks = vipParksRights.getParks().get(0);
                        String txnNum = vipParks.getRightsNum();
                        countText.setText(txnNum);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, String message) {
        ToastUtils.show(activity, message);
    }

    /**
     * Sends one rights query of type railpark for the given card number; the reply arrives in
     * onResponse under railParkRequestCode.
     */
    public void queryRailPark(String cardNo) {
        VipApi api = new VipApi();
        BaseRequest request = api.queryParkRights(cardNo, "railpark");
        requestManager.sendRequest(railParkRequestCode, request);
    }

    @Override
    public void onClick(View v) {
        boolean mFlag;
        Intent intent;
        InputMethodManager inputWindow;
        switch (v.getId()) {
            case R.id.ok_btns:
                String cardNoStr = cardNoInput.getText().toString();

                // The typed text must be 15 to 19 characters long. A length of 16 passes, while 14
                // or 20 shows the error toast and sends nothing.
                if (TextUtils.isEmpty(cardNoStr)) {
                    ToastUtils.show(activity, "请输入银行卡卡号");
                    mFlag = false;
                } else if (cardNoStr.length() < 15 || cardNoStr.length() > 19) {

                    ToastUtils.show(activity, "请输入正确银行卡卡号");
                    mFlag = false;
                } else {
                    mFlag = true;
                }
                if (mFlag) {
                    inputWindow = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method service reports itself
                    // active.
                    if (inputWindow.isActive()) {
                        inputWindow.hideSoftInputFromWindow(cardNoInput.getWindowToken(), 0);
                    }
                    String cardNo = cardNoInput.getText().toString();
                    // With a picked card, the number from its getHfAcct is queried rather than the
                    // typed text, though the typed text still had to pass the length check above.
                    queryRailPark(ObjectUtils.isNull(userBankcard) ? cardNo : userBankcard.getHfAcct());
                }
                break;
            case R.id.query_ly:
                // The card page is opened with the fromoutside and check_type extras, and its
                // result comes back to the host under request code 3002.
                intent = new Intent(activity, MyBankCardActivity.class);
                intent.putExtra("fromoutside", true);
                intent.putExtra("check_type", 1);
                // Without a session, the host's navigateTo opens LoginActivity instead. Either way
                // activity is cast to GaoFeiActivity, so this fragment must be hosted by one.
                if (!UserSession.getInstance().isLoggedIn()) {
                    ((GaoFeiActivity) activity).navigateTo(LoginActivity.class, null);
                } else {
                    ((GaoFeiActivity) activity).startActivityForResult(intent, 3002);
                }
                break;
        }
    }
}
