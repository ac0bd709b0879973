/*
 * Holds isTxnSuccess as a String rather than a boolean, so callers compare its text.
 */
package com.calmeto.mops.manager.response.point;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Result of a points exchange.
 */
public class PointGoodsGetResultInfo extends BaseResult {
    private String isTxnSuccess;

    public String getIsTxnSuccess() {
        return isTxnSuccess;
    }
}
