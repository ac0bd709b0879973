/*
 * Describes a coupon with a long id and five strings, exposed through getters only.
 */
package com.calmeto.mops.manager.response.coupon;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One coupon of the list.
 */
public class CouponListItem extends BaseResult {
    /**
     * id is a primitive long, so a missing id reads 0. status and couponCategory stay raw strings
     * that callers interpret.
     */
    private long id;
    private String status;
    private String couponCategory;
    private String activityName;
    private String couponName;
    private String usePlace;

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getCouponCategory() {
        return couponCategory;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getUsePlace() {
        return usePlace;
    }
}
