/*
 * Drives payment for an existing order on the scan-pay screen. The constructor shows the order id
 * row. execute reads the order passed in the launching intent and asks the server for merchant
 * details, and onResult shows the order number that comes back. submitPayment then posts a payment
 * tied to that order. Because submitPayment reads the order stored by execute, execute must have
 * run and found the order first; every request goes through the host activity's request manager.
 */
package com.calmeto.mops.common.pay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.MemberRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.scanpay.OderTXNRequest;
import com.calmeto.mops.manager.response.cardinsurance.PayCardInsuranceInfo;
import com.calmeto.mops.manager.response.scanpay.QrCodeMchtInfoResp;
import com.calmeto.mops.manager.response.scanpay.UnionDiscountInfo;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public final class OrderPayTask extends PayTask {

    /**
     * Set by execute from the intent extra; null until then.
     */
    private PayCardInsuranceInfo orderInfo;
    private TextView orderIdText;

    public OrderPayTask(ScanpayActivity activity) {
        super(activity);
        // The order id row is shown only for order payments, which is why it is revealed here.
        LinearLayout queryOrdIdLayout = (LinearLayout) host.findViewById(R.id.order_id_ll);
        queryOrdIdLayout.setVisibility(View.VISIBLE);
        orderIdText = (TextView) host.findViewById(R.id.order_id);
    }

    @Override
    public void execute() {
        orderInfo = (PayCardInsuranceInfo) host.getIntent().getSerializableExtra("orderInfo");
        // Without an order there is nothing to pay, so the screen closes with result code 3002 and
        // no request is sent.
        if (orderInfo == null) {
            ToastUtils.show(host, "无效的商户信息");
            host.setResult(3002);
            host.finish();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", orderInfo.getAppId());
        params.put("orderId", orderInfo.getOrderId());
        params.put("orderNo", orderInfo.getOrderNo());
        params.put("mchntCd", orderInfo.getMchntCd());
        // Sent as request code 0; the reply is expected in onResult as a QrCodeMchtInfoResp, which
        // onResult casts without checking.
        host.requestManager.sendRequest(0,
                BaseRequestFactory.createRawJsonRequest("scanCodePay/queryMchntInfoByAppId", JsonUtils.toJson(params)));
    }

    @Override
    public void onResult(BaseResp baseResp) {
        QrCodeMchtInfoResp response = (QrCodeMchtInfoResp) baseResp;
        orderIdText.setText(response.getOrderNo());

    }

    @Override
    public void submitPayment(String traceNo, String cardNo, String familyPhone, String amount, String mchntTokenId,
            String txnPwd, UnionDiscountInfo discountInfo, LocationInfo locationInfo, String mchntQueryId,
            String orderNo) {
        OderTXNRequest txnRequest = new OderTXNRequest();
        // Order id and app id come from the order stored by execute, not from the arguments.
        txnRequest.setOrderId(orderInfo.getOrderId());
        txnRequest.setAppId(orderInfo.getAppId());
        txnRequest.setMchntQueryId(mchntQueryId);
        txnRequest.setTraceNo(traceNo);
        txnRequest.setCardNo(cardNo);
        txnRequest.setFamilyPhone(familyPhone);
        txnRequest.setOrderNo(orderNo);
        // With a discount, every amount field comes from the discount and the amount argument is
        // ignored; without one, amount fills both amount and total, e.g. "10.00" gives amount
        // 10.00 and total 10.00 with no discount amount set.
        if (discountInfo != null) {
            txnRequest.setTicketDesc(discountInfo.getTicket_desc());
            txnRequest.setTicketIds(discountInfo.getTicket_id());
            txnRequest.setAmount(discountInfo.getAmount());
            txnRequest.setTotalAmount(discountInfo.getTotalAmount());
            txnRequest.setDiscountAmount(discountInfo.getDiscountAmount());
        }
        else {
            txnRequest.setAmount(amount);
            txnRequest.setTotalAmount(amount);
        }
        // Coordinates are sent only when a location is known, as their string forms.
        if (locationInfo != null) {
            txnRequest.setLongitude(String.valueOf(locationInfo.longitude));
            txnRequest.setLatitude(String.valueOf(locationInfo.latitude));
        }
        txnRequest.setMchntTokenId(mchntTokenId);
        txnRequest.setTxnPwd(txnPwd);
        // Uses request code 2 and the order endpoint codePayWithOrder.
        host.requestManager.sendRequest(2, new MemberRequests().createRequest(
                "scanCodePay/codePayWithOrder", txnRequest));
    }

}
