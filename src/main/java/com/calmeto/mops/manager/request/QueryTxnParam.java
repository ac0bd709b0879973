/*
 * Request body for a paged transaction query with date type and search text.
 */
package com.calmeto.mops.manager.request;

public class QueryTxnParam
        extends BaseParam
{
    public int curPageNo;
    public String dateType;
    public String mchntCode;
    public int pageSize;
    public String searchStr;
}
