/*
 * Describes a coupon activity with four strings and one boolean, all getter-only.
 */
package com.calmeto.mops.manager.response.coupon;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One coupon activity.
 */
public class CouponListActivityItem extends BaseResult {
    private String activityNo;
    private String activityName;
    private String activityContent;
    /**
     * A primitive boolean, so isActive() returns false whenever the value was never set.
     */
    private boolean active;
    private String detailUrl;

    public String getActivityNo() {
        return activityNo;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public boolean isActive() {
        return active;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
