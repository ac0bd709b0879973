/*
 * Request body carrying a single phone number.
 */
package com.calmeto.mops.manager.request;

public class PhoneTypeParam
        extends BaseParam
{
    public String phone;
}
