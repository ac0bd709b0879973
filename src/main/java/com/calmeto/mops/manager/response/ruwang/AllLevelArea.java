/*
 * Area node with public name and code fields and a public list of child sub-areas, extending
 * BaseResult.
 */
package com.calmeto.mops.manager.response.ruwang;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.List;

public class AllLevelArea extends BaseResult {
    public String name;
    public String gbCode;
    public List<SubArea> subAreaList;
}
