package com.calmeto.mops.util;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Text checks (empty, blank, amount, date, mobile number, ID card) and text formatting.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * A positive amount in yuan with at most two decimals, e.g. "12", "0.5", "100.25".
     */
    public static boolean isValidAmount(String str) {
        if (str == null || !str.matches("\\d+(\\.\\d{1,2})?")) {
            return false;
        }
        return Double.parseDouble(str) > 0;
    }

    /**
     * A real date in yyyy-MM-dd form.
     */
    public static boolean isDate(String str) {
        if (str == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(DateUtil.DATE_FORMAT);
        format.setLenient(false);
        try {
            format.parse(str);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isMobileNumber(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    public static boolean isPhoneNumber(String str) {
        return isMobileNumber(str);
    }

    /**
     * An 18-character resident ID number (17 digits and a digit or X) or the old 15-digit form.
     */
    public static boolean isValidIdCard(String str) {
        return str != null && str.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static String formatAmount(String amount) {
        return AmountUtil.formatAmount(amount);
    }

    /**
     * The mobile number with its middle four digits hidden: "138****5678".
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * Every character as a \\uXXXX escape.
     */
    public static String utf8ToUnicode(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(String.format("\\u%04x", (int) str.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * Replaces count characters from index start with the mask text and keeps at most the last
     * tail characters after them: mask("6222021234567890", "*", 6, 6, 4) gives
     * "622202******7890", mask("张三丰", "*", 0, 1, 2) gives "*三丰".
     */
    public static String mask(String str, String mask, int start, int count, int tail) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        start = Math.max(0, Math.min(start, len));
        int end = Math.min(len, start + Math.max(0, count));
        StringBuilder sb = new StringBuilder(str.substring(0, start));
        for (int i = start; i < end; i++) {
            sb.append(mask);
        }
        sb.append(str.substring(Math.max(end, len - tail)));
        return sb.toString();
    }

    /**
     * The key's value as text, or defValue when it is absent.
     */
    public static String getString(JSONObject json, String key, String defValue) {
        return json.optString(key, defValue);
    }

    /**
     * Overwrites the characters so the secret no longer stays in memory.
     */
    public static void clear(char[] chars) {
        if (chars != null) {
            Arrays.fill(chars, '\0');
        }
    }
}
