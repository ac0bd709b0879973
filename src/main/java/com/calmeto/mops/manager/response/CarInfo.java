/*
 * Describes one of the user's cars and its driver: licence numbers, driver type, organisation and
 * points, plate, car type, engine number, native place message and memo. Only getters are
 * declared, so these private fields can be written only by reflection, and each getter returns
 * null until its field is written.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One car of the user.
 */
public class CarInfo extends BaseResult {
    private String id;
    private String realName;
    /**
     * driveNo and displayDriveNo are separate values; neither getter derives one from the other.
     */
    private String driveNo;
    private String displayDriveNo;
    private String driverType;
    private String driverOrg;
    /**
     * Points are a string like every other field here, so nothing in this class parses or compares
     * them.
     */
    private String driverPoint;
    private String carNo;
    private String carType;
    private String carTypeMessage;
    private String engineNo;
    private String driveNativePlaceMessage;
    private String memo;

    public String getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getDriveNo() {
        return driveNo;
    }

    public String getDisplayDriveNo() {
        return displayDriveNo;
    }

    public String getDriverType() {
        return driverType;
    }

    public String getDriverOrg() {
        return driverOrg;
    }

    public String getDriverPoint() {
        return driverPoint;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getCarType() {
        return carType;
    }

    public String getCarTypeMessage() {
        return carTypeMessage;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getDriveNativePlaceMessage() {
        return driveNativePlaceMessage;
    }

    public String getMemo() {
        return memo;
    }
}
