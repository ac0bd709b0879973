/*
 * Location parameters with setters only, so the values are read back only through serialization.
 */
package com.calmeto.mops.manager.request;

/**
 * Location sent with a payment.
 */
public class LocationItem extends BaseParam {
    /**
     * Coordinates are kept as strings exactly as passed, with no range or format check.
     */
    private String longitude;
    private String latitude;
    private String specLongitude;
    private String specLatitude;

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setSpecLongitude(String specLongitude) {
        this.specLongitude = specLongitude;
    }

    public void setSpecLatitude(String specLatitude) {
        this.specLatitude = specLatitude;
    }
}
