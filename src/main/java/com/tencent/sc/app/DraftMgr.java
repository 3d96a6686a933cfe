/*
 * Keeps one unsent mood draft per account in the private "sc_pref" preferences. Both the text and
 * the photo path are keyed by a fixed prefix plus AccountInfo.uin. Every method reads
 * AccountInfo.uin at call time, so it always works on the draft of the account that is current at
 * that moment. Switching accounts switches drafts without clearing any of them.
 */
package com.tencent.sc.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.sc.data.AccountInfo;

/**
 * The draft of a mood the account did not post yet: its text and the picture it had, kept in
 * the module's preferences ("sc_pref") per account.
 */
public class DraftMgr {

	private static final String KEY_TEXT = "moodDraftText";
	private static final String KEY_PHOTO = "moodDraftPhoto";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sc_pref", Context.MODE_PRIVATE);
	}

	public static void saveDraft(Context context, String text, String photoPath) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// A null text removes the key, because SharedPreferences treats putString with null the
		// same as remove.
		editor.putString(KEY_TEXT + AccountInfo.uin, text);
		// A null photo path drops any older picture, so a text-only draft never keeps a stale
		// photo.
		if (photoPath != null) {
			editor.putString(KEY_PHOTO + AccountInfo.uin, photoPath);
		} else {
			editor.remove(KEY_PHOTO + AccountInfo.uin);
		}
		// commit writes synchronously, so the draft is on disk before saveDraft returns.
		editor.commit();
	}

	public static String getTextDraft(Context context) {
		return prefs(context).getString(KEY_TEXT + AccountInfo.uin, null);
	}

	public static String getPhotoDraft(Context context) {
		return prefs(context).getString(KEY_PHOTO + AccountInfo.uin, null);
	}

	public static void clearTextDraft(Context context) {
		prefs(context).edit().remove(KEY_TEXT + AccountInfo.uin).commit();
	}

	/** The picture of the draft was posted: it is no longer part of the draft. */
	public static void clearPhotoDraft(Context context) {
		prefs(context).edit().remove(KEY_PHOTO + AccountInfo.uin).commit();
	}
}
