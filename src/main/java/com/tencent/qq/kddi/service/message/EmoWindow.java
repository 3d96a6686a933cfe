/*
 * Only indexes below EMO_NUM count as faces when turning codes into symbols or images, so other
 * marks stay as plain text. encodeEmo and decodeEmo move between wire bytes and stored text.
 * EmoCode2Symbol and symbol2EmoCode move between stored text and symbols, and getEmoText renders
 * stored text for display. EMOTION_POS_ARRAY is filled once when the class loads and is the only
 * state.
 */
package com.tencent.qq.kddi.service.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * The faces (emoticons) of the messages. On the wire a face is the byte 0x14 followed by the face
 * index; in stored text it is the code EMO_MARK followed by the character of the index
 * (idToEmoCode). The input field shows a face as its symbol "/f" + three digits (EmoCode2Symbol);
 * a chat shows it as its image, drawable 2130837797 + EMOTION_POS_ARRAY[index].
 */
public class EmoWindow {

    /** Number of faces. */
    public static final int EMO_NUM = 105;

    /** The marker of a face, on the wire and in text. */
    public static final char EMO_MARK = '\u0014';

    /** The first face drawable. */
    public static final int EMO_DRAWABLE_BASE = 2130837797;

    /** Offset from EMO_DRAWABLE_BASE of each face's drawable, by face index. */
    public static final int[] EMOTION_POS_ARRAY = new int[EMO_NUM];

    private static final String SYMBOL_PREFIX = "/f";

    static {
        // The table is the identity, so the drawable of face i is EMO_DRAWABLE_BASE + i.
        for (int i = 0; i < EMO_NUM; i++) {
            EMOTION_POS_ARRAY[i] = i;
        }
    }

    /** The code of a face in text. */
    public static String idToEmoCode(int id) {
        return String.valueOf(EMO_MARK) + (char) id;
    }

    /** The symbol of a face, e.g. "/f007". */
    private static String symbol(int id) {
        String digits = String.valueOf(id);
        // Pads on the left to three digits: 7 becomes "/f007" and 42 becomes "/f042".
        while (digits.length() < 3) {
            digits = "0" + digits;
        }
        return SYMBOL_PREFIX + digits;
    }

    /** Text with face codes turned into their symbols (for the input field and the clipboard). */
    public static String EmoCode2Symbol(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Both characters are consumed, so the index is never reread as a mark; this matters
            // for face 20, whose index character equals EMO_MARK. A mark at the end, or followed
            // by a value of 105 or more, is copied unchanged.
            if (c == EMO_MARK && i + 1 < text.length() && text.charAt(i + 1) < EMO_NUM) {
                out.append(symbol(text.charAt(i + 1)));
                i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Text with face symbols turned into their codes (what is sent and stored). */
    public static String symbol2EmoCode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int id = symbolAt(text, i);
            if (id >= 0) {
                out.append(idToEmoCode(id));
                // A match consumes all five characters, e.g. "hi/f007" becomes "hi" plus the mark
                // plus char 7. Without a match a single character is copied.
                i += SYMBOL_PREFIX.length() + 3;
            } else {
                out.append(text.charAt(i));
                i++;
            }
        }
        return out.toString();
    }

    /** The face whose symbol starts at position i, or -1. */
    private static int symbolAt(String text, int i) {
        int end = i + SYMBOL_PREFIX.length() + 3;
        // Exactly three digits are required, so "/f7" and "/f1x3" do not match. "/f105" fails the
        // range check below and stays as text.
        if (end > text.length() || !text.startsWith(SYMBOL_PREFIX, i)) {
            return -1;
        }
        int id = 0;
        for (int j = i + SYMBOL_PREFIX.length(); j < end; j++) {
            char c = text.charAt(j);
            if (c < '0' || c > '9') {
                return -1;
            }
            id = id * 10 + (c - '0');
        }
        return id < EMO_NUM ? id : -1;
    }

    /** A message's text with its faces as images; null when it has none. */
    public static SpannableString getEmoText(String text, Context context) {
        // The indexOf check avoids building a span string for plain text.
        if (text == null || text.indexOf(EMO_MARK) == -1) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        boolean found = false;
        for (int i = 0; i + 1 < text.length(); i++) {
            char id = text.charAt(i + 1);
            if (text.charAt(i) == EMO_MARK && id < EMO_NUM) {
                Drawable drawable = context.getResources().getDrawable(EMO_DRAWABLE_BASE + EMOTION_POS_ARRAY[id]);
                // The bounds must be set before the ImageSpan can measure the drawable; the
                // intrinsic size keeps it unscaled.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The span covers the mark and its index (i to i+2). The i++ below skips the index
                // so that face 20 is not seen again as a mark.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                found = true;
                i++;
            }
        }
        // Also null when marks exist but none has a valid index, so callers handle that text as
        // plain.
        return found ? spannable : null;
    }

    /**
     * Wire bytes of a message (UTF-8 text with 0x14 + index faces) to the UTF-8 bytes of its stored
     * text (faces as codes).
     */
    public static byte[] encodeEmo(byte[] wire) {
        if (wire == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(wire.length);
        int start = 0;
        // In UTF-8 every byte of a multi-byte sequence is 0x80 or above, so a raw 0x14 byte can
        // only be a mark.
        for (int i = 0; i < wire.length; i++) {
            if (wire[i] == EMO_MARK && i + 1 < wire.length) {
                out.write(wire, start, i - start);
                // The index byte is read unsigned and its code re-encoded as UTF-8: index 7
                // becomes bytes 0x14 0x07, while an index of 128 or more takes two bytes after the
                // mark.
                byte[] code = utf8(idToEmoCode(wire[i + 1] & 0xFF));
                out.write(code, 0, code.length);
                i++;
                start = i + 1;
            }
        }
        // Copies the tail after the last face. A mark in the final byte has no index and is copied
        // here unchanged.
        out.write(wire, start, wire.length - start);
        return out.toByteArray();
    }

    /** Stored text (faces as codes) to the wire bytes of a message. */
    public static byte[] decodeEmo(String text) {
        if (text == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length());
        int start = 0;
        // Stops one short of the end so a mark always has an index to read. A lone trailing mark
        // stays in the part copied by the final substring.
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) == EMO_MARK) {
                byte[] part = utf8(text.substring(start, i));
                out.write(part, 0, part.length);
                out.write(EMO_MARK);
                // Only the low byte of the index character is written, matching the single index
                // byte that encodeEmo reads.
                out.write((byte) text.charAt(i + 1));
                i++;
                start = i + 1;
            }
        }
        byte[] rest = utf8(text.substring(Math.min(start, text.length())));
        out.write(rest, 0, rest.length);
        return out.toByteArray();
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch only turns a checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
