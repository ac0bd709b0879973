/*
 * Label with a start and end index, held in public fields with no checks.
 */
package com.calmeto.mops.common;

/**
 * 列表项信息
 */
public class ItemInfo {

    public String label;

    public int startIndex;

    public int endIndex;

}
