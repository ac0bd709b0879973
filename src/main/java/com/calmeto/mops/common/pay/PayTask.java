/*
 * Contract for one kind of payment on a host activity: execute starts the flow, onResult takes a
 * server response, and submitPayment builds and sends the payment request from the entered card,
 * amount, discount and location data.
 */
package com.calmeto.mops.common.pay;

import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.scanpay.UnionDiscountInfo;
import com.calmeto.mops.ui.base.BaseActivity;

public abstract class PayTask {

    protected BaseActivity host;

    public PayTask(BaseActivity activity) {
        host = activity;
    }

    public abstract void execute();

    public abstract void onResult(BaseResp baseResp);

    public abstract void submitPayment(String traceNo, String cardNo, String familyPhone, String amount,
            String mchntTokenId, String txnPwd, UnionDiscountInfo discountInfo, LocationInfo locationInfo,
            String mchntQueryId, String orderNo);
}
