/*
 * Serializable holder for one position fix and its address details, filled in by LocationManager;
 * time stays text and is parsed with DATETIME_FORMAT when its freshness is checked.
 */
package com.calmeto.mops.common.location;

import com.calmeto.mops.util.DateUtil;

import java.io.Serializable;

/**
 * 定位信息
 */
public final class LocationInfo implements Serializable {

    /**
     * Fixed so serialized instances stay compatible as long as this value is unchanged.
     */
    private static final long serialVersionUID = -273590526993871024L;
	// 时间
	String time;
    // 国家编号
    String countryCode;
    // 国家
    public String country;
    // 省份
    public String province;
    // 城市
    public String city;
    // 城市编号
    String cityCode;
    // 地区
    public String district;
    // 街道
    public String street;
    // 地址
    public String address;
    // 经度
    public double longitude;
    // 纬度
    public double latitude;

    public static final String DATE_FORMAT = DateUtil.DATETIME_FORMAT;
}
