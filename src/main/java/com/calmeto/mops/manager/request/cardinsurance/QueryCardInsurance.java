/*
 * Carries a single public card number string, added to whatever BaseParam holds.
 */
package com.calmeto.mops.manager.request.cardinsurance;

import com.calmeto.mops.manager.request.BaseParam;

public class QueryCardInsurance extends BaseParam{

    public String cardNo;//否	持卡人卡号

}
