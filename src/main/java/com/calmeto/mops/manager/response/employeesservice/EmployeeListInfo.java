/*
 * Pairs a clerk count with a list of EmployeeListItemInfo entries.
 */
package com.calmeto.mops.manager.response.employeesservice;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * One page of the clerk list.
 */
public class EmployeeListInfo extends BaseResult {
    /**
     * The count is a String, and nothing here checks it against the size of clerkList.
     */
    private String clerkCount;
    private ArrayList<EmployeeListItemInfo> clerkList;

    public String getClerkCount() {
        return clerkCount;
    }

    public ArrayList<EmployeeListItemInfo> getClerkList() {
        return clerkList;
    }
}
