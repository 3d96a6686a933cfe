/*
 * Models text emoticons. Each entry holds one string from the EmoWindow art-text table, and the
 * static factory builds one entry per table string in table order. An entry inserts its string at
 * the cursor of an edit field and then moves the cursor to just after the inserted text.
 */
package com.tencent.mobileqq.emoticonview;

import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.tencent.mobileqq.service.message.EmoWindow;

import java.util.ArrayList;
import java.util.List;

public class ArtTextEmoticonInfo extends EmoticonInfo {
	String text;
	int index;
	
	static String[] textResource;
	
	static {
		// The table is copied once at class load, so every list built later gets the same strings
		// in the same order.
		textResource = new String[EmoWindow.EMOTION_ARTTEXT_RESOURCE.length];
		for (int i = 0;i < EmoWindow.EMOTION_ARTTEXT_RESOURCE.length; i++) {
			textResource[i] = EmoWindow.EMOTION_ARTTEXT_RESOURCE[i];
		}
	}
	
	public static List<EmoticonInfo> getEmoticonList(EmoticonPanelInfo panelinfo) {
		List<EmoticonInfo> list = new ArrayList<EmoticonInfo>();
		for (int i = 0; i < textResource.length; i++) {
			ArtTextEmoticonInfo e = new ArtTextEmoticonInfo();
			// The key is the panel type string followed by the position: type "t" at i 3 gives
			// "t3".
			e.key = panelinfo.type + i;
			e.type = panelinfo.type;
			e.text = textResource[i];
			e.index = i;
			list.add(e);
		}
		return list;
	}
	
	public void insertInto(EditText et) {
		// With the cursor at or past the end, appending is enough. Otherwise the field is rebuilt
		// with the string inserted at the cursor.
		if (et.getSelectionStart() >= et.length()) {
			et.append(text);
		} else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(et.getText());
            int savePos = et.getSelectionStart();
            ssb.insert(et.getSelectionStart(), text);
            et.setText("");
            et.append(ssb);
            // The new cursor sits just after the inserted string. It is set only when text remains
            // after that point.
            savePos += text.length();
            if (et.getText().length() > savePos) {
            	et.setSelection(savePos);
            }
		}
		et.requestFocus();
	}

	@Override
	public String getText() {
		return text;
	}	
	
	public int getIndex() {
		return index;
	}
}
