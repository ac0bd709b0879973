/*
 * Request body for a paged keyword search that also carries a key name.
 */
package com.calmeto.mops.manager.request;

public class StoreParam
        extends BaseParam
{
    public int curPageNo;
    public String keyName;
    public String keyword;
    public int pageSize;
}
