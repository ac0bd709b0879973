/*
 * Request body for a paged car info list belonging to one user.
 */
package com.calmeto.mops.manager.request.bank;

import com.calmeto.mops.manager.request.BaseParam;

public class CarInfoListParam
        extends BaseParam
{
    public int pageNo;
    public int pageSize;
    public String userId;
}
