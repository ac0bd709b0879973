/*
 * Request body with a code and a flag that defaults to false.
 */
package com.calmeto.mops.manager.request;

public class QueryTotalTxnParam
        extends BaseParam
{
    public String mchntCode;
    public boolean returnMchntList;
}
