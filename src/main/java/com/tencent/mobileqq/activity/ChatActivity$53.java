/*
 * Touch listener that, on a finger-down, closes the extra and input panels, resets the emoticon
 * and plus icons and hides the soft keyboard.
 */
package com.tencent.mobileqq.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 键盘部分
class ChatActivity$53 implements View.OnTouchListener {
	final ChatActivity activity;

	ChatActivity$53(ChatActivity c) {
		activity = c;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only action 0 (ACTION_DOWN) is handled, and false is always returned so the touched view
		// still processes the event.
		if (event.getAction() != 0) {
			return false;
		}
		activity.extraPanel.setVisibility(View.GONE);
		activity.emoIcon.setImageResource(2130837569);
		activity.plusIcon.setImageResource(2130839470);
		activity.inputPanel.hidePanel();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	}
}
