/*
 * Request body carrying a single card number field.
 */
package com.calmeto.mops.manager.request;

public class BalanceParam
        extends BaseParam
{
    public String cardNo;
}
