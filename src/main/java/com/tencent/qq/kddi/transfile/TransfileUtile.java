/*
 * Builds and parses the text that stores a file message inside the chat history. The text begins
 * with PROTOCOL_MARK, followed by path, size, file type and read flag separated by '|'. The parser
 * reads the last three fields from the end, so a path that itself contains '|' is kept whole.
 */
package com.tencent.qq.kddi.transfile;

/**
 * The text a file message is stored under: "\u0016" + path + "|" + size + "|" + file type + "|" +
 * read flag (1 or 0). The size field also carries a send state (-1 failed, -2 sending, -3 sent) for
 * voice messages of this side.
 */
public class TransfileUtile {

    public static final char PROTOCOL_MARK = '\u0016';

    /** Whether a message text is a file message. */
    public static boolean isTransFileProtocolData(String msg) {
        // The mark alone is not enough; at least one character must follow it.
        return msg != null && msg.length() > 1 && msg.charAt(0) == PROTOCOL_MARK;
    }

    public static String makeTransFileProtocolData(String path, long size, int fileType, boolean isRead) {
        return PROTOCOL_MARK + path + "|" + size + "|" + fileType + "|" + (isRead ? 1 : 0);
    }

    /**
     * { path, size, file type, read flag }; a path holding '|' is kept whole. Missing fields are
     * "0" (size, read flag) and "1" (a picture). null for a text that is no file message.
     */
    public static String[] analysisTransFileProtocolData(String msg) {
        if (!isTransFileProtocolData(msg)) {
            return null;
        }
        String body = msg.substring(1);
        String[] values = { body, "0", "1", "0" };
        // The limit -1 keeps trailing empty fields, so a text ending in '|' still has its last
        // field counted.
        String[] parts = body.split("\\|", -1);
        if (parts.length >= 4) {
            int fields = 3;
            int end = body.length();
            for (int i = 0; i < fields; i++) {
                // Steps back over three separators from the end. Example: for "a|b|10|1|0" (length
                // 10), end goes 8, 6, 3, so the path is "a|b".
                end = body.lastIndexOf('|', end - 1);
            }
            values[0] = body.substring(0, end);
            values[1] = parts[parts.length - 3];
            values[2] = parts[parts.length - 2];
            values[3] = parts[parts.length - 1];
        } else if (parts.length == 3) {
            values[0] = parts[0];
            values[1] = parts[1];
            values[2] = parts[2];
        } else if (parts.length == 2) {
            values[0] = parts[0];
            values[1] = parts[1];
        }
        return values;
    }
}
