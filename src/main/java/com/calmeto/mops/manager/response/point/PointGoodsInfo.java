package com.calmeto.mops.manager.response.point;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * One goods of the points shop. The fields are public because the web page's JSON is read into
 * it with fastjson, which sets no private field.
 */
public class PointGoodsInfo extends BaseResult {
    public int id;
    public String productName;
    public String productType;
    public String productDesc;
    public String productDetailPicUrl;
    public int credit;
    public ArrayList<String> useTips;

    public int getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductDetailPicUrl() {
        return productDetailPicUrl;
    }

    public int getCredit() {
        return credit;
    }

    public ArrayList<String> getUseTips() {
        return useTips;
    }
}
