/*
 * Base record for one emoticon cell: a key, a type string, a drawable resource id and an optional
 * action. Subclasses may override getText and getDrawable. The static delete helper removes the
 * character before the cursor of an edit field, taking both chars when that character is a
 * surrogate pair.
 */
package com.tencent.mobileqq.emoticonview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.tencent.common.app.BaseApplicationImpl;

public class EmoticonInfo {
	
	private static final String TAG = "EmoticonInfo";

	public String key;
	
	public String type;
	
	public int resourceId;
	
	public Drawable getResourceDrawable(Context ctx, float density) {
		return BaseApplicationImpl.getResourceDrawableThroughImageCache(ctx.getResources(), resourceId);
	}
	
	/**
	 * By default this falls back to the resource drawable, so subclasses can swap the image source
	 * without changing callers.
	 */
	public Drawable getDrawable(Context ctx, float density) {
		return getResourceDrawable(ctx, density);
	}
	
	public String getText() {
		return null;
	}
	
	/**
	 * The pager adapter sets this to "delete" on the entry that serves as the delete button.
	 */
	public String action;
	public static final String DELETE_ACTION = "delete";
	
	public static void delete(EditText et) {
		int pos = et.getSelectionStart();
		// A cursor at 0 has nothing before it, so nothing is deleted.
		if (pos != 0) {
            SpannableStringBuilder sb = new SpannableStringBuilder(et.getText());

            String tempStr = et.getText().toString();
            int codePoint = tempStr.codePointBefore(pos);
            // Code points above 0xFFFF take two chars. For example, with the cursor at 5 after
            // such a character, chars 3..5 are removed and the cursor moves to 3.
            if (codePoint > 65535) {
                sb.delete(pos - 2, pos);

                et.setText("");
                et.setText(sb);
                et.setSelection(pos - 2);
            }else{
                sb.delete(pos - 1, pos);
                et.setText("");
                et.setText(sb);
                et.setSelection(pos - 1);
            }
		}
	}
}
