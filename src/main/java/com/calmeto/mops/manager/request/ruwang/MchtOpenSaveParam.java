/*
 * Holds the shop details of the first merchant opening step: codes and names, province, city and
 * area with a street address, coordinates, a contact person, the opening party, merchant type,
 * store code, scan rate and switch, and a submit type. Each field is written by its own setter
 * with no check, and the class declares no getters.
 */
package com.calmeto.mops.manager.request.ruwang;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Merchant opening, first step (shop details).
 */
public class MchtOpenSaveParam extends BaseParam {
    /**
     * Primitive long, so an id never set reads 0 and cannot be null, unlike the boxed Long id of
     * MchtOpenSubmitParam.
     */
    private long id;
    private String mchntCode;
    private String mchntName;
    private String mchntSimpleName;
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * Coordinates are doubles here, while other requests keep them as strings; unset values read
     * 0.0, which cannot be told apart from a real zero coordinate.
     */
    private double latitude;
    private double longitude;
    private String linkerName;
    private String linkerPhone;
    private String openPartyId;
    private String openPartyName;
    private String openPartyNo;
    private String realMchntType;
    private String storeCode;
    /**
     * The scan rate is text; no numeric parsing or range check happens here.
     */
    private String scanRate;
    private String scanSwitch;
    /**
     * Any string is accepted; the values that pick a submit mode are not defined in this class.
     */
    private String submitType;

    public void setId(long id) {
        this.id = id;
    }

    public void setMchntCode(String mchntCode) {
        this.mchntCode = mchntCode;
    }

    public void setMchntName(String mchntName) {
        this.mchntName = mchntName;
    }

    public void setMchntSimpleName(String mchntSimpleName) {
        this.mchntSimpleName = mchntSimpleName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLinkerName(String linkerName) {
        this.linkerName = linkerName;
    }

    public void setLinkerPhone(String linkerPhone) {
        this.linkerPhone = linkerPhone;
    }

    public void setOpenPartyId(String openPartyId) {
        this.openPartyId = openPartyId;
    }

    public void setOpenPartyName(String openPartyName) {
        this.openPartyName = openPartyName;
    }

    public void setOpenPartyNo(String openPartyNo) {
        this.openPartyNo = openPartyNo;
    }

    public void setRealMchntType(String realMchntType) {
        this.realMchntType = realMchntType;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setScanRate(String scanRate) {
        this.scanRate = scanRate;
    }

    public void setScanSwitch(String scanSwitch) {
        this.scanSwitch = scanSwitch;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }
}
