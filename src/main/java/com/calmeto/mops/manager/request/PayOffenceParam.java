/*
 * Request body for paying an offence record, with user, payment and location details.
 */
package com.calmeto.mops.manager.request;

import com.calmeto.mops.manager.response.ruwang.OffenceRecord;

public class PayOffenceParam
        extends BaseParam
{
    /**
     * carInfoId is a public field, while the other four fields are private and reached through
     * getters and setters.
     */
    public String carInfoId;
    private LocationItem location;
    private PaymentInfo payment;
    /**
     * This holds an OffenceRecord from the response package, reused here as part of the request.
     */
    private OffenceRecord txnTraffic;
    private String userId;

    public String getUserId()
    {
        return this.userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public PaymentInfo getPayment()
    {
        return this.payment;
    }

    public void setPayment(PaymentInfo payment)
    {
        this.payment = payment;
    }

    public LocationItem getLocation()
    {
        return this.location;
    }

    public void setLocation(LocationItem location)
    {
        this.location = location;
    }

    public OffenceRecord getTxnTraffic()
    {
        return this.txnTraffic;
    }

    public void setTxnTraffic(OffenceRecord txnTraffic)
    {
        this.txnTraffic = txnTraffic;
    }
}
