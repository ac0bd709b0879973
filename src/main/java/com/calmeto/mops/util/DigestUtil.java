/*
 * Hashes text or file contents with MessageDigest and turns the result into lower-case hex through
 * the shared toHex.
 */
package com.calmeto.mops.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests (MD5, SHA-1 ...) as lower-case hex.
 */
public final class DigestUtil {

    private DigestUtil() {
    }

    /**
     * The digest of the text's UTF-8 bytes under the named algorithm.
     */
    public static String hexDigest(String text, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked exception carrying that name.
            throw new IllegalArgumentException(algorithm, e);
        }
    }

    /**
     * MD5 of the file's content.
     */
    public static String fileHash(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
        return toHex(digest.digest());
    }

    /**
     * Package-private so FileDigestUtil formats its copy digests the same way.
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive and %02x pads to two digits: byte -1
            // gives "ff" and 10 gives "0a", so MD5's 16 bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
