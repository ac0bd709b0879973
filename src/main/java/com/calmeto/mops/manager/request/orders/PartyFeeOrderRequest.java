/*
 * Carries one public product type string beyond what BaseParam holds.
 */
package com.calmeto.mops.manager.request.orders;

import com.calmeto.mops.manager.request.BaseParam;

public class PartyFeeOrderRequest extends BaseParam {
    public String productType;      //Y  枚举：产品类型   MJCN36001:pos租赁
}
