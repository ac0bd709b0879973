/*
 * Request body with a single type string.
 */
package com.calmeto.mops.manager.request;

public class CardParam
        extends BaseParam
{
    public String type;
}
