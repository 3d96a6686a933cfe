package com.tencent.sc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.sc.R;

/**
 * Shows that a picture is being uploaded: setState(1) shows it, setState(0) (done or cancelled)
 * hides it.
 */
public class UploaderDialog extends Dialog {

	public static final int STATE_IDLE = 0;
	public static final int STATE_UPLOADING = 1;

	private int state = STATE_IDLE;

	public UploaderDialog(Context context) {
		super(context, R.style.Theme_dialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setPadding(padding, 0, 0, 0);
		text.setText(R.string.sc_uploading);
		layout.addView(text);
		setContentView(layout);
		setCancelable(false);
	}

	public void setState(int state) {
		this.state = state;
		if (state == STATE_UPLOADING) {
			if (!isShowing()) {
				show();
			}
		} else if (isShowing()) {
			dismiss();
		}
	}
}
