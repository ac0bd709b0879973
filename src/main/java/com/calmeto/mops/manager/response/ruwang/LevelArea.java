/*
 * Recursive area node whose public child list holds further LevelArea nodes, nested to any depth.
 */
package com.calmeto.mops.manager.response.ruwang;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.List;

public class LevelArea extends BaseResult {
    public String name;
    public String gbCode;
    public List<LevelArea> subAreaList;
}
