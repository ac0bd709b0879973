/*
 * Request body naming a single settle number.
 */
package com.calmeto.mops.manager.request;

public class DelBankCardParam
        extends BaseParam
{
    public String settleNo;
}
