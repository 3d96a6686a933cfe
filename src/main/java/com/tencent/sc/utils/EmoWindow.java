/*
 * Forwards code conversion to the main program's face helpers and adds the display of typed
 * symbols. toShownEmoSpanMsg scans the text for "/f" and has faceAt check the three digits that
 * follow. It then places a scaled image span over the five characters of each valid symbol.
 */
package com.tencent.sc.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * The faces (emoticons) in the texts of the sc module. The codes and symbols are the main
 * program's (service.message.EmoWindow): a face is stored as EMO_MARK + its index and typed as the
 * symbol "/f" + three digits; the message box shows it as its image.
 */
public class EmoWindow {

	private static final String SYMBOL_PREFIX = "/f";

	/** Text with face codes turned into their symbols. */
	public static String EmoCode2Symbol(String text) {
		return com.tencent.qq.kddi.service.message.EmoWindow.EmoCode2Symbol(text);
	}

	/** Wire bytes of a message to the UTF-8 bytes of its text with the faces as codes. */
	public static byte[] encodeEmo(byte[] wire) {
		return com.tencent.qq.kddi.service.message.EmoWindow.encodeEmo(wire);
	}

	/**
	 * The text (faces as symbols) with each face symbol shown as its image, scaled by scale, and
	 * the images as high as a line of view. With limit above 0 the text is cut to limit characters
	 * first.
	 */
	public static SpannableString toShownEmoSpanMsg(Context context, float scale, String text, int limit,
			TextView view) {
		if (text == null) {
			text = "";
		}
		// Cutting happens before scanning, so a symbol split by the cut stays plain text. The
		// ellipsis adds one character, so limit 10 gives 11 characters.
		if (limit > 0 && text.length() > limit) {
			text = text.substring(0, limit) + "\u2026";
		}
		SpannableString spannable = new SpannableString(text);
		int lineHeight = view != null ? view.getLineHeight() : 0;
		// Two prefix characters plus three digits make five characters.
		int symbolLength = SYMBOL_PREFIX.length() + 3;
		int i = text.indexOf(SYMBOL_PREFIX);
		// Keeps faceAt from reading past the end: a "/f" within the last four characters is not
		// examined.
		while (i >= 0 && i + symbolLength <= text.length()) {
			int id = faceAt(text, i);
			if (id >= 0) {
				// The drawable id is EMO_DRAWABLE_BASE plus the face's entry in EMOTION_POS_ARRAY,
				// not the face number itself.
				Drawable drawable = context.getResources().getDrawable(
						com.tencent.qq.kddi.service.message.EmoWindow.EMO_DRAWABLE_BASE
								+ com.tencent.qq.kddi.service.message.EmoWindow.EMOTION_POS_ARRAY[id]);
				int width = (int) (drawable.getIntrinsicWidth() * scale);
				int height = (int) (drawable.getIntrinsicHeight() * scale);
				// Without a view, or with a zero scaled height, the scaled intrinsic size is used
				// as it is.
				if (lineHeight > 0 && height > 0) {
					// The width changes by the same factor as the height, keeping the proportions;
					// for example, a 40x40 image on a 20-pixel line becomes 20x20.
					width = width * lineHeight / height;
					height = lineHeight;
				}
				drawable.setBounds(0, 0, width, height);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + symbolLength,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// After a match the scan resumes past the symbol; after a mismatch it moves one
				// character on. So in "/f/f001" it tries position 0, fails on '/', then finds the
				// symbol at position 2.
				i = text.indexOf(SYMBOL_PREFIX, i + symbolLength);
			} else {
				// Moving on by a single character lets a prefix right after a failed one still be
				// found.
				i = text.indexOf(SYMBOL_PREFIX, i + 1);
			}
		}
		return spannable;
	}

	/** The face whose symbol starts at i, or -1. */
	private static int faceAt(String text, int i) {
		int id = 0;
		for (int j = i + SYMBOL_PREFIX.length(); j < i + SYMBOL_PREFIX.length() + 3; j++) {
			char c = text.charAt(j);
			if (c < '0' || c > '9') {
				return -1;
			}
			id = id * 10 + (c - '0');
		}
		// For example, "/f012" gives 12 when EMO_NUM is above 12, and -1 otherwise.
		return id < com.tencent.qq.kddi.service.message.EmoWindow.EMO_NUM ? id : -1;
	}
}
