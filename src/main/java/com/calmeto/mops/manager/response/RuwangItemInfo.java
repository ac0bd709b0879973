/*
 * Groups list items under one date label: dateGroup names the group and outlineLst holds its
 * items.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;
import com.calmeto.mops.manager.response.ruwang.RuwangListItemInfo;

import java.util.ArrayList;

/**
 * 入网列表
 */
public class RuwangItemInfo extends BaseResult {
    private String                     dateGroup;         //分组日期
    private ArrayList<RuwangListItemInfo> outlineLst;        //具体item列表

    public String getDateGroup() {
        return dateGroup;
    }

    public void setDateGroup(String dateGroup) {
        this.dateGroup = dateGroup;
    }

    public ArrayList<RuwangListItemInfo> getOutlineLst() {
        return outlineLst;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getOutlineLst.
     */
    public void setOutlineLst(ArrayList<RuwangListItemInfo> outlineLst) {
        this.outlineLst = outlineLst;
    }

}
