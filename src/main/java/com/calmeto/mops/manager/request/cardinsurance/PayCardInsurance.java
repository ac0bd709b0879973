/*
 * Carries a product code and a card number as public string fields, added to what BaseParam holds.
 */
package com.calmeto.mops.manager.request.cardinsurance;

import com.calmeto.mops.manager.request.BaseParam;

public class PayCardInsurance extends BaseParam {

    public String productCode;//否	险种号码
    public String cardNo;//否	持卡人卡号

}
