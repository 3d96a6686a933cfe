/*
 * Holds one parsed skin entry and converts its raw attribute strings on demand: getValue tries a
 * value as a number and falls back to the string.
 */
package com.tencent.qq.kddi.skin;

import java.util.HashMap;

/**
 * One skin entry of skinmain.xml: its key, the attribute -> value pairs of its "what" element,
 * the filter type (PorterDuff mode index, or 20 for a 4x5 color matrix given as 20 numbers joined
 * by "-") and the mode (0 color filter, 1 image file of the Skin folder, 2 plain color).
 * SkinEngine and SkinFactory read the fields as type (the mode), param (the filter type), values
 * and getValue.
 */
public class skinSrcInfo {
    public String key;
    public HashMap values;
    public int type;
    public int param;

    /**
     * filterType is stored in param and mode in type, so the field names do not match the
     * parameter names.
     */
    public skinSrcInfo(String key, HashMap attrs, int filterType, int mode) {
        this.key = key;
        // SkinHandler clears its attribute map after each item, so the pairs are copied.
        this.values = new HashMap(attrs);
        this.param = filterType;
        this.type = mode;
    }

    /**
     * A number ("0xFF336699", "-16777216") is returned as an Integer color; anything else (a
     * matrix, a "layer_..." pair, an image file name) as the String; null when the entry has no
     * value for the attribute.
     */
    public Object getValue(String attr) {
        String value = (String) this.values.get(attr);
        if (value == null) {
            return null;
        }
        try {
            // Long.decode accepts 0x, # and leading-zero octal forms; decoding as long and casting
            // keeps the low 32 bits, so "0xFF336699", too big for an int, still becomes a negative
            // int color, while "-16777216" decodes unchanged.
            return Integer.valueOf((int) Long.decode(value.trim()).longValue());
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
