/*
 * Carries only a schedule id, kept private behind a getter and setter; it stays null until
 * setScheduleExtId is called.
 */
package com.calmeto.mops.manager.request.film;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 座位列表
 */
public class GetSeatListParam extends BaseParam {
    private String scheduleExtId;           /*Y	场次编号*/

    public String getScheduleExtId() {
        return scheduleExtId;
    }

    public void setScheduleExtId(String scheduleExtId) {
        this.scheduleExtId = scheduleExtId;
    }
}
