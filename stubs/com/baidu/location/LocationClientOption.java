/* Stands in for the Baidu location SDK (com.baidu.location), which no Maven repository serves: only the members the app calls. */
package com.baidu.location;

/**
 * Settings of a {@link LocationClient}.
 */
public class LocationClientOption {

    /**
     * How the position is found.
     */
    public enum LocationMode {
        Battery_Saving
    }

    LocationMode locationMode;

    String coorType;

    boolean isNeedAddress;

    int priority;

    int scanSpan;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /**
     * Coordinate system of the result, e.g. "bd09ll".
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * Whether the result carries the address (country down to street).
     */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Interval in ms between fixes.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
