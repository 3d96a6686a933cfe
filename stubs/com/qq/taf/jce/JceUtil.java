// Stand-in for the maker's JCE codec (not served by any registry): equality and hash helpers for structs.
package com.qq.taf.jce;

public final class JceUtil {
    private JceUtil() {
    }

    public static boolean equals(boolean a, boolean b) { return a == b; }
    public static boolean equals(byte a, byte b) { return a == b; }
    public static boolean equals(char a, char b) { return a == b; }
    public static boolean equals(short a, short b) { return a == b; }
    public static boolean equals(int a, int b) { return a == b; }
    public static boolean equals(long a, long b) { return a == b; }
    public static boolean equals(float a, float b) { return Float.compare(a, b) == 0; }
    public static boolean equals(double a, double b) { return Double.compare(a, b) == 0; }

    public static boolean equals(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return java.util.Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCode(boolean v) { return v ? 1 : 0; }
    public static int hashCode(long v) { return (int) (v ^ (v >>> 32)); }
    public static int hashCode(double v) { return hashCode(Double.doubleToLongBits(v)); }

    public static int hashCode(Object v) {
        if (v instanceof byte[]) {
            return java.util.Arrays.hashCode((byte[]) v);
        }
        return v == null ? 0 : v.hashCode();
    }
}
