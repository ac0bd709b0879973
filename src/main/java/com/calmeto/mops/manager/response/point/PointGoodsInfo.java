package com.calmeto.mops.manager.response.point;

import com.calmeto.mops.manager.model.BaseResult;

import java.util.ArrayList;

/**
 * One goods of the points shop.
 */
public class PointGoodsInfo extends BaseResult {
    private int id;
    private String productName;
    private String productType;
    private String productDesc;
    private String productDetailPicUrl;
    private int credit;
    private ArrayList<String> useTips;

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
