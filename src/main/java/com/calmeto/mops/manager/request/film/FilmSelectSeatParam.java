/*
 * Holds a mobile number, a schedule id and two string lists for seat ids and seat names. All four
 * are private and reached only through plain getters and setters.
 */
package com.calmeto.mops.manager.request.film;

import com.calmeto.mops.manager.request.BaseParam;

import java.util.ArrayList;

/**
 * 选座
 */
public class FilmSelectSeatParam extends BaseParam {
    private String mobile;                   /*N	手机号*/
    private String scheduleExtId;          /*Y	场次编号*/
    private ArrayList<String> seatExtIds;        /*N	座位编号列表*/
    private ArrayList<String> seatNames;        /*N	座位列表*/

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getScheduleExtId() {
        return scheduleExtId;
    }

    public void setScheduleExtId(String scheduleExtId) {
        this.scheduleExtId = scheduleExtId;
    }

    /**
     * Returns the stored list itself, so callers can edit it in place; null until the setter runs.
     */
    public ArrayList<String> getSeatExtIds() {
        return seatExtIds;
    }

    /**
     * Keeps the caller's list by reference, not a copy, so later edits to that list show through
     * here.
     */
    public void setSeatExtIds(ArrayList<String> seatExtIds) {
        this.seatExtIds = seatExtIds;
    }

    public ArrayList<String> getSeatNames() {
        return seatNames;
    }

    public void setSeatNames(ArrayList<String> seatNames) {
        this.seatNames = seatNames;
    }
}
