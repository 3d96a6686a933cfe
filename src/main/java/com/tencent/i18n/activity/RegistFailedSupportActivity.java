/*
 * Lets a user whose registration failed send a free-text help message to a web feedback endpoint.
 * initViews pre-fills the input from the launching intent, and a text watcher keeps the send
 * button enabled only while the box has text. submitFeedback prefixes the dialing code and number,
 * checks the network, then sendFeedback applies the per-window limit and starts SendFeedbackTask,
 * which issues an HTTPS GET off the main thread. feedbackCount is reloaded from shared preferences
 * in every onResume. A send counted as successful records its time and count there, then posts
 * hideProgressTask, which toasts and closes the screen; onDestroy cancels any runnable still
 * queued on the shared handler.
 */
package com.tencent.i18n.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.international.InternationalSharedPrefUtils;
import com.tencent.mobileqq.statistics.StatisticCollector;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RegistFailedSupportActivity extends IphoneTitleBarActivity implements View.OnClickListener {

	/**
	 * Extra keys read from the launching intent: the phone number, its dialing code and the
	 * country label shown to the user.
	 */
	public static final String MOBILE_NUM = "mobile_num";
	public static final String COUNTRY_CODE = "country_code";
	public static final String COUNTRY_NAME = "country_name";
	private static final String TAG = RegistFailedSupportActivity.class
			.getName();

	private ProgressBar progressBar;
	private RelativeLayout foldLayout;
	private EditText inputEditText;
	private Button submitButton;
	private ImageView foldIcon;
	private TextView foldedText;
	private Handler handler = new Handler();
	/**
	 * Posted only after a send counted as successful, so the screen closes once the user has been
	 * told it went through.
	 */
	private Runnable hideProgressTask = new Runnable() {
		public void run() {
			hideProgress();
			QQToast.makeText(RegistFailedSupportActivity.this, R.string.support_send_success,
					Toast.LENGTH_LONG).show(getTitleBarHeight());
			finish();
		}
	};

	private Runnable noContentTask = new Runnable() {
		public void run() {
			QQToast.makeText(RegistFailedSupportActivity.this,
					R.string.support_no_feedback_content, Toast.LENGTH_SHORT).show(getTitleBarHeight());
		}
	};

	/**
	 * Closes the screen as well as toasting, so a user at the limit cannot keep trying from here.
	 */
	private Runnable limitReachedTask = new Runnable() {
		public void run() {
			QQToast.makeText(RegistFailedSupportActivity.this,
					R.string.support_feedback_limit_reached, Toast.LENGTH_SHORT).show(getTitleBarHeight());
			RegistFailedSupportActivity.this.finish();
		}
	};

	/**
	 * Sends already made in the current 12-hour window, as read in onResume; sendFeedback compares
	 * it with MAX_FEEDBACK_COUNT.
	 */
	public int feedbackCount;

	static final int MAX_FEEDBACK_COUNT = 5;
	/**
	 * 12 * 60 * 60 * 1000 = 43,200,000 ms, the window within which past sends count toward the
	 * limit.
	 */
	static final long MINI_SECOND_HALF_DAY = 12 * 60 * 60 * 1000l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.regist_failed_support_layout);
		initViews();
	}

	private void initViews() {
		this.setTitle(R.string.i18n_register_need_help);
		submitButton = (Button) findViewById(R.id.feedback_send_button);
		foldLayout = (RelativeLayout) findViewById(R.id.fold_layout);
		foldIcon = (ImageView) findViewById(R.id.fold_icon);
		foldedText = (TextView) findViewById(R.id.folded_text);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		inputEditText = (EditText) findViewById(R.id.feedbackInput);
		Intent intent = getIntent();
		if (intent != null) {
			String countryName = intent.getStringExtra(COUNTRY_NAME);
			String countryCode = intent.getStringExtra(COUNTRY_CODE);
			// With a name of "Japan 81" and a code of "81", the strip leaves "Japan", which is
			// then put into the support_my_country template.
			if (countryName != null) {
				if (countryCode != null) {
					countryName = countryName.replace(countryCode, "").trim(); // 去掉国家名中的区号
				}
				countryName = String.format(
						getString(R.string.support_my_country), countryName);
				inputEditText.setText(countryName);
			}
		}
		// The watcher is attached after the pre-fill, so that setText does not reach
		// afterTextChanged; the button keeps the layout's enabled state until the user edits.
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Do nothing
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only emptiness is tested here; spaces alone enable the button, but
				// submitFeedback trims them and then does nothing.
				submitButton.setEnabled(s.length() > 0);
			}
		});
		submitButton.setOnClickListener(this);
		foldLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_send_button:
			hideKeyboard();
			submitFeedback();
			break;
		case R.id.fold_layout:
			// Every expand or collapse of the folded help text is reported as a click statistic
			// for the current account.
			StatisticCollector.getInstance(this).reportEvent(app,
					app.getAccount(), "reg_external",
					"Clk_Feedback_folded", 0, 1, "0", null, null,
					null, null);
			if (foldedText.getVisibility() == View.GONE) {
				foldedText.setVisibility(View.VISIBLE);
				foldIcon.setImageResource(R.drawable.ic_arrow_unfold);
			} else {
				foldedText.setVisibility(View.GONE);
				foldIcon.setImageResource(R.drawable.ic_arrow_fold);
			}
			break;
		default:
			break;
		}
	}

	private void submitFeedback() {
		// Empty text after trimming ends the call silently: no progress bar and no toast.
		String text = inputEditText.getEditableText().toString().trim();
		if (!TextUtils.isEmpty(text)) {
			showProgress();
			StringBuilder sb = new StringBuilder(text.trim());
			Intent intent = getIntent();
			if (intent != null) {// 填写跟注册相关的信息
				String countryCode = intent.getStringExtra(COUNTRY_CODE);
				String number = intent.getStringExtra(MOBILE_NUM);
				if (number != null && countryCode != null) {
					// With code "44" and number "7000", the message "help" becomes
					// "(44+7000)help", so the sign-up details reach the server with the text.
					sb.insert(0, "(" + countryCode + "+" + number + ")");
				}
				// The network is checked before the send limit; when offline, the spinner shown
				// above is hidden again and a network toast appears.
				if (NetworkUtil.isNetSupport(this)) {
					sendFeedback(sb.toString());
				} else {
					hideProgress();
					QQToast.makeText(this, R.string.network_tips_error,
							Toast.LENGTH_SHORT).show(getTitleBarHeight());
				}
			}
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Uri.Builder percent-encodes the text as the value of the text query parameter; the qq
	 * parameter is always "0".
	 */
	public static String buildFeedbackUrl(String text) {
		String url = new Uri.Builder().scheme("https")
				.authority("feedback-service.example").path("App/Feedback/jpindex.php")
				.appendQueryParameter("qq", "0").appendQueryParameter("text", text)
				.build().toString();
		return url;
	}

	/**
	 * Returns 0 when the stored timestamp is more than 12 hours from now in either direction, so a
	 * timestamp in the future resets the count too. A send 13 hours ago gives 0; one 2 hours ago
	 * gives the stored count.
	 */
	private int getRecentFeedbackCount() {
		long feedbackTimeStamp = InternationalSharedPrefUtils
				.getLastFeedBackTimeStamp(getApplicationContext());
		long now = new Date().getTime();
		if (Math.abs(feedbackTimeStamp - now) > MINI_SECOND_HALF_DAY) {
			return 0;
		}
		return InternationalSharedPrefUtils
				.getFeedbackCount(getApplicationContext());
	}

	private void sendFeedback(String text) {
		// With MAX_FEEDBACK_COUNT 5, a count of 5 or more shows the limit toast and closes the
		// screen before any request is made.
		if (feedbackCount > MAX_FEEDBACK_COUNT - 1) {
			handler.post(limitReachedTask);
		} else if (text == null) {
			handler.post(noContentTask);
		} else {
			String textToSend = text.trim();
			if (!TextUtils.isEmpty(textToSend)) {
				textToSend.replace(" ", "%20");
				final String feedbackURL = buildFeedbackUrl(textToSend);
				QLog.d(TAG, 2, "feedback url " + feedbackURL);
				// The URL reaches doInBackground as params[0]; the result comes back on the main
				// thread in onPostExecute.
				new SendFeedbackTask().execute(feedbackURL);
			}
		}
	}

	private class SendFeedbackTask extends AsyncTask<String, Void, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();

			HttpGet get = new HttpGet(params[0]);
			HttpResponse response;
			try {
				response = client.execute(get);
				QLog.d(TAG, 2, "sending feedback status: "
						+ response.getStatusLine());
				int status = response.getStatusLine().getStatusCode();
				return status;
			} catch (ClientProtocolException e) {
				QLog.e(TAG, 2, "request err, " + e);
			} catch (IOException e) {
				QLog.e(TAG, 2, "request err, " + e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only a missing result or a 404 counts as failure and leaves the screen open; every
			// other status code is treated as delivered.
			if (result == null || result == HttpStatus.SC_NOT_FOUND) {
				hideProgress();
				QQToast.makeText(RegistFailedSupportActivity.this,
						R.string.support_send_fail, Toast.LENGTH_SHORT).show(getTitleBarHeight());
			} else {
				// Storing the time and count here is what lets the next getRecentFeedbackCount
				// apply the limit.
				InternationalSharedPrefUtils
						.setLastFeedBackTimeStamp(getApplicationContext());
				InternationalSharedPrefUtils
						.setFeedbackCount(getApplicationContext());
				// Going through the handler lets onDestroy remove the task if the activity is
				// destroyed before it runs.
				handler.post(hideProgressTask);
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacks(noContentTask);
			handler.removeCallbacks(hideProgressTask);
			handler.removeCallbacks(limitReachedTask);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so an expired 12-hour window is noticed when the user comes back
		// to the screen.
		feedbackCount = getRecentFeedbackCount();
	}

}
