// Stand-in for the maker's JCE codec (not served by any registry): the type codes of this codec's own wire format.
package com.qq.taf.jce;

/**
 * Wire format: each field is a head of two bytes (tag 0..255, then type code) followed by its
 * value. Numbers are big-endian. STRING and BYTES carry an int length, LIST and MAP an int count;
 * list elements are written with tag 0, map keys with tag 0 and values with tag 1. A struct value
 * is its fields between STRUCT_BEGIN (the head) and a STRUCT_END head.
 */
public final class JceType {
    public static final int BYTE = 1;
    public static final int SHORT = 2;
    public static final int INT = 3;
    public static final int LONG = 4;
    public static final int FLOAT = 5;
    public static final int DOUBLE = 6;
    public static final int STRING = 7;
    public static final int BYTES = 8;
    public static final int LIST = 9;
    public static final int MAP = 10;
    public static final int STRUCT_BEGIN = 11;
    public static final int STRUCT_END = 12;
    public static final int NULL = 13;

    private JceType() {
    }
}
