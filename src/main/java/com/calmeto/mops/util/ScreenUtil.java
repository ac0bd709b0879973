package com.calmeto.mops.util;

/**
 * Screen metrics, filled once by the first screen that needs them.
 */
public final class ScreenUtil {

    public static boolean initialized;
    public static int widthPixels;
    public static int heightPixels;
    public static float density;
    public static int widthDp;
    public static int heightDp;

    private ScreenUtil() {
    }

    /**
     * Side of the square crop frame: three quarters of the screen's shorter side.
     */
    public static int getCropSize() {
        return Math.min(widthPixels, heightPixels) * 3 / 4;
    }
}
