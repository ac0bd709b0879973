package com.calmeto.mops.util;

/**
 * Section letters of the city list.
 */
public final class PinyinUtil {

    private PinyinUtil() {
    }

    /**
     * The upper-case first letter of the pinyin; "0" (the located-city entry) gives "定位", and
     * anything else "#".
     */
    public static String getInitial(String pinyin) {
        if (pinyin == null || pinyin.length() == 0) {
            return "#";
        }
        if ("0".equals(pinyin)) {
            return "定位";
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }
}
