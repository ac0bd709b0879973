/*
 * Request body with a single type string.
 */
package com.calmeto.mops.manager.request.bank;

import com.calmeto.mops.manager.request.BaseParam;

public class TypeBankCardParam
        extends BaseParam
{
    public String type;
}
