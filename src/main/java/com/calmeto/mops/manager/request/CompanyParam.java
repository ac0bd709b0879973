/*
 * Request body with a single product type string.
 */
package com.calmeto.mops.manager.request;

public class CompanyParam
        extends BaseParam
{
    public String productType;
}
