/*
 * Carries a record id, an operation password, and start and end times kept as plain strings.
 */
package com.calmeto.mops.manager.request.familyaccount;

import com.calmeto.mops.manager.request.BaseParam;

public class ChangeFamilyAccountTimeParam extends BaseParam{

    public int id;
    public String txnPwd;
    public String startTime;
    public String endTime;

}
