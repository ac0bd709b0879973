/*
 * Requests one page of the invoice list by page number and page size; both are ints that stay 0
 * until set.
 */
package com.calmeto.mops.manager.request.invoice;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Invoice list query parameters.
 */
public class InvoiceQueryParam extends BaseParam {
    private int pageNo;
    private int pageSize;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
