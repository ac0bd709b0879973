package com.calmeto.mops.util;

/**
 * Binary card-reader data (PIN block, IC data, MAC input) between bytes and the hex text the
 * reader hands over.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    /**
     * Hex text to bytes: "0A1B" gives {0x0A, 0x1B}.
     */
    public static byte[] convert(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Bytes to upper-case hex text.
     */
    public static String convert(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
