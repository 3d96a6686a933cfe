package com.tencent.qq.kddi.utils;

/**
 * Text helpers for names typed on phones.
 */
public class StringUtil {

    /**
     * Drops leading and trailing white space, the full-width (ideographic) space U+3000 included,
     * so a name made only of such spaces becomes "". null stays null.
     */
    public static String trim(String text) {
        if (text == null) {
            return null;
        }
        int start = 0;
        int end = text.length();
        while (start < end && isSpace(text.charAt(start))) {
            start++;
        }
        while (end > start && isSpace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    private static boolean isSpace(char c) {
        return c <= ' ' || c == '\u3000' || Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
