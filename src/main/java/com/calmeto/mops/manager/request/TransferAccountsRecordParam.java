/*
 * Request body with page number and page size, both 0 by default.
 */
package com.calmeto.mops.manager.request;

public class TransferAccountsRecordParam
        extends BaseParam
{
    public int pageNo;
    public int pageSize;
}
