/*
 * Describes a discount with id, description and keyword strings, a boolean item status and a list
 * of DiscountAttachment objects.
 */
package com.calmeto.mops.manager.response.coupon;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * One discount of the home coupon list.
 */
public class ResSimpleDiscountInfo extends BaseResult {
    private String activityId;
    private String activityDesc;
    private String keyword;
    /**
     * itemStatus is the only field with a setter, so callers can toggle it after the object is
     * built; it starts false.
     */
    private boolean itemStatus;
    private ArrayList<DiscountAttachment> attachmentList;

    public String getActivityId() {
        return activityId;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(boolean itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * Returns the stored list itself, not a copy, and it is null if never set.
     */
    public ArrayList<DiscountAttachment> getAttachmentList() {
        return attachmentList;
    }
}
