/*
 * Converts between byte arrays and hex text, two characters per byte, in both directions.
 */
package com.tencent.qq.kddi.utils;

/**
 * Hex text of byte arrays: upper-case, two digits a byte.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** null for null; an empty array gives "". */
    public static String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift keeps a negative byte's sign bits, and the mask drops them: byte -1 shifts
            // to -1 but masks to 15, so its high digit is 'F' and the pair is "FF".
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /**
     * Reverse of bytes2HexStr, either case; null for null. A trailing odd digit is dropped and a
     * character that is no hex digit throws IllegalArgumentException.
     */
    public static byte[] hexStr2Bytes(String hex) {
        if (hex == null) {
            return null;
        }
        // Integer division: 5 characters give 2 bytes, and the fifth is never read.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit returns -1 for a character that is no hex digit, and the check below
            // turns that into the exception; both 'a'-'f' and 'A'-'F' are accepted.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            // "7f" gives hi 7 and lo 15, so the byte is 0x7F, which is 127.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
