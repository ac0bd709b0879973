/*
 * Request body naming one activity by its number.
 */
package com.calmeto.mops.manager.request;

public class CouponAdParam
        extends BaseParam
{
    public String activityNo;
}
