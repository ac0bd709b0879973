/*
 * Rail parking lookup. The user types a bank card number; after a length check and hiding the
 * keyboard, the screen queries parking rights for that number with park type "railpark". It then
 * shows the first entry's count, or the server's description when there are no entries. Every
 * response and failure is handled the same way, whatever the request code.
 */
package com.calmeto.mops.ui.activitys.member;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.VipApi;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.member.VipParks;
import com.calmeto.mops.manager.response.member.VipParksRights;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;

public class RailParkingActivity extends BaseActivity {
    EditText cardNoEdit;
    private TextView confirmView;
    private RelativeLayout countLayout;
    private TextView countView;
    private TextView nullCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rail_parking);
        topBarManager.setTitle("高铁停车服务");
        cardNoEdit = (EditText) findViewById(R.id.cardNo);
        countLayout = (RelativeLayout) findViewById(R.id.count_layout);
        countView = (TextView) findViewById(R.id.count_tv);
        nullCountView = (TextView) findViewById(R.id.nullCount);
        confirmView = (TextView) findViewById(R.id.ok_btns);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lengths of 15 to 19 characters inclusive are accepted: a 16-digit number is
                // sent, while a 14-digit one is rejected with a toast and no request.
                boolean toQuery = true;
                String cardNo = cardNoEdit.getText().toString();
                if (TextUtils.isEmpty(cardNo)) {
                    toQuery = false;
                    ToastUtils.show(RailParkingActivity.this, "请输入银行卡卡号");
                } else if (cardNo.length() < 15 || cardNo.length() > 19) {
                    toQuery = false;
                    ToastUtils.show(RailParkingActivity.this, "请输入正确银行卡卡号");
                }

                if (toQuery) {
                    InputMethodManager imm = (InputMethodManager) RailParkingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when the input method reports itself active, and
                    // this happens before the request is sent.
                    boolean isOpen = imm.isActive();
                    if (isOpen == true) {
                        imm.hideSoftInputFromWindow(cardNoEdit.getWindowToken(), 0); //强制隐藏键盘
                    }
                    cardNo = cardNoEdit.getText().toString();
                    VipApi vipApi = new VipApi();
                    // onSuccess ignores the request code, so code 0 needs no matching case.
                    requestManager.sendRequest(0, vipApi.queryParkRights(cardNo, "railpark"));
                }
            }
        });
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        final VipParksRights data = BaseRequestFactory.parseResponse(response,
                VipParksRights.class);
        // The count row is shown first; if parks is null, it stays visible with whatever it showed
        // before.
        countLayout.setVisibility(View.VISIBLE);
        if (data.getParks() != null) {
            if (data.getParks().size() == 0) {
                countLayout.setVisibility(View.GONE);
                nullCountView.setVisibility(View.VISIBLE);
                nullCountView.setText(String.valueOf(data.getDesc()));
            } else {
                nullCountView.setVisibility(View.GONE);
                countLayout.setVisibility(View.VISIBLE);
                // Only the first entry's count is shown, even if several entries are returned.
                String rightsNum = data.getParks().get(0).getRightsNum();
                countView.setText(rightsNum);
            }
        }
    }

    @Override
    public final void onFailure(int requestCode, String failureMessage) {
        // Failures are logged under a fixed tag and shown as a toast, and the displayed views stay
        // unchanged.
        Log.d("parkdebug", failureMessage);
        ToastUtils.show(this, failureMessage);
    }
}
