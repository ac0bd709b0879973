/*
 * Turns a cell list into a digit string of Cell.getIndex values in visit order, and compares such
 * strings.
 */
package com.calmeto.mops.widget.gesture;

import java.util.List;

/**
 * 手势与密码串的转换：每个点记为 0-8 的序号，按经过顺序拼成字符串
 */
public final class PatternUtils {

    private PatternUtils() {
    }

    public static String toPassword(List<LockPatternView.Cell> pattern) {
        StringBuilder password = new StringBuilder();
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                password.append(cell.getIndex());
            }
        }
        return password.toString();
    }

    /**
     * 手势与保存的密码串一致时返回 true
     */
    public static boolean verify(List<LockPatternView.Cell> pattern, String password) {
        // A null password gives false; a null or empty pattern becomes "".
        return password != null && password.equals(toPassword(pattern));
    }
}
