/*
 * Wraps the app's single private preferences file: every accessor opens it through prefs, and
 * writes go through an editor committed with apply(). putObject and getObject pair up, so a value
 * read by getObject must have been written by putObject under the same key and into the same
 * SharedPreferences.
 */
package com.calmeto.mops.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Values kept in the app's one preferences file, "mpos_share".
 */
public final class PrefsUtil {

    public static final String PREFS_NAME = "mpos_share";

    private PrefsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app, and every call reopens it by name
        // instead of holding a reference.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * An absent key gives "".
     */
    public static String getString(Context context, String key) {
        // Passes "" as the default, so callers can test the result with isEmpty instead of
        // checking for null.
        return getString(context, key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() commits in memory at once and writes to disk in the background, so a read right
        // after this call already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void removeString(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Stores a Serializable object as Base64 text under the key.
     */
    public static void putObject(SharedPreferences preferences, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The object must be Serializable or writeObject throws, and the catch below then only
            // logs the error.
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the Base64 text on one line, and getObject must decode it with the
            // same flag.
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            Logger.error(PrefsUtil.class, "putObject " + key, e);
        }
    }

    /**
     * The object stored by putObject, or null when there is none or it can't be read back.
     */
    public static Object getObject(SharedPreferences preferences, String key) {
        String text = preferences.getString(key, null);
        // An absent key and an empty stored string are both treated as nothing stored.
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            // Bad Base64, a class that no longer matches, or a truncated stream all end here and
            // give null.
            Logger.error(PrefsUtil.class, "getObject " + key, e);
            return null;
        }
    }
}
