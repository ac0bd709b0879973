/*
 * Thin wrappers over android.util.Log that use the class's simple name as the tag; log and info
 * both write at info level.
 */
package com.calmeto.mops.util;

import android.util.Log;

/**
 * Log output tagged with the simple name of the calling class.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(Class<?> clazz, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.i(clazz.getSimpleName(), String.valueOf(message));
    }

    public static void debug(Class<?> clazz, String message) {
        Log.d(clazz.getSimpleName(), String.valueOf(message));
    }

    public static void info(Class<?> clazz, String message) {
        Log.i(clazz.getSimpleName(), String.valueOf(message));
    }

    public static void error(Class<?> clazz, String message) {
        Log.e(clazz.getSimpleName(), String.valueOf(message));
    }

    public static void error(Class<?> clazz, String message, Throwable e) {
        // Passes the throwable along so its stack trace goes into the log.
        Log.e(clazz.getSimpleName(), String.valueOf(message), e);
    }
}
