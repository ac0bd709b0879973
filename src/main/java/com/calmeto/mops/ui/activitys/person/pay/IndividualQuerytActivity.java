/*
 * Shows a customer's water or electricity arrears and turns the amount the user enters into a
 * pending payment on a LifePayController. onCreate reads the intent extras, then sets the title,
 * icon and controller mode from payType, and sends the arrears query under action id 2001. A
 * successful 2001 response fills queryResult and the views. The OK button does nothing until
 * queryResult is set. After it passes its checks, it copies a LifePayRequest into the controller
 * and opens the payment methods. Later responses with ids 32 and 2 go back to the controller, and
 * a failed 2001 query closes the screen.
 */
package com.calmeto.mops.ui.activitys.person.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.LifePayController;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.DictApi;
import com.calmeto.mops.manager.request.lifepay.LifePayRequest;
import com.calmeto.mops.manager.request.user.IndividualQueryWEParam;
import com.calmeto.mops.manager.response.individual.IndividualQueryWE;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.EditTextWithDelete;

public class IndividualQuerytActivity extends BaseActivity {
    /**
     * Read from the "indi_type" extra, defaulting to 1001. 1001 means water and 1002 means
     * electricity, and the value picks the title, the controller mode and the query path.
     */
    private int payType;
    private String companyName;
    private ImageView logoView;
    private TextView typeName;
    /**
     * Customer number from the intent. It is sent as custNo in the query and shown in custNameView
     * until the response replaces it with the masked name.
     */
    private String number;
    private String payArea;
    private TextView custNameView;
    private TextView companyNoView;
    private TextView companyView;
    private TextView arrearageView;
    EditTextWithDelete amountInput;
    private Button okButton;

    DictApi requestSender;

    String bizCode;
    /**
     * Null until the 2001 response parses. While it is null, the OK button returns without a
     * message.
     */
    IndividualQueryWE queryResult;
    /**
     * Created only for payType 1001 or 1002.
     */
    LifePayController helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().pushActivity(this);
        setContentView(R.layout.activity_indi_lft_electric_water_query);
        payType = getIntent().getIntExtra("indi_type", 1001);
        bizCode = getIntent().getStringExtra("bizCode");
        number = getIntent().getStringExtra("number");
        companyName = getIntent().getStringExtra("companyName");
        payArea = getIntent().getStringExtra("payArrea");
        switch (payType) {
            case 1001:
                topBarManager.setTitle(R.string.pay_water);
                // Water uses controller mode 2 and electricity uses mode 3.
                helper = new LifePayController(this, 2);
                break;
            case 1002:
                topBarManager.setTitle(R.string.pay_electric);
                helper = new LifePayController(this, 3);
                break;
            default:
                break;
        }
        logoView = (ImageView) findViewById(R.id.tv_tlogo);
        typeName = (TextView) findViewById(R.id.tv_type_name);
        // Any payType other than 1001 gets the electricity icon and label.
        if (payType == 1001) {
            logoView.setImageResource(R.mipmap.icon_shuei);
            typeName.setText(R.string.pay_water);
        } else {
            logoView.setImageResource(R.mipmap.icon_dian);
            typeName.setText(R.string.pay_electric);
        }
        companyView = (TextView) findViewById(R.id.payment_dw);
        custNameView = (TextView) findViewById(R.id.tv_custName);
        companyNoView = (TextView) findViewById(R.id.tv_compayNo);
        arrearageView = (TextView) findViewById(R.id.arrearage_amount); //欠费金额
        amountInput = (EditTextWithDelete) findViewById(R.id.pay_amount);

