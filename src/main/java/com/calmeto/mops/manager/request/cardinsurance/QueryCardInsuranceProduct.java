/*
 * Carries one public boolean flag, which defaults to false when the caller leaves it unset.
 */
package com.calmeto.mops.manager.request.cardinsurance;

import com.calmeto.mops.manager.request.BaseParam;

public class QueryCardInsuranceProduct extends BaseParam {

    public boolean isFromActivity;// 是否是活动领取标志 true：活动领取 false：非活动领取

}
