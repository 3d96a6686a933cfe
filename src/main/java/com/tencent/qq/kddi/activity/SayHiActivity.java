/*
 * Lets the user write a short greeting for the profile passed in the "AllInOne" extra. The counter
 * view starts at maxWordCount (60), grey and disabled, and WordCountWatcher is attached to the
 * input to react to each edit. A text view labelled with the send string is supplied as the title
 * bar's right view.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;

import unnamed.SendClickListener;
import unnamed.TipClickListener;
import unnamed.WordCountWatcher;

public class SayHiActivity extends IphoneTitleBarActivity {
	public EditText messageInput;
	public TextView sendButton;
	public int maxWordCount = 60;
	private TextWatcher textWatcher = new WordCountWatcher(this);
	private TextView tipView;
	public ProfileActivity$AllInOne profileInfo;

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.say_hi_selecter);
		setTitle(getString(R.string.say_hi_title));

		Intent intent = getIntent();
		profileInfo = (ProfileActivity$AllInOne) intent
				.getParcelableExtra("AllInOne");
		messageInput = ((EditText) findViewById(R.id.say_hi_input_txt));
		// Background colour 0 is fully transparent, leaving the layout's own backdrop visible.
		messageInput.setBackgroundColor(0);
		this.messageInput.addTextChangedListener(this.textWatcher);
		this.sendButton = ((TextView) findViewById(R.id.say_hi_header_num));

		sendButton.setBackgroundResource(R.drawable.say_hi_page_icon_red);
		sendButton.setText("" + this.maxWordCount);
		sendButton.setTextColor(Color.parseColor("#b1b1b1"));
		sendButton.setEnabled(false);
		sendButton.setOnClickListener(new SendClickListener(this));

		// tipView is assigned only in onCreateRightView, which must therefore run before this
		// line.
		this.tipView.setOnClickListener(new TipClickListener(this));

	}

	@Override
	protected final View onCreateRightView() {
		super.onCreateRightView();
		this.tipView = ((TextView) getLayoutInflater().inflate(
				R.layout.say_hi_text_layout, null));
		this.tipView.setText(getString(R.string.send));

		return this.tipView;
	}

}
