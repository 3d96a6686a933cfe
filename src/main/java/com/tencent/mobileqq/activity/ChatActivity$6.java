/*
 * Click listener that dismisses the dialog it was built with, whichever view is clicked.
 */
package com.tencent.mobileqq.activity;

import android.app.Dialog;
import android.view.View;

class ChatActivity$6 implements View.OnClickListener {
	final ChatActivity activity;
	final Dialog dialog;

	ChatActivity$6(ChatActivity c, Dialog d) {
		activity = c;
		dialog = d;
	}

	public void onClick(View paramView) {
		dialog.dismiss();
	}
}
