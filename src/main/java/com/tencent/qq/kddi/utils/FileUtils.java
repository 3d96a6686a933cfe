/*
 * Turns byte counts into short size texts with 1024-based units.
 */
package com.tencent.qq.kddi.utils;

/**
 * File size texts.
 */
public class FileUtils {

    private static final long ONE_KB = 1024L;
    private static final long ONE_MB = ONE_KB * ONE_KB;
    private static final long ONE_GB = ONE_KB * ONE_MB;

    /**
     * A byte count in the largest unit it reaches, with two decimals from KB on: 512 gives
     * "512 B", 1536 gives "1.50 KB", 3 * 1024 * 1024 gives "3.00 MB".
     */
    public static String byteCountToDisplaySize(long size) {
        if (size >= ONE_GB) {
            return format(size, ONE_GB) + " GB";
        }
        if (size >= ONE_MB) {
            return format(size, ONE_MB) + " MB";
        }
        if (size >= ONE_KB) {
            return format(size, ONE_KB) + " KB";
        }
        // Counts below 1024, including negative ones, print as whole bytes.
        return size + " B";
    }

    private static String format(long size, long unit) {
        // Rounds half up to hundredths of the unit in integer arithmetic: 1536 in KB gives (153600
        // + 512) / 1024 = 150, printed "1.50"; 1029 gives 103412 / 1024 = 100, printed "1.00".
        long hundredths = (size * 100L + unit / 2) / unit;
        long fraction = hundredths % 100L;
        // The "0" pad keeps two decimals, so a fraction of 5 prints as ".05".
        return (hundredths / 100L) + "." + (fraction < 10 ? "0" : "") + fraction;
    }
}
