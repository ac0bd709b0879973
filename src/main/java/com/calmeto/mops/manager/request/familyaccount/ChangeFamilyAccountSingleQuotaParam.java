/*
 * Carries a record id, an operation password and a new single quota value held as a double.
 */
package com.calmeto.mops.manager.request.familyaccount;

import com.calmeto.mops.manager.request.BaseParam;

public class ChangeFamilyAccountSingleQuotaParam extends BaseParam {

    public int id;
    public String txnPwd;
    public double singleQuota;

}
