/*
 * Static helpers for the binary protocol: big-endian 2- and 4-byte integers, byte copies, UTF-8
 * strings, zero-padded decimal fields and a length-prefixed list of strings, plus reading the
 * active network and the preferred access point name. The array helpers do no bounds checks of
 * their own, so out-of-range offsets throw IndexOutOfBoundsException from the array access or
 * System.arraycopy.
 */
package com.tencent.qq.kddi.utils.httputils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.tencent.qphone.base.util.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Packing helpers for the binary protocols: numbers are big-endian (network order), a "Word" is 2
 * bytes and a "DWord" 4 bytes.
 */
public class PkgTools {

    /** APN name of the China Telecom WAP access point (its traffic must go through the gateway). */
    public static final String APN_TYPE_CTWAP = "ctwap";

    /**
     * The content provider row for the preferred access point; any failure to query it, such as a
     * SecurityException, makes getApnType return "".
     */
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static void Word2Byte(byte[] dest, int offset, short value) {
        // The high byte goes first: 0x1234 is stored as 0x12, 0x34.
        dest[offset] = (byte) (value >> 8);
        dest[offset + 1] = (byte) value;
    }

    public static void DWord2Byte(byte[] dest, int offset, long value) {
        // Only the low 32 bits of value are written, so 0x100000001L is stored as 00 00 00 01.
        dest[offset] = (byte) (value >> 24);
        dest[offset + 1] = (byte) (value >> 16);
        dest[offset + 2] = (byte) (value >> 8);
        dest[offset + 3] = (byte) value;
    }

    public static short getShortData(byte[] src, int offset) {
        // The result is signed, so the bytes FF FF give -1; byteArray2StringArray masks it with
        // 0xFFFF to read it unsigned.
        return (short) (((src[offset] & 0xFF) << 8) | (src[offset + 1] & 0xFF));
    }

    /** The 4 bytes as an unsigned number. */
    public static long getLongData(byte[] src, int offset) {
        // The top byte is widened to long before its shift, so a value with the high bit set stays
        // positive: FF FF FF FF gives 4294967295, not -1.
        return ((long) (src[offset] & 0xFF) << 24) | ((src[offset + 1] & 0xFF) << 16)
                | ((src[offset + 2] & 0xFF) << 8) | (src[offset + 3] & 0xFF);
    }

    /** Copies len bytes of src, from its start, to dest at destOffset. */
    public static void copyData(byte[] dest, int destOffset, byte[] src, int len) {
        // Throws if src is shorter than len or dest has no room for len bytes at destOffset.
        System.arraycopy(src, 0, dest, destOffset, len);
    }

    /** Copies len bytes of src, from srcOffset, to dest at destOffset. */
    public static void copyData(byte[] dest, int destOffset, byte[] src, int srcOffset, int len) {
        System.arraycopy(src, srcOffset, dest, destOffset, len);
    }

    /** Copies len bytes of src, from offset, to the start of dest. */
    public static void getBytesData(byte[] src, int offset, byte[] dest, int len) {
        System.arraycopy(src, offset, dest, 0, len);
    }

