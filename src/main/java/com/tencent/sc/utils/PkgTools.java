package com.tencent.sc.utils;

/** Byte helpers of the sc module. */
public class PkgTools {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** The bytes as upper-case hex, two digits each; "" for null. */
	public static String toHexStr(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0F];
			out[2 * i + 1] = DIGITS[bytes[i] & 0x0F];
		}
		return new String(out);
	}
}
