package com.calmeto.mops.util;

import java.math.BigDecimal;

/**
 * Amounts in yuan: shown with two decimals, read back from input text.
 */
public final class AmountUtil {

    private AmountUtil() {
    }

    /**
     * The amount with two decimals, rounded half up: "12.5" gives "12.50". Text that is no number
     * gives "".
     */
    public static String formatAmount(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The amount in an input or display text; a leading ￥ and grouping commas are dropped:
     * "￥1,234.50" gives 1234.50. Blank text gives 0.
     */
    public static BigDecimal parseAmount(String text) {
        if (StringUtil.isBlank(text)) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(text.replace("￥", "").replace("¥", "").replace(",", "").trim());
    }

    /**
     * The text without surrounding spaces, or null when nothing is left.
     */
    public static String nullIfBlank(String text) {
        return StringUtil.isBlank(text) ? null : text.trim();
    }
}