    /** len bytes of src from offset, decoded as UTF-8. */
    public static String getUTFString(byte[] src, int offset, int len) {
        try {
            // UTF-8 is always supported, so the fallback to the platform charset is not expected
            // to run.
            return new String(src, offset, len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(src, offset, len);
        }
    }

    /**
     * Writes value as decimal digits into dest[offset .. offset+len), right-aligned and padded
     * with '0' (the rightmost len digits when the number is longer): 42 in 3 bytes gives "042".
     */
    public static void intToAscString(int value, byte[] dest, int offset, int len, String charset) {
        String digits = String.valueOf(value);
        StringBuilder sb = new StringBuilder();
        // Adds '0' until the text reaches len characters: 42 in 3 bytes becomes "042".
        for (int i = digits.length(); i < len; i++) {
            sb.append('0');
        }
        sb.append(digits);
        // Keeps the rightmost len characters: 12345 in 3 bytes gives "345", and a len of 0 writes
        // nothing.
        String text = sb.substring(sb.length() - len);
        byte[] bytes;
        try {
            bytes = text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        // At most len bytes are written, whatever the charset produces.
        System.arraycopy(bytes, 0, dest, offset, Math.min(len, bytes.length));
    }

    /**
     * Replaces the first occurrence of target at or after fromIndex by replacement; the text is
     * returned unchanged when target is not there.
     */
    public static String replace(String text, int fromIndex, String target, String replacement) {
        int i = text.indexOf(target, fromIndex);
        if (i < 0) {
            return text;
        }
        // Only the first match from fromIndex on is replaced: replace("a-b-c", 2, "-", "+") gives
        // "a-b+c".
        return text.substring(0, i) + replacement + text.substring(i + target.length());
    }

    /**
     * A packed IPv4 address as dotted text; the lowest byte is the first part (the order the
     * server packs it in): 0x0100007F gives "127.0.0.1".
     */
    public static String int2IP(long ip) {
        // Each shift and mask takes one byte, lowest first, so this value is read in the opposite
        // byte order to the rest of this class.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** Upper-case hex, two digits a byte. */
    public static String toHexStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension, so a negative byte still gives exactly two digits.
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /**
     * Packs strings as a 2-byte count, then each as a 2-byte length and its UTF-8 bytes (null is
     * stored as empty). byteArray2StringArray reads it back.
     */
    public static byte[] stringArray2byteArray(String[] strings) {
        if (strings == null) {
            // null is packed like an empty list: just two zero bytes for the count.
            strings = new String[0];
        }
        byte[][] parts = new byte[strings.length][];
        // The size starts at 2 for the count: ["ab", ""] needs 2 + (2 + 2) + (2 + 0) = 8 bytes,
        // namely 00 02 00 02 'a' 'b' 00 00.
        int size = 2;
        for (int i = 0; i < strings.length; i++) {
            try {
                parts[i] = (strings[i] == null ? "" : strings[i]).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                parts[i] = strings[i].getBytes();
            }
            size += 2 + parts[i].length;
        }
        byte[] out = new byte[size];
        // The count and each length are cast to short, so they must stay below 65536 to be read
        // back correctly by the unsigned reads in byteArray2StringArray.
        Word2Byte(out, 0, (short) strings.length);
        int pos = 2;
        for (int i = 0; i < parts.length; i++) {
            Word2Byte(out, pos, (short) parts[i].length);
            pos += 2;
            copyData(out, pos, parts[i], parts[i].length);
            pos += parts[i].length;
        }
        return out;
    }

    /** The list's items (as text) packed like stringArray2byteArray. */
    public static byte[] vectorString2byteArray(List items) {
        String[] strings = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < strings.length; i++) {
            Object item = items.get(i);
            // Each item is packed as its toString text; null items pack as empty strings.
            strings[i] = item == null ? null : item.toString();
        }
        return stringArray2byteArray(strings);
    }

    /** Reads what stringArray2byteArray wrote; null or too short data gives an empty array. */
    public static String[] byteArray2StringArray(byte[] data) {
        if (data == null || data.length < 2) {
            return new String[0];
        }
        // Masking reads the count as unsigned, from 0 to 65535.
        int count = getShortData(data, 0) & 0xFFFF;
        String[] strings = new String[count];
        int pos = 2;
        for (int i = 0; i < count; i++) {
            int len = getShortData(data, pos) & 0xFFFF;
            pos += 2;
            // Data shorter than its counts claim throws an IndexOutOfBoundsException instead of
            // giving a partial array. A null that was packed comes back as "".
            strings[i] = getUTFString(data, pos, len);
            pos += len;
        }
        return strings;
    }

    /** The active network, or null when there is none. */
    public static NetworkInfo getNetWorkInfo() {
        // Takes the application context from BaseApplication, so no context is passed in;
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * The lower-case name of the preferred access point (for example "ctwap"), or "" when it
     * cannot be read.
     */
    public static String getApnType(Context context) {
        String apn = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                apn = cursor.getString(cursor.getColumnIndex("apn"));
            }
        } catch (Exception e) {
            // Any failure, including a refused query or a missing column, ends in "".
            apn = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Lower-cased, using the default locale, so it can be compared with APN_TYPE_CTWAP.
        return apn == null ? "" : apn.toLowerCase();
    }
}
