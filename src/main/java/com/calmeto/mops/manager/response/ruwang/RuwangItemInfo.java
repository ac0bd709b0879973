/*
 * Pairs a dateGroup string with a list of RuwangListItemInfo entries, extending BaseResult.
 */
package com.calmeto.mops.manager.response.ruwang;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

public class RuwangItemInfo extends BaseResult{
    private String dateGroup;
    /**
     * The setter keeps the caller's ArrayList itself, so later changes to it show through
     * getOutlineLst; it is null until set.
     */
    private ArrayList<RuwangListItemInfo> outlineLst;
    
    public String getDateGroup() {
        return dateGroup;
    }
    public void setDateGroup(String dateGroup) {
        this.dateGroup = dateGroup;
    }
    public ArrayList<RuwangListItemInfo> getOutlineLst() {
        return outlineLst;
    }
    public void setOutlineLst(ArrayList<RuwangListItemInfo> outlineLst) {
        this.outlineLst = outlineLst;
    }
}
