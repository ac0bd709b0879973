/*
 * Bean with an int image value and a string name, each with a getter and setter. Values are stored
 * as given, without checks.
 */
package com.calmeto.mops.manager.model;

/**
 * One grid entry: image resource and name.
 */
public class GridViewModel extends BaseResult {
    private int shop_img;
    private String _name;

    public int getShop_img() {
        return shop_img;
    }

    public void setShop_img(int shop_img) {
        this.shop_img = shop_img;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }
}
