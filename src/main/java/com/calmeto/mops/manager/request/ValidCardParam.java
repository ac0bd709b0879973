/*
 * Request body carrying a single id card string.
 */
package com.calmeto.mops.manager.request;

public class ValidCardParam
        extends BaseParam
{
    public String idCard;
}
