package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * One city of the city list, with its pinyin for the letter index.
 */
public class City extends BaseResult {
    private String name;
    private String pinyin;

    public City() {
    }

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
