/* Stands in for the Baidu location SDK (com.baidu.location), which no Maven repository serves: only the members the app calls. */
package com.baidu.location;

/**
 * One position fix with its address.
 */
public class BDLocation {

    double latitude;

    double longitude;

    String addrStr;

    String country;

    String countryCode;

    String province;

    String city;

    String cityCode;

    String district;

    String street;

    String time;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /**
     * Time of the fix, "yyyy-MM-dd HH:mm:ss".
     */
    public String getTime() {
        return time;
    }
}
