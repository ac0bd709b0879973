/*
 * Pays by scanned merchant code without a prior order. There is no setup or response to handle, so
 * execute and onResult do nothing and only submitPayment acts, posting to scanCodePay/codePay with
 * request code 2.
 */
package com.calmeto.mops.common.pay;

import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.manager.api.MemberRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.scanpay.QRTXNRequest;
import com.calmeto.mops.manager.response.scanpay.UnionDiscountInfo;
import com.calmeto.mops.ui.base.BaseActivity;

public final class QrPayTask extends PayTask {

    public QrPayTask(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void execute() {

    }

    @Override
    public void onResult(BaseResp baseResp) {

    }

    @Override
    public void submitPayment(String traceNo, String cardNo, String familyPhone, String amount, String mchntTokenId,
            String txnPwd, UnionDiscountInfo discountInfo, LocationInfo locationInfo, String mchntQueryId,
            String orderNo) {
        // Builds the same fields as OrderPayTask.submitPayment except the order id, app id and
        // order number; the orderNo argument is not used here.
        QRTXNRequest txnRequest = new QRTXNRequest();
        txnRequest.setTraceNo(traceNo);
        txnRequest.setCardNo(cardNo);
        txnRequest.setFamilyPhone(familyPhone);
        txnRequest.setMchntQueryId(mchntQueryId);
        // A discount supplies every amount field and the amount argument is ignored; without one,
        // amount is sent as both amount and total.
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
        // Longitude and latitude are added only when a location is given.
        if (locationInfo != null) {
            txnRequest.setLongitude(String.valueOf(locationInfo.longitude));
            txnRequest.setLatitude(String.valueOf(locationInfo.latitude));
        }
        txnRequest.setMchntTokenId(mchntTokenId);
        txnRequest.setTxnPwd(txnPwd);
        host.requestManager.sendRequest(2,
                new MemberRequests().createRequest("scanCodePay/codePay", txnRequest));
    }

}
