/*
 * Asks for transaction info given a flag, an amount and a type, all kept as strings with no
 * parsing here.
 */
package com.calmeto.mops.manager.request.mpas;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Plugin transaction info query.
 */
public class MpasTransInfoReq extends BaseParam {
    private String t0Flag;
    /**
     * The amount is text; its unit and format are not checked in this class.
     */
    private String tranAmt;
    private String type;

    public void setT0Flag(String t0Flag) {
        this.t0Flag = t0Flag;
    }

    public void setTranAmt(String tranAmt) {
        this.tranAmt = tranAmt;
    }

    public void setType(String type) {
        this.type = type;
    }
}
