/*
 * Runs a phone-number registration screen in which the user enters a mobile number with a country
 * code, then an SMS code, then a password, and finally sees the new account number and goes on to
 * the login screen. handleNextStep dispatches on the step byte. Request steps send data through
 * RegisterHelper and show a loading dialog, while display steps swap the visible panel and advance
 * step. Server answers come back through callback, which is built around this activity. The public
 * methods and fields (step, captchaToken, registerUin, updateCountdown, dismissDialog and the
 * notify and show methods) are how the callback and handler code reach this activity's state. The
 * captchaToken taken from the verify-code data is reused by the SMS-code, resend and password
 * requests.
 */
package com.tencent.qq.kddi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.RegisterCallbacker;
import com.tencent.qphone.base.util.RegisterHelper;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.app.ScreenShot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import unnamed.ConfirmBackListener;
import unnamed.CountrySelectListener;
import unnamed.UrlOpenListener;
import unnamed.DismissErrorListener;
import unnamed.RegisterHandler;
import unnamed.RegisterCallbackImpl;

/**
 * This class is its own click listener, and onClick routes the Next button, the country chooser
 * and the resend-SMS link by view id.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class RegisterActivity extends IphoneTitleBarActivity implements
		OnClickListener {
	
	private Button nextButton;
	private TextView[] stepTitles;
	private ImageView[] stepArrows;
	private View[] stepViews;
	
	private String[] countryCodes;
	private String[] countryNames;
	
	// These are the values of step. handleNextStep pairs each request step (0, 2, 4) with a
	// display step (1, 3, 5) and ends at 6, where both Next and Back open the login screen.
	private final byte STEP_PHONE = 0;
	private final byte STEP_WAIT = 1;
	private final byte STEP_SMS_CODE = 2;
	private final byte STEP_SET_PASSWORD = 3;
	private final byte STEP_CONFIRM_PASSWORD = 4;
	private final byte STEP_DONE = 5;
	private final byte STEP_LOGIN = 6;
	
	/*步骤*/
	public byte step = STEP_PHONE;
	// STEP_THREE and STEP_FOUR double as handler message codes: 4 is posted for each resend
	// countdown tick, and 3 is posted after the success panel appears.
	private final int STEP_INVALID = -1;
	private final int STEP_ONE = 1;
	private final int STEP_TWO = 2;
	private final int STEP_THREE = 3;
	private final int STEP_FOUR = 4;
	private final int STEP_FIVE = 5;
	private final int STEP_SIX = 6;
	private final int STEP_SEVEN = 7;
	
	// When a countdown run reaches zero, countdown is reset to this value.
	private final int COUNTDOWN_SECONDS = 10;
	
	/*默认为0，即列表中的第一个国家*/
	public int selectedCountry = 0;
	private long mobileNumber;
	public String captchaMessage = "";
	
	// This holds the seconds left before the resend link returns. showPasswordStep sets it to 0,
	// so the next tick resets it and posts nothing further.
	public int countdown = 10;
	public String captchaSign = "";
	// These are filled by openVerifyCode. The token is then passed to commitSmsCode,
	// sendReSendSmsReq and commitPass.
	public String captchaToken = "";
	private String smsCode = "";
	public String registerUin = "";
	private String password = "";
	
	public Handler handler = new RegisterHandler(this);
	RegisterHelper registerHelper;
	
	// Only one loading dialog is tracked. showLoadingDialog replaces the reference, and
	// dismissDialog and onResume clear it.
	public Dialog progressDialog = null;
	



	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.register);
		setTitle(R.string.register_tittle);
		
		initViews();
		
		
		app.getEngine().resume();
		// callback is a field initializer, so it is already set when onCreate builds the helper
		// around it.
		registerHelper = new RegisterHelper(AppSetting.APP_ID, callback);
		
		this.getWindow().getDecorView().setDrawingCacheEnabled(true);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This closes any loading dialog left open while another screen was in front, for instance
		// VerifyCodeActivity started by openVerifyCode.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void initViews() {
		nextButton = (Button) findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		
		
		// There are three step labels and masks, and two arrows sit between them.
		// updateStepIndicator indexes these arrays, so callers pass only 0 to 2.
		stepTitles = new TextView[3];
		stepTitles[0] = (TextView) findViewById(R.id.step_one_text);
		stepTitles[1] = (TextView) findViewById(R.id.step_two_text);
		stepTitles[2] = (TextView) findViewById(R.id.step_three_text);
		
		stepArrows = new ImageView[2];
		stepArrows[0] = (ImageView) findViewById(R.id.step_arrow_one);
		stepArrows[1] = (ImageView) findViewById(R.id.step_arrow_two);
		
		stepViews = new View[3];
		stepViews[0] = findViewById(R.id.view_mask_one);
		stepViews[1] = findViewById(R.id.view_mask_two);
		stepViews[2] = findViewById(R.id.view_mask_three);
		
		TextView license = (TextView) findViewById(R.id.read_license);
		license.setMovementMethod(LinkMovementMethod.getInstance());
		
		updateStepIndicator(0);
		
		loadCountryCodes();
	}

	private void loadCountryCodes() {
		countryCodes = getResources().getStringArray(R.array.code_ids);
		countryNames = getResources().getStringArray(R.array.country_names);
		
		TextView countryCode = (TextView) findViewById(R.id.country_code);
		countryCode.setText(formatCountryCode(0));
		
		View countryChoose = findViewById(R.id.choose_country);
		countryChoose.setOnClickListener(this);
	}
	
	// The code and name arrays are parallel and index must be within them. For example, code "81"
	// with name "Japan" gives "+81 Japan".
	public String formatCountryCode(int index) {
		String text = "+" + countryCodes[index] + " " + countryNames[index];
		return text;
	}

	private void updateStepIndicator(int step) {
		// This highlights the label at step in black and shows its mask, and greys out and hides
		// the others.
		if (step < stepTitles.length) {
			for (int i = 0; i < stepTitles.length; i++) {
				if (i == step) {
					stepTitles[i].setTextColor(Color.BLACK);
					stepViews[i].setVisibility(View.VISIBLE);
				} else {
					stepTitles[i].setTextColor(Color.GRAY);
					stepViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}
		
		// Arrows are only ever made visible here. After calls with 1 and then 2, both arrows stay
		// shown.
		if (step > 0) {
			stepArrows[step - 1].setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next:
			handleNextStep();
			break;
		case R.id.choose_country:
			showCountrySelector();
			break;
		case R.id.resend_sms:
			resendSmsCode();
			break;

		default:
			break;
		}
	}

	@Override
	protected boolean onBackEvent() {
		// At the final step, Back acts like Next and opens login. It returns true in every case,
		// so the back event is always consumed here.
		if(step!=STEP_LOGIN){
			showBackConfirm();
		}else{
			//处理登录页面返回登录步骤
			handleNextStep();
		}

		return true;
	}
	
	private void showBackConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.register_tittle);
		builder.setMessage(R.string.hint_for_quit);
		ConfirmBackListener confirmListener = new ConfirmBackListener(this);
		builder.setPositiveButton(R.string.confirm, confirmListener);
		builder.setNegativeButton(R.string.cancel, confirmListener);
		builder.show();
	}
	
	private void showCountrySelector() {
		CharSequence[] items = new CharSequence[countryCodes.length];
		for (int i = 0; i < countryCodes.length; i++) {
			items[i] = formatCountryCode(i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(2131362366);
		// The current selectedCountry is preselected, and CountrySelectListener receives the
		// user's choice.
		builder.setSingleChoiceItems(items, selectedCountry, new CountrySelectListener(this));
		builder.show();
	}
	
// Request steps (0, 2, 4) do not advance step here. Display steps show their panel and then
// increment, for example 1 → 2 and 5 → 6. step is public, so code outside this class can move it
// between those points.
public final void handleNextStep() {
	boolean needNext = false;
		switch (step) {
		case STEP_PHONE:
			commitMobileNumber();
			break;
		case STEP_WAIT:
			showCodeSending();
			needNext = true;
			break;
		case STEP_SMS_CODE:
			submitSmsCode();
			break;
		case STEP_SET_PASSWORD:
			showPasswordStep();
			needNext = true;
			break;
		case STEP_CONFIRM_PASSWORD:
			submitPassword();
			break;
		case STEP_DONE:
			showSuccessStep();
			needNext = true;
			break;
		case STEP_LOGIN:
			goToLogin();
			break;
		default:
			break;
		}
		if (needNext) {
			step++;
		}
	}

	private void commitMobileNumber() {
		if(validatePhoneNumber()) {
			boolean agreed = checkAgreement();
			if(agreed) {
				// The country code string is parsed to a number and narrowed to a byte, for
				// example "86" → 86.
				byte code = (byte) Integer.parseInt(countryCodes[selectedCountry]);
				try {
					// The mobile argument joins the code and the number with a dash, for example
					// code "86" with 12345678901 gives "86-12345678901". If this call throws, the
					// trace is printed and no dialog appears.
					registerHelper.commitMobile(
							code,
							(byte)0x02,
							(byte)0x02,
							(byte)0x00,
							"AQQ_2012 3.0",
							"2012 3.00191",
							"devOsVer",
							countryCodes[selectedCountry] +"-" +mobileNumber,
							getSimSerial()
							);
					showLoadingDialog(R.string.progress_of_sending);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showCodeSending() {
		findViewById(R.id.register_step_two).setVisibility(View.GONE);
		findViewById(R.id.register_step_smscode).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.resend_sms)).setOnClickListener(this);
		
		// This starts the resend countdown by posting message 4.
		handler.sendEmptyMessage(STEP_FOUR);
		
		nextButton.setText(R.string.next_submit);
	}

	private void submitSmsCode() {
		// The trimmed code is kept in smsCode because commitPass sends it again later. An empty
		// entry only shows a toast.
		Editable editableText = ((EditText) findViewById(R.id.sms_code_input)).getText();
		if (editableText != null) {
			smsCode = editableText.toString();
			if (smsCode != null) {
				smsCode = smsCode.trim();
			}
		}
		
		if (smsCode != null && smsCode.length() > 0) {
			try {
				registerHelper.commitSmsCode(captchaToken, smsCode);
				showLoadingDialog(R.string.progress_of_smscode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.hint_input_sms_code, Toast.LENGTH_SHORT).show();
		}
	}

	private void showPasswordStep() {
		// Setting countdown to zero ends any resend countdown still running once the SMS panel is
		// hidden.
		countdown = 0;
		findViewById(R.id.register_step_smscode).setVisibility(View.GONE);
		findViewById(R.id.register_step_pass).setVisibility(View.VISIBLE);
		updateStepIndicator(1);
		nextButton.setText(R.string.must_input_pass);
	}

	private void submitPassword() {
		Editable passTextEditable = ((EditText) findViewById(R.id.password_input)).getText();
		String passInput = null;
		if (passTextEditable != null) {
			passInput = passTextEditable.toString();
			if (passInput != null) {
				passInput = passInput.trim();
			}
			// A blank or whitespace-only password stops here with a hint, before the confirmation
			// field is read.
			if (passInput == null || passInput.length() <= 0) {
				Toast.makeText(this, R.string.hint_input_pass, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		String confirmPassInput = null;
		Editable confirmPassTextEditable = ((EditText) findViewById(R.id.confirm_password_input)).getText();
		if (confirmPassTextEditable != null) {
			confirmPassInput = confirmPassTextEditable.toString();
			if (confirmPassInput != null) {
				confirmPassInput = confirmPassInput.trim();
			}
			
			if (confirmPassInput == null || confirmPassInput.length() <= 0) {
				Toast.makeText(this, R.string.hint_confirm_password, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// The two trimmed entries must match exactly before the length and digit rules in
		// validatePassword are checked.
		if (passInput.equals(confirmPassInput)) {
			if (validatePassword(passInput)) {
				try {
					// The password is kept so goToLogin can pass it to LoginActivity.
					password = passInput;
					registerHelper.commitPass(smsCode, captchaToken, passInput);
					showLoadingDialog(R.string.progress_of_get_uin);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(this, R.string.hint_password_mismatch, Toast.LENGTH_SHORT).show();
		}
	}

	private void showSuccessStep() {
		findViewById(R.id.register_step_pass).setVisibility(View.GONE);
		findViewById(R.id.register_step_success).setVisibility(View.VISIBLE);
		updateStepIndicator(2);
		
		TextView qqNumView = (TextView) findViewById(R.id.qq_number);
		qqNumView.setText(registerUin);
		
		nextButton.setText(R.string.goto_login);;
		
		// This posts message 3 200 ms after the success panel and account number are set.
		handler.sendEmptyMessageDelayed(STEP_THREE, 200);
	}

	private void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("uin", registerUin);
		intent.putExtra("password", password);
		// REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a new one,
		// and finish removes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	// The hint and countdown are shown only if the resend request call returns without throwing.
	private void resendSmsCode() {
		try {
			registerHelper.sendReSendSmsReq(captchaToken);
			((TextView)findViewById(R.id.hint_resend)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.resend_sms)).setVisibility(View.GONE);
			updateCountdown();
			showLoadingDialog(R.string.progress_of_smscode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Each tick shows the remaining seconds, decrements, and queues message 4 again one second
	// later. Starting from 10, it shows 10, 9, and so on down to 1. At 0 it resets to 10, hides
	// the hint and shows the resend link again, with nothing more queued.
	public final void updateCountdown() {
		if (countdown <= 0) {
			countdown = COUNTDOWN_SECONDS;
			((TextView)findViewById(R.id.hint_resend)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.resend_sms)).setVisibility(View.VISIBLE);
		} else {
			((TextView)findViewById(R.id.hint_resend)).setText(String.format(getResources().getString(R.string.hint_resend_sms), countdown));
			countdown--;
			handler.sendEmptyMessageDelayed(STEP_FOUR, 1000);
		}
	}
	
	
	// This returns "" when the SIM serial is null or reading it throws, so commitMobile always
	// receives a non-null string.
	private String getSimSerial() {
		String code = "";
		try {
			//获取SIM卡序列号
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			code = tm.getSimSerialNumber();
			
			if (code == null) {
				code = "";
			}
		} catch (Exception e) {
			
		}
		return code;
	}
	
	// The length must be 6 to 16. A value of up to 9 characters that parses as an int is rejected.
	// For example, "123456" fails, "1234567890" passes because it has 10 characters, and "abc123"
	// passes.
	private boolean validatePassword(String password) {
		int length = password.length();
		if(length < 6 || length > 16) {
			Toast.makeText(this, R.string.hint_password_length, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		boolean isInt = true;
		try{
			Integer.parseInt(password);
		} catch(Exception e) {
			isInt = false;
		}
		
		if(length <= 9 && isInt){
			Toast.makeText(this, R.string.hint_password_xiao, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private String getLocalPhoneNumber() {
		String phoneNumber = "";
		try {
			TelephonyManager telephoneManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = telephoneManager.getLine1Number();
			if (phoneNumber == null || phoneNumber.length() <= 0) {
				return null;
			}
			
			if (phoneNumber.startsWith("+")) {
				for (int i = 0; i < countryCodes.length; i++) {
					if (phoneNumber.startsWith("+" + countryCodes[i])) {
						phoneNumber = phoneNumber.replace("+" + countryCodes[i], "");
						break;
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		return phoneNumber;
	}
	
	// Each call creates a new dialog using the loading layout, with the given string resource as
	// its text.
	private void showLoadingDialog(int title) {
		progressDialog = new Dialog(this, R.style.loading_login);
		progressDialog.setContentView(R.layout.loading);
		TextView title_loding = (TextView) progressDialog
				.findViewById(R.id.loding_title);
		title_loding.setText(getString(title));
			progressDialog.show();
	}
	
	private boolean checkAgreement() {
		boolean agreed = ((CheckBox)findViewById(R.id.agreement_controller)).isChecked();
		if (!agreed) {
			Toast.makeText(this, R.string.hint_checkbox, Toast.LENGTH_SHORT).show();
		}
		return agreed;
	}
	
	// The trimmed input must parse as a long of at least 10000000000, which means 11 or more
	// significant digits. For example, 12345678901 passes and 1234567890 fails. For the first
	// country in the list, the input must also start with "1". Text that does not parse leaves
	// valid false, and a toast is shown.
	private boolean validatePhoneNumber() {
		boolean valid = false;
		Editable editableText = ((EditText) findViewById(R.id.mobile_number_input)).getText();
		if (editableText != null) {
			try {
				String number = editableText.toString().trim();
				mobileNumber = Long.parseLong(number);
				valid = mobileNumber >= 10000000000l;
				//选择第一个国家时，号码须以1开头
				if(!number.startsWith("1") && selectedCountry==0){
					valid =false;
				}
				
			} catch (Exception e) {
				//Ignore.
			}
		}
		
		if (!valid) {
			Toast.makeText(this, R.string.hint_invalid_mobile_number, Toast.LENGTH_SHORT).show();
		}
		
		return valid;
	}
	
	// Callers may call this when no dialog is showing, because the null check makes it do nothing
	// then.
	public void  dismissDialog() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	// This draws the window's root view onto a bitmap the size of the display. It then writes the
	// bitmap as a JPEG at quality 100, creating the folder first if needed.
	public void saveScreenShot() {
		
		Bitmap screenbitmap = Bitmap.createBitmap(
				getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels, 
				Bitmap.Config.ARGB_8888); 
		Canvas c = new Canvas(screenbitmap); // 使用bitmap生成画布
		getWindow().getDecorView().draw(c); // 将View画到画布上
				
		File savedFolderPath = new File(ScreenShot.SAVED_PATH);
		if (!savedFolderPath.exists()) {
			savedFolderPath.mkdirs();
		}
		// The file name is the registered account number. SAVED_PATH is joined directly, so it
		// must end with a separator.
		File screenShotFile = new File(ScreenShot.SAVED_PATH + registerUin + ".jpg");
		
		FileOutputStream outstream = null;
		try {
	      outstream = new FileOutputStream(screenShotFile);
	      screenbitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
		} catch (FileNotFoundException e) {
	      //ignore
		} finally {
			// The stream is closed even after a write, and both open and close failures are
			// swallowed.
			if(outstream != null) {
				try {
		          outstream.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
		
	}
	
	// The same object is passed to RegisterHelper and set as actionListener in openVerifyCode, so
	// both flows report to one callback.
	public RegisterCallbacker callback = new RegisterCallbackImpl(this);
	
	// This stores the token and sign for later requests. It then packs them with the image bytes
	// into a ToServiceMsg whose listener is callback, and hands that to VerifyCodeActivity, which
	// starts in a new task.
	public void openVerifyCode(HashMap data){
		captchaMessage=RegisterActivity.this.getString(R.string.hint_for_verfycode);
		captchaToken = (String)data.get("token");
		captchaSign = (String)data.get("sign");
		byte pic[] = (byte[])data.get("image");

		ToServiceMsg toServiceMsg =new ToServiceMsg("","0","");
		toServiceMsg.actionListener=callback;
		toServiceMsg.setAppId(app.getAppId());
		toServiceMsg.extraData.putByteArray("pic", pic);
		toServiceMsg.extraData.putString("sign", captchaSign);
		toServiceMsg.extraData.putString("token", captchaToken);

		Intent i = new Intent(BaseApplication.getContext(), VerifyCodeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(VerifyCodeActivity.class.getName(), toServiceMsg);
		startActivity(i);
	}
	
	// The SMS details are moved into a Message with what = 7, so handler does the UI work on its
	// own thread rather than the caller's.
	public void notifySmsSent(HashMap data){
		Message msg = new Message();
		msg.what=7;
		Bundle b = new Bundle();
		b.putString("telNum", (String)data.get("telNum"));
		b.putString("msg", (String)data.get("msg"));
		msg.setData(b);
		handler.sendMessage(msg);
	}
	
	// The URL goes to handler with what = 6. showUrlDialog is the public entry that displays it.
	public void notifyOpenUrl(HashMap data){
		Message msg = new Message();
		msg.what=6;
		Bundle b = new Bundle();
		b.putString("url", (String)data.get("url"));
		msg.setData(b);
		handler.sendMessage(msg);
	}

	public void showUrlDialog(final String url) {
		if (url != null && url.length() > 0) {
			final String address;
			if (!url.startsWith("http://")) {
				address = "http://" + url;
			} else {
				address = url;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alert_error_tittle);
			builder.setMessage(R.string.register_notice_url);
			builder.setPositiveButton(R.string.confirm, new UrlOpenListener(this, address));
			builder.show();
		}
	}

	// Both arguments must be non-empty for the dialog to show. The heading comes from a fixed
	// string resource, and only message is displayed.
	public void showErrorDialog(final String title, final String message) {
		if(title == null || title.length() <= 0 || message == null || message.length() <= 0) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(R.string.alert_error_tittle);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, new DismissErrorListener(this));
		builder.show();
	}
	
}
