/*
 * Carries an account number and a business code as strings.
 */
package com.calmeto.mops.manager.request.user.member;

import com.calmeto.mops.manager.request.BaseParam;

public class ParkRightsParam extends BaseParam {
    public String accountNo;
    public String businessCode;
}