        custNameView.setText(number);
        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty text, then StringUtil format, then the query must
                // have returned, then the comparison with the arrears.
                String amount = amountInput.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.showToast(IndividualQuerytActivity.this, "请输入金额");
                } else if (!StringUtil.isValidAmount(amount)) {
                    amountInput.requestFocus();
                    ToastUtils.showToast(IndividualQuerytActivity.this, "金额输入错误，请重新输入");
                } else {
                    if (queryResult == null) {
                        return;
                    }
                    float pricess = Float.valueOf(amountInput.getText().toString());
                    // When arrears are reported, the amount must be at least the arrears. For
                    // example, with arrears "35.20", an entry of "30" is rejected and "35.20"
                    // passes. Zero arrears also require at least 0.10.
                    if (ObjectUtils.isEmpty(queryResult.getTotalArreas()) == false) {
                        float pricesDue = Float.valueOf(queryResult.getTotalArreas());
                        if (pricesDue == 0.0f) {
                            // An entry of "0.1" passes because 0.1f widened to double is slightly
                            // above 0.10, while "0.05" is rejected.
                            if (pricess < 0.10) {
                                ToastUtils.showToast(IndividualQuerytActivity.this, "缴费金额不能少于0.1元");
                                return;
                            }
                        }
                        if (pricess < pricesDue) {
                            amountInput.requestFocus();
                            ToastUtils.showToast(IndividualQuerytActivity.this, "缴费金额需大于应缴金额");
                            return;
                        }
                    } else {
                        // With no arrears value there is no upper comparison, only the 0.1
                        // minimum.
                        if (pricess < 0.1) {
                            ToastUtils.showToast(IndividualQuerytActivity.this, "缴费金额不能少于0.1元");
                            return;
                        }
                    }
                    // Amount and totalAmount both take the typed text. The customer and company
                    // fields come from the query result, not from the intent.
                    LifePayRequest request = new LifePayRequest();
                    request.setBizCode(bizCode);
                    request.setTotalArreas(queryResult.getTotalArreas());
                    request.setAmount(amountInput.getText().toString());
                    request.setTotalAmount(amountInput.getText().toString());
                    request.setCustNo(queryResult.getCustNo());
                    request.setCustName(queryResult.getCustName());
                    request.setCompanyName(queryResult.getCompanyName());
                    request.setCompanyNo(queryResult.getCompanyNo());
                    // copy the request into the controller's pending payment
                    helper.request.setBizCode(request.getBizCode());
                    helper.request.setTotalArreas(request.getTotalArreas());
                    helper.request.setAmount(request.getAmount());
                    helper.request.setTotalAmount(request.getTotalAmount());
                    helper.request.setCustNo(request.getCustNo());
                    helper.request.setCustName(request.getCustName());
                    helper.request.setCompanyName(request.getCompanyName());
                    helper.request.setCompanyNo(request.getCompanyNo());
                    helper.request.setAddInfo(request.getAddInfo());
                    // helper.payAmount and the payment panel are both set from the copied request, so
                    // all three hold the same string before the payment methods are shown.
                    helper.payAmount = helper.request.getAmount();
                    helper.cardPickerDialog.setMoney(helper.payAmount);
                    // The payment-method list and the final payment result come back through
                    // onSuccess as action ids 32 and 2.
                    helper.showPaymentMethods();
                }
            }
        });

        // The query uses action id 2001, which is how onSuccess and onFailure tell it apart from
        // the controller's requests.
        requestSender = new DictApi();
        switch (payType) {
            case 1001: {
                IndividualQueryWEParam param = new IndividualQueryWEParam();
                param.bizCode = bizCode;
                param.custNo = number;
                param.companyName = companyName;
                // The water and electricity queries send the same parameters and differ only in
                // the path.
                requestManager.sendRequest(2001, requestSender.createRequest("localPay/waterArrears", param));
                break;
            }
            case 1002: {
                IndividualQueryWEParam param = new IndividualQueryWEParam();
                param.bizCode = bizCode;
                param.custNo = number;
                param.companyName = companyName;
                requestManager.sendRequest(2001, requestSender.createRequest("localPay/electricArrears", param));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(int actionId, BaseResp response) {
        // Id 2 is the payment result: the controller opens the result page and this screen closes.
        // Id 32 delivers the payment methods, and id 2001 is the arrears query.
        switch (actionId) {
            case 2:
                helper.openResultPage(response);
                finish();
                break;
            case 32:
                helper.onPaymentMethodsLoaded(response);
                break;
            case 2001:
                switch (payType) {
                    case 1001:
                    case 1002:
                        // If parsing gives null, queryResult stays null, the views keep their
                        // values and the OK button stays inactive.
                        queryResult = BaseRequestFactory.parseResponse(response, IndividualQueryWE.class);
                        if (queryResult != null) {

                            String name = queryResult.getCustName();

                            // mask the first character of the customer name
                            try {
                                // Masks the first character: "abc" becomes "*bc" and "a" becomes
                                // "*". An empty name makes substring throw, and a null name throws
                                // NullPointerException. Both are caught, so the name is shown
                                // unmasked.
                                String reduceS = name.substring(1, name.length());
                                name = "*" + reduceS;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            custNameView.setText(name);
                            // A missing amount becomes an empty string. The arrears fill the
                            // amount field, so an untouched field already meets the minimum check,
                            // and the cursor moves to the end for editing.
                            String arrears = ObjectUtils.isEmpty(queryResult.getTotalArreas()) ? "" : queryResult.getTotalArreas() + "";
                            arrearageView.setText("¥" + arrears);
                            amountInput.setText(arrears);
                            amountInput.setSelection(amountInput.getText().length());
                            // String concatenation shows a null custNo as the text "null" instead
                            // of failing.
                            companyNoView.setText(queryResult.getCustNo() + "");
                            companyView.setText(queryResult.getCompanyName());
                        }
                        break;
                }
                break;

            case 2002:
            case 2003:
                TextUtils.isEmpty((String) response.data);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFailure(int actionId, String code, String msg) {
        // Every failure shows msg first. A failed arrears query closes the screen because there is
        // nothing to pay, and all other ids go to the controller.
        ToastUtils.showToast(this, msg);
        switch (actionId) {
            case 2001:
                finish();
                break;
            default:
                helper.handleResult(actionId, code, msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller's forgetPassword runs only when both the request code and the result code
        // are 23.
        if (resultCode == 23) {
            if (requestCode == 23) {
                helper.forgetPassword();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
