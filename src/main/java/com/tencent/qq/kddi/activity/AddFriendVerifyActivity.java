/*
 * Shows the verification form for a friend request or troop join: a header with the target's face,
 * name and number, and an answer area shaped by the "setting" extra. Setting 1 gives a message box
 * with no question, 3 one question, 4 one label and answer pair per entry in "user_question", and
 * 9 a troop join message. Each case installs its own click listener on the title-bar button, so
 * that button must already exist when onCreate reaches the switch. The action listener registered
 * in onCreate is removed in onDestroy.
 */
package com.tencent.qq.kddi.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.persistence.EntityManager;

import java.util.ArrayList;

import unnamed.SingleQuestionSubmitListener;
import unnamed.QuestionSubmitListener;
import unnamed.MultiQuestionSubmitListener;
import unnamed.DefaultSubmitListener;
import unnamed.AnswerTextWatcher;
import unnamed.CounterTextWatcher;
import unnamed.VerifyActionListener;
import unnamed.RemainingCountClickListener;
import unnamed.LimitTextWatcher;

public class AddFriendVerifyActivity extends IphoneTitleBarActivity {
	public Dialog loadingDialog;
	private InputMethodManager inputMethodManager;
	/**
	 * The remaining-count text in onCreate uses the same value 30 as a literal.
	 */
	private static final int limit = 30;
	public EditText answerInput;
	private TextView questionText;
	private LinearLayout questionLayout;
	public TextView remainingCount;
	public TextView footerButton;
	private Button cancelButton;
	private Button submitButton;
	/**
	 * Collects the setting-4 answer inputs in question order.
	 */
	public ArrayList answerInputs = new ArrayList<>();

	private TextWatcher answerWatcher = new AnswerTextWatcher(this);

	private TextWatcher counterWatcher = new CounterTextWatcher(this);
	public BaseActionListener actionListener = new VerifyActionListener(this);

	private TextWatcher limitWatcher = new LimitTextWatcher(this);

	@Override
	protected final View createTitleBarView() {
		// The inflated TextView returned here becomes footerButton, which every setting case below
		// uses as its submit control.
		super.createTitleBarView();
 
		this.footerButton = ((TextView) getLayoutInflater().inflate(
				2130903262, null));
		
		this.footerButton.setText(getString(2131362001));

		return this.footerButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903049);

		loadingDialog = new Dialog(this, 2131427357);
	    this.loadingDialog.setContentView(2130903041);
	    
		this.questionText = ((TextView) findViewById(2131558443));
		this.questionLayout = ((LinearLayout) findViewById(2131558444));
		this.answerInput = ((EditText) findViewById(2131558445));
		this.remainingCount = ((TextView) findViewById(2131558446));

		this.answerInput.addTextChangedListener(this.limitWatcher);
		// Counter is 30 minus the current length, for example "30" when empty or "18" after 12
		// characters; the background changes only when the field is empty.
		String left = String.valueOf(
				30 - this.answerInput.getText().length())
				.toString();
		this.remainingCount.setText(left);
		if (this.answerInput.getText().length() == 0) {
			this.remainingCount
					.setBackgroundResource(2130838353);
		}
		this.remainingCount.setOnClickListener(new RemainingCountClickListener(this));
		this.inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		this.app.addActionListener(this.actionListener);
		 // "setting" selects the layout below; a missing key reads as 0 and falls to the default
		 // case.
		 int setting = getIntent().getExtras().getInt("setting");
		String uin = getIntent().getExtras().getString("uin");
		ArrayList<String> questions = getIntent().getExtras().getStringArrayList("user_question");
		final String nick = getIntent().getExtras().getString("nick");
		ImageView headerIcon = (ImageView) findViewById(2131558440);
		Drawable headicon = null;
		// setting 9 is a troop join request, the others are friend requests
		if (setting == 9) {
			headicon = this.app.getTroopFaceDrawable(false);
			setTitle(2131361813);
		} else {
			// Bundle.getShort returns 0 when "faceID" is absent.
			short faceId = getIntent().getExtras().getShort("faceID");

			headicon = this.app.getFaceDrawable(faceId, uin, true);
			setTitle(2131361812);
		}
		headerIcon.setImageDrawable(headicon);

		TextView name = (TextView) findViewById(2131558441);
		name.setText(nick);

		TextView qqid = (TextView) findViewById(2131558442);
		EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
		Friends friend = (Friends) em.find(Friends.class, uin);
		em.close();
		// The stored alias is preferred; with no record or no alias, the raw uin is shown.
		if ((friend == null) || (friend.alias == null))
			qqid.setText(uin);
		else {
			qqid.setText(friend.alias);
		}
		switch (setting) {
		case 1:
			this.questionText.setVisibility(View.GONE);
			this.answerInput.setHint(getString(2131362422));
			this.footerButton
					.setOnClickListener(new SingleQuestionSubmitListener(this, uin,
							setting));

			getWindow().setSoftInputMode(5);
			break;
		case 3:
			// Setting 3 needs at least one question in "user_question"; only the first is used.
			String question = questions.get(0);
			this.questionText.setText(getString(2131362425) + ":" + question);
			this.answerInput
					.setHint(getString(2131362426));

			findViewById(2131558455);
			this.footerButton
					.setOnClickListener(new QuestionSubmitListener(this, uin, setting));

			getWindow().setSoftInputMode(5);
			break;
		case 4:
			this.questionText.setVisibility(View.GONE);
			this.questionLayout.setVisibility(View.GONE);
			ViewGroup multiQuestionLayout = (ViewGroup) findViewById(2131558447);
			multiQuestionLayout.setVisibility(View.VISIBLE);

			StringBuffer sb = new StringBuffer();
			// Question i uses child 2i as its label and 2i+1 as its answer, for example children 2
			// and 3 for i = 1. The layout therefore needs at least twice as many children as there
			// are questions.
			for (int i = 0; i < questions.size(); ++i) {
				String question_n = questions.get(i);
				// question labels and answer inputs alternate in the layout
				TextView n_question = (TextView) multiQuestionLayout
						.getChildAt(i * 2);
				n_question.setVisibility(View.VISIBLE);
				n_question.setText(n_question.getText() + ":" + question_n);
				EditText question_answer = (EditText) multiQuestionLayout
						.getChildAt(i * 2 + 1);
				question_answer.setVisibility(View.VISIBLE);
				answerInputs.add(question_answer);

				// Each question adds two lines, "label(i+1):question" and "answer
				// label:${answer}", to the text handed to the listener. The placeholder is left
				// literal here, so two questions give four lines.
				sb.append(getString(2131362425) + (i + 1) + ":" + question_n);
				sb.append("\n");
				sb.append(getString(2131362428) + ":${answer}");
				sb.append("\n");
			}

			this.footerButton
					.setOnClickListener(new MultiQuestionSubmitListener(this,
							sb, questions, multiQuestionLayout, uin, setting));

			getWindow().setSoftInputMode(5);
			break;
		case 9:
			this.questionText.setVisibility(View.GONE);
			this.answerInput
					.setHint(getString(2131362423));
			
			this.footerButton
					.setOnClickListener(new DefaultSubmitListener(this, uin));

			getWindow().setSoftInputMode(5);
			break;
		// Any other setting, including a missing one, attaches no click listener to footerButton.
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.app.removeActionListener(this.actionListener);
	}
}
