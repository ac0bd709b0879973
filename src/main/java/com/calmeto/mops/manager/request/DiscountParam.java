/*
 * Request body for a keyword search with paging; both page fields default to 0.
 */
package com.calmeto.mops.manager.request;

public class DiscountParam
        extends BaseParam
{
    public int curPageNo;
    public String keyword;
    public int pageSize;
}
