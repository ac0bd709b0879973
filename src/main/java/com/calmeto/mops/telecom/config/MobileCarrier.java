/*
 * Static carrier lookups keyed by phone number. getCarrierIndex sorts an 11-digit number by prefix
 * into 0 (unknown) through 3. That index selects entries in carrierList, and carrierCodeList uses
 * the same order. getCarrierValue adds a code switch in which 0 forces the first entry.
 */
package com.calmeto.mops.telecom.config;

import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.manager.model.base.KeyVal;

import java.util.ArrayList;

public final class MobileCarrier {

    public static ArrayList<KeyVal<String>> regionList = new ArrayList<KeyVal<String>>();

    public static ArrayList<KeyVal<String>> carrierList = new ArrayList<KeyVal<String>>();

    public static ArrayList<KeyVal<String>> carrierCodeList = new ArrayList<KeyVal<String>>();

    static {
        regionList.add(new KeyVal<String>("全国", "0010"));
        regionList.add(new KeyVal<String>("湖南", "0011"));

        // Entry 0 is the value returned for unknown numbers and whenever code is 0, so the list
        // order must match the indexes from getCarrierIndex.
        carrierList.add(new KeyVal<String>("", "3100"));
        carrierList.add(new KeyVal<String>("中国移动", "1100"));
        carrierList.add(new KeyVal<String>("中国联通", "1200"));
        carrierList.add(new KeyVal<String>("中国电信", "1300"));

        carrierCodeList.add(new KeyVal<String>("未知", ""));
        carrierCodeList.add(new KeyVal<String>("中国移动", "I1_5500_01Y1"));
        carrierCodeList.add(new KeyVal<String>("中国联通", "I1_5500_02L1"));
        carrierCodeList.add(new KeyVal<String>("中国电信", "I1_5500_03U1"));
    }

    /**
     * Example: code 1 with 13912345678 matches the first pattern (39 then a digit), giving index 1
     * and value 1100. Code 0 returns 3100 for any number.
     */
    public static String getCarrierValue(int code, String mobileNo) {
        int index = getCarrierIndex(mobileNo);
        switch (code) {
        case 0:
            return carrierList.get(0).getVal();
        default:
            return carrierList.get(index).getVal();
        }
    }

    /**
     * 手机号码有效性检验
     */
    public static boolean isValidMobile(String mobileNo) {
        // The length check comes first, so null or wrong-length input returns false without
        // calling the utility.
        if (mobileNo != null && mobileNo.length() == 11) {
            return StringUtil.isMobileNumber(mobileNo);
        } else {
            return false;
        }
    }

    /**
     * 获取运营商index
     * 
     * @return 0未知 1 中国移动 2中国联通 3中国电信
     */
    public static int getCarrierIndex(String mobile) {
        int index = 0;
        if (mobile != null) {
            // Each pattern fixes 11 digits in total. 134 needs a fourth digit from 0 to 8, so 1349
            // numbers fall through to index 0. 133, 153, 177, 180, 181 and 189 reach index 3.
            if (mobile.matches("^1(34[0-8]|57[124]|(3[5-9]|47|5[0-2]|5[89]|78|8[23478])\\d)\\d{7}$")) {
                index = 1;
            } else if (mobile.matches("^1(3[0-2]|45|5[56]|76|8[56])\\d{8}$")) {
                index = 2;
            } else if (mobile.matches("^1(33|53|77|8[019])\\d{8}$")) {
                index = 3;
            }
        }
        return index;
    }
}
