/*
 * Request body describing a car, with its owner's contact details and a memo.
 */
package com.calmeto.mops.manager.request.bank;

import com.calmeto.mops.manager.request.BaseParam;

public class AddCarInfoParam
        extends BaseParam
{
    public String carNo;
    public String carType;
    public String driveNativePlace;
    public String driveNo;
    public String engineNo;
    public String memo;
    public String phone;
    public String realName;
    public String userId;
}
