/*
 * Request body naming a car info record together with a notPointFlag string.
 */
package com.calmeto.mops.manager.request.bank;

import com.calmeto.mops.manager.request.BaseParam;

public class CarInfoParam
        extends BaseParam
{
    public String carInfoId;
    public String notPointFlag;
}
