package com.calmeto.mops.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Receipt and signature files in the app's files directory; copies are checked with an MD5
 * digest.
 */
public final class FileDigestUtil {

    private static MessageDigest digest;

    private FileDigestUtil() {
    }

    /**
     * Creates the MD5 digest object the copies use.
     */
    public static void init() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(FileDigestUtil.class, "MD5", e);
        }
    }

    /**
     * Path for a file of that name in the signature directory, which is created when missing.
     */
    public static String createFilePath(String fileName, Context context) {
        File dir = new File(context.getFilesDir(), "sign");
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * Copies the file and returns the MD5 hex of what was copied.
     */
    public static String copyFile(File source, File target) throws IOException {
        if (digest == null) {
            init();
        }
        digest.reset();
        InputStream in = new FileInputStream(source);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return DigestUtil.toHex(digest.digest());
    }

    /**
     * Saves the bitmap as a JPEG of the given quality (0-100) in the image directory and returns
     * its path.
     */
    public static String saveBitmap(Bitmap bitmap, Context context, String fileName, int quality) throws IOException {
        File dir = new File(context.getFilesDir(), "image");
        dir.mkdirs();
        File file = new File(dir, fileName);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
