/*
 * Request body naming a car info record and its user.
 */
package com.calmeto.mops.manager.request;

public class DelCarInfoParam
        extends BaseParam
{
    public String carInfoId;
    public String userId;
}
