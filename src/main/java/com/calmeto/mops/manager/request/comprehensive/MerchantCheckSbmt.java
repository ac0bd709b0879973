/*
 * Collects a merchant check submission: address parts from city down to village, a communication
 * address, a flag, coordinates, an organisation id number, a user name and a list of image paths.
 * Each value is stored as given by its setter, with no parsing or validation, and the class
 * declares no getters.
 */
package com.calmeto.mops.manager.request.comprehensive;

import com.calmeto.mops.manager.request.BaseParam;

import java.util.ArrayList;

/**
 * Merchant check submission.
 */
public class MerchantCheckSbmt extends BaseParam {
    private String address;
    private String city;
    private String commAddr;
    private String commonFlag;
    private String county;
    /**
     * Holds the very list the caller passes in, not a copy, so later changes to that list show up
     * here.
     */
    private ArrayList<String> imagePaths;
    /**
     * Coordinates are kept as text, and nothing here checks that they parse as numbers.
     */
    private String latitude;
    private String longitude;
    private String orgIdNo;
    private String userName;
    private String town;
    private String village;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCommAddr(String commAddr) {
        this.commAddr = commAddr;
    }

    public void setCommonFlag(String commonFlag) {
        this.commonFlag = commonFlag;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOrgIdNo(String orgIdNo) {
        this.orgIdNo = orgIdNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setVillage(String village) {
        this.village = village;
    }
}
