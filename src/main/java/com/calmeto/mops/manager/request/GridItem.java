/*
 * Plain key/value string pair. Unlike the other request types shown, it does not extend BaseParam.
 */
package com.calmeto.mops.manager.request;

public class GridItem
{
    public String key;
    public String value;
}
