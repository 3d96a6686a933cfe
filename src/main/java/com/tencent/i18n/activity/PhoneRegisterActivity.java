/*
 * Activity that walks a phone-number registration through seven steps held in the byte step: send
 * the number, show the SMS code entry, send the code, show the password entry, send the password,
 * show the success view, and log in. Each press of the title button runs advanceStep. That either
 * sends an AccountManager request with the shared accountObserver and opens a wait dialog, or
 * swaps the visible panels and moves step forward by one. handler, a RegisterHandler, receives the
 * Message codes this class posts for the resend countdown and for URL and SMS text. Several
 * methods are public, so the listener and handler objects built with this can reach them. Login
 * uses the phoneNumber and password stored in earlier steps; onAccountChanged saves auto-login
 * settings and opens the main screen.
 */
package com.tencent.i18n.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.LoginActivity;
import com.tencent.mobileqq.activity.MainActivity;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.activity.phone.CountryActivity;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.ScreenShot;
import com.tencent.mobileqq.statistics.StatisticCollector;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.SharedPreUtils;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import mqq.manager.AccountManager;
import mqq.observer.AccountObserver;

import unnamed.PhoneTextWatcher;
import unnamed.AccountRegisterObserver;
import unnamed.LoginObserver;
import unnamed.LeaveDialogConfirm;
import unnamed.LeaveDialogCancel;
import unnamed.OpenUrlListener;
import unnamed.MessageDialogListener;
import unnamed.BackToVerifyListener;
import unnamed.CodeTextWatcher;
import unnamed.PasswordTextWatcher;
import unnamed.RegisterHandler;

public class PhoneRegisterActivity extends IphoneTitleBarActivity implements View.OnClickListener {
    /**
     * 选择国家的Request Code
     */
    private static final int REQUEST_COUNTRY = 1;

    /**
     * Dialog ID
     */
    private static final int DIALOG_PROGRESS = 0;

    private static final String TAG = "PhoneRegisterActivity";

    //引导步骤
    private final byte stepSendPhone = 0; // 点击注册按钮发送手机号
    private final byte stepShowVerify = 1; // 显示发送下发短信随机码的界面
    private final byte stepSendSms = 2; // 点击验证按钮发送短信随机码
    private final byte stepVerifyCode = 3; // 验证成功显示设置密码界面
    private final byte stepSetPassword = 4; // 点击确定按钮设置密码
    private final byte stepWaitRegister = 5; // 注册成功，等待立即登陆页面
    private final byte stepLogin = 6; // 点击进入到QQ按钮正式登陆
    /**
     * Values 0 to 6 name the steps above; advanceStep only increments from 1, 3 and 5, so the
     * request steps 0, 2 and 4 stay put until step is set from outside advanceStep.
     */
    public byte step = stepSendPhone;

    //短信重发等待时间
    private final int resendInterval = 60;

    int attempts = 0;

    public String extraText = "";

    //短信重发等待时间
    public int countdownSeconds = resendInterval;

    private long startTime;

    private String countryName;

    private String countryCode;

    private String countryHint;

    private Button nextButton;

    private Button qqWebButton;

    private Button facebookButton;

    /**
     * Starts true, so the first tap on the eye button masks the password.
     */
    private Boolean passwordVisible = true;

    private String smsCode = ""; // 短信验证码

    /**
     * Set to the trimmed number when it is sent; later shown on the success panel, used as the
     * login name and as the screenshot file name.
     */
    private String phoneNumber = "";

    /**
     * Set only when a password passes validation and is sent; loginAccount logs in with it.
     */
    private String password = "";

    Dialog waitDialog;

    /**
     * Forwarded with the registration request; a missing intent extra leaves it null.
     */
    String uin;

    /**
     * Used as Message.what codes for handler: stateFour for countdown ticks, stateThree after the
     * success view, stateSix for a URL and stateSeven for SMS text.
     */
    final int stateNone = -1;

    final int stateOne = 1;

    final int stateTwo = 2;

    final int stateThree = 3;

    final int stateFour = 4;

    final int stateFive = 5;

    final int stateSix = 6;

    final int stateSeven = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i18n_phone_register_activity);
        setTitle(R.string.i18n_register_title);
        initViews();

        // The decor view is the same view saveScreenShot later draws onto its bitmap.
        getWindow().getDecorView().setDrawingCacheEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_COUNTRY && resultCode == Activity.RESULT_OK) {
            // 获取到返回数据
            this.countryName = data.getStringExtra("k_name");
            this.countryCode = data.getStringExtra("k_code");
            ((TextView) findViewById(R.id.country_label))
                    .setText(this.countryName);
            ((TextView) findViewById(R.id.country_code))
                    .setText(this.countryCode);
            // The code is displayed as received and then stripped of '+', so with '+86' the label
            // reads '+86' while countryCode holds '86'; formatCountryCode adds the sign back
            // itself.
            this.countryCode = this.countryCode.replace("+", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any wait dialog still open on return, for example from the country picker or the
        // browser.
        dismissWaitDialog();
    }

    // **************************************
    // 第一次显示手机号码界面
    // **************************************
    private void initViews() {
        nextButton = (Button) findViewById(R.id.ivTitleBtnRightButton);
        initCountryViews();
        nextButton.setEnabled(false);

        EditText phoneEditText = (EditText) findViewById(R.id.phoneLabel);
        phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
        // The same title button is wired to this at every step; onClick sends it to advanceStep,
        // whose switch on step decides what the press means.
        nextButton.setOnClickListener(this);

        Intent intent = getIntent();

        uin = intent.getStringExtra("uin");
    }

    private void initCountryViews() {
        // countryCode is kept without '+', since both format methods below prepend it.
        this.countryCode = this.getString(R.string.i18n_default_countrycode);
        this.countryHint = this.getString(R.string.i18n_phone_hint);
        ((TextView) findViewById(R.id.country_label)).setText(formatCountryLabel(0));
        ((TextView) findViewById(R.id.country_code)).setText(formatCountryCode(0));

        View countryCodeButton = findViewById(R.id.country_button);
        countryCodeButton.setOnClickListener(this);
    }

    /**
     * 获取选择国家的显示文字
     *
     * @param index 索引
     * @return 区号加提示文字
     */
    String formatCountryLabel(int index) {
        // index does not affect the result; with countryCode '86' the label is '+86 ' followed by
        // countryHint.
        return "+" + this.countryCode + " " + this.countryHint;
    }

    /**
     * 获取选择国家的区号文字
     *
     * @param index 索引
     * @return 国家区号
     */
    String formatCountryCode(int index) {
        return "+" + this.countryCode;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBtnRightButton) {
            advanceStep();
        } else if (id == R.id.country_button) {
            gotoCountryPicker();
        } else if (id == R.id.resendverifycode) {
            resendSms();
        } else if (id == R.id.showpass) {
            togglePasswordVisibility();
        } else if (id == R.id.facebookbtn) {
            StatisticCollector.getInstance(this).a(this.app, this.app.a_6(),
                    "reg_external", "regFB_account", 1, 1, "0", null, null, null,
                    null);
            Intent intent = new Intent(this, I18nRegisterActivity.class);
            // This extra makes I18nRegisterActivity skip its choice sheet and post its delayed
            // Facebook start instead.
            intent.putExtra("from", PhoneRegisterActivity.class.getName());
            this.startActivity(intent);
        } else if (id == R.id.qqbtn) {
            StatisticCollector.getInstance(this).a(this.app, this.app.a_6(),
                    "reg_external", "regQQWeb_account", 1, 1, "0", null, null, null,
                    null);
            Intent intent = new Intent(this, QQBrowserActivity.class);
            // CLEAR_TOP reuses a browser activity already in the task and closes the ones above
            // it, rather than stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("url",
                    getString(R.string.i18n_web_register_url));
            startActivity(intent);
        }
    }

    @Override
    protected boolean onBackEvent() {
        // Before the final step, back asks whether to leave; at stepLogin it acts like the title
        // button and starts the login.
        if (this.step != this.stepLogin) {
            this.showExitDialog();
        } else {
            this.advanceStep();
        }
        // Always consumes the event, so back never closes the screen directly.
        return true;
    }

    /**
     * 显示退出注册对话框
     */
    private void showExitDialog() {
        QQCustomDialog dialog = DialogUtil.createCustomDialog(this, 230);

        dialog.a(this.getString(R.string.i18n_app_name));
        dialog.c(this.getString(R.string.i18n_exit_prompt));
        LeaveDialogConfirm leaveConfirm = new LeaveDialogConfirm(this);
        LeaveDialogCancel leaveCancel = new LeaveDialogCancel(this);
        dialog.c(R.string.i18n_yes, leaveConfirm);
        dialog.b(R.string.i18n_no, leaveCancel);

        dialog.show();
    }

    /**
     * 显示打开链接的对话框
     */
    public void showOpenUrlDialog(String url) {
        if (url == null || url.length() <= 0) {
            return;
        }

        if (!url.startsWith("http://")) {
            url = "http://" + url;
        }
        final String newUrl = url;

        QQCustomDialog dialog = DialogUtil.createCustomDialog(this, 230);

        dialog.setTitle(R.string.i18n_text_count_title);
        dialog.a(R.string.i18n_click_url_count_text);
        OpenUrlListener openListener = new OpenUrlListener(this, newUrl);

        dialog.c(R.string.i18n_ok, openListener);

        dialog.show();
    }

    /**
     * 显示短信内容的对话框
     *
     * @param telNum 号码
     * @param msg    短信内容
     */
    public void showMessageDialog(String telNum, String msg) {
        // Both the number and the text must be non-empty; telNum only decides whether the dialog
        // appears, and the body shows msg.
        if (telNum == null || telNum.length() <= 0 || msg == null
                || msg.length() <= 0) {
            return;
        }
        QQCustomDialog dialog = DialogUtil.createCustomDialog(this, 230);

        dialog.setTitle(R.string.i18n_text_count_title);
        dialog.c(msg);
        MessageDialogListener messageListener = new MessageDialogListener(this);

        dialog.c(R.string.i18n_ok, messageListener);

        dialog.show();
    }

    // **************************************
    // 步骤切换
    // **************************************
    public void advanceStep() {
        // Set only by the panel-switching steps; for example, at step 1 showVerifyView runs and
        // step becomes 2, so the next press sends the SMS code.
        boolean finishedStep = false;

        switch (step) {
            // These case labels compile because the byte fields are final with constant
            // initializers, which makes them compile-time constants.
            case stepSendPhone:
                sendPhoneNumber();
                break;
            case stepShowVerify:
                showVerifyView();
                finishedStep = true;
                break;
            case stepSendSms:
                sendSmsCode();
                break;
            case stepVerifyCode:
                showSetPasswordView();
                finishedStep = true;
                break;
            case stepSetPassword:
                submitPassword();
                break;
            case stepWaitRegister:
                showLoginWaitView();
                finishedStep = true;
                break;
            case stepLogin:
                StatisticCollector.getInstance(BaseApplication.getContext()).a(
                        app, app.a_6(),
                        "", "feature_external", "regFB_phone", 0, 1, 0);
                loginAccount();
                break;
            default:
                break;
        }

        if (finishedStep) {
            step++;
        }
    }

    // **************************************
    // 步骤1：点击注册发送手机号码
    // **************************************
    private void sendPhoneNumber() {
        Editable phoneNumber = ((EditText) findViewById(R.id.phoneLabel))
                .getText();
        // The empty check uses the raw text, while the number stored and sent is trimmed.
        if (phoneNumber.toString().length() == 0)
            return;

        try {
            AccountManager accountManager = (AccountManager) app
                    .getManager("account.manager");
            QLog.d(TAG, 2, "code: " + countryCode + " mobile num: "
                    + phoneNumber.toString());
            this.phoneNumber = phoneNumber.toString().trim();
            // countryCode carries no '+' here, and accountObserver is the same observer passed
            // with the SMS code and password requests.
            accountManager.sendRegistByPhoneNumber(countryCode, phoneNumber
                    .toString().trim(), accountObserver, uin);
            // Opened only after the request call returns; if it throws, the catch prints the trace
            // and no dialog appears.
            showWaitDialog(R.string.i18n_please_wait);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //**************************************
    // 步骤2：显示校验短信验证码
    //**************************************
    private void showVerifyView() {
        findViewById(R.id.phoneview).setVisibility(View.GONE);
        findViewById(R.id.verifyview).setVisibility(View.VISIBLE);
        findViewById(R.id.view_passwordtips).setVisibility(View.GONE);
        findViewById(R.id.sms_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.label_wronggetsms).setVisibility(View.VISIBLE);

        // Posts stateFour at once, the same code startCountdown posts for each later one-second
        // tick.
        handler.sendEmptyMessage(stateFour);
        setTitle(R.string.i18n_quick_register);

        ImageView imageTitle = (ImageView) findViewById(R.id.ivTitleName);
        imageTitle.setImageResource(R.drawable.ic_i18n_backto_verify_code);
        imageTitle.setVisibility(View.VISIBLE);
        imageTitle.setOnClickListener(new BackToVerifyListener(this));

        EditText verifyEditText = (EditText) findViewById(R.id.txt_verifycode);
        nextButton.setEnabled(false);
        verifyEditText.addTextChangedListener(new CodeTextWatcher(this));
        nextButton.setOnClickListener(this);
        // The alternative register buttons are looked up and wired here, when the verify view
        // becomes visible.
        facebookButton = (Button) findViewById(R.id.facebookbtn);
        qqWebButton = (Button) findViewById(R.id.qqbtn);

        facebookButton.setOnClickListener(this);
        qqWebButton.setOnClickListener(this);
    }

    /**
     * 步骤3：点击验证按钮发送短信随机码
     */
    private void sendSmsCode() {
        Editable verifyCode = ((EditText) findViewById(R.id.txt_verifycode))
                .getText();
        if (verifyCode != null) {
            this.smsCode = verifyCode.toString();
            if (this.smsCode != null) {
                this.smsCode = this.smsCode.trim();
            }
        }

        // An empty or whitespace-only code only shows a toast; no request is sent and step is
        // unchanged.
        if (this.smsCode == null || this.smsCode.length() <= 0) {
            Toast.makeText(this, R.string.i18n_vefify_code_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            AccountManager accountManager = (AccountManager) app
                    .getManager("account.manager");
            accountManager.sendSmsVerifycode(this.smsCode, accountObserver);
            showWaitDialog(R.string.i18n_please_wait_receive_hint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //**************************************
    // 步骤4：显示设置密码界面
    //**************************************
    private void showSetPasswordView() {
        // Zeroing the count makes the next startCountdown call take its reset branch, which posts
        // no further stateFour tick.
        countdownSeconds = 0;
        findViewById(R.id.verifyview).setVisibility(View.GONE);
        findViewById(R.id.sms_panel).setVisibility(View.GONE);
        findViewById(R.id.label_wronggetsms).setVisibility(View.GONE);
        findViewById(R.id.pass_panel).setVisibility(View.VISIBLE);

        nextButton.setText(R.string.i18n_complete);
        // Disabled again for the new password field, as at the earlier steps.
        nextButton.setEnabled(false);

        ImageView showPasswordButton = (ImageView) findViewById(R.id.showpass);
        showPasswordButton.setOnClickListener(this);

        EditText verifyEditText = (EditText) findViewById(R.id.txt_newpwd);
        verifyEditText.addTextChangedListener(new PasswordTextWatcher(this));
        nextButton.setOnClickListener(this);
    }

    //**************************************
    // 步骤5：提交密码
    //**************************************
    private void submitPassword() {
        Editable pwd = ((EditText) findViewById(R.id.txt_newpwd)).getText();

        // Stays null when getText returns null; then only the empty-password toast shows and
        // nothing is sent.
        String pwdCode = null;
        if (pwd != null) {
            pwdCode = pwd.toString();
            if (pwdCode != null) {
                pwdCode = pwdCode.trim();
            }
            if (pwdCode == null || pwdCode.length() <= 0) {
                Toast.makeText(this, R.string.i18n_password_hint,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(this, R.string.i18n_password_empty_hint,
                    Toast.LENGTH_SHORT).show();
        }
        if (pwdCode != null) {
            // isValidPassword shows its own toast when it rejects the password.
            if (!isValidPassword(pwdCode)) {
                return;
            }

            try {
                // Stored before the request so loginAccount and gotoLoginActivity can use it
                // later.
                this.password = pwdCode;
                AccountManager accountManager = (AccountManager) app
                        .getManager("account.manager");
                accountManager.sendPassword(pwdCode, accountObserver);
                showWaitDialog(R.string.i18n_please_wait_register);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //**************************************
    // 步骤6：显示登陆界面
    //**************************************
    private void showLoginWaitView() {
        findViewById(R.id.pass_panel).setVisibility(View.GONE);
        findViewById(R.id.register_completed_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.enter_qq_panel).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.myqqlabel)).setText(this.phoneNumber);
        setTitle(R.string.i18n_register_success);
        nextButton.setText(R.string.i18n_enter_qq);
        // stateThree is posted 200 ms after the success panel is shown.
        handler.sendEmptyMessageDelayed(stateThree, 200);
    }

    //**************************************
    // 步骤2~3的辅助函数
    // **************************************
    private void resendSms() {
        StatisticCollector.getInstance(this).a(this.app, this.app.a_6(),
                "reg_external", "click_resend_code", 1, 1, "0", null, null, null,
                null);
        try {
            AccountManager accountManager = (AccountManager) app
                    .getManager("account.manager");
            // After reFetchSms the resend link is greyed and made unclickable until the reset
            // branch of startCountdown restores it.
            accountManager.reFetchSms();

            ((TextView) findViewById(R.id.receiving_hint))
                    .setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.resendverifycode))
                    .setBackgroundResource(R.drawable.ic_i18n_resend_grey);
            ((TextView) findViewById(R.id.resendverifycode))
                    .setClickable(false);
            startCountdown();
            showWaitDialog(R.string.i18n_please_wait_receive_hint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startCountdown() {
        // Each call with a positive count shows it, decrements it and posts stateFour one second
        // later. Starting from 60, the hint shows 60 down to 1, and the call after the count
        // reaches 0 resets it to 60 and re-enables the resend link.
        if (countdownSeconds <= 0) {
            countdownSeconds = resendInterval;
            ((TextView) findViewById(R.id.receiving_hint))
                    .setVisibility(View.GONE);
            ((TextView) findViewById(R.id.resendverifycode))
                    .setBackgroundResource(R.drawable.ic_i18n_resend);
            ((TextView) findViewById(R.id.resendverifycode))
                    .setClickable(true);
            ((TextView) findViewById(R.id.resendverifycode))
                    .setOnClickListener(this);
        } else {
            ((TextView) findViewById(R.id.receiving_hint)).setText(String
                    .valueOf(countdownSeconds));
            countdownSeconds--;
            handler.sendEmptyMessageDelayed(stateFour, 1000);
        }
    }

    //**************************************
    // 步骤4~5的辅助函数
    //**************************************

    /**
     * 将密码可见状态改变成反状态并改变按钮皮肤和修改光标位置
     */
    private void togglePasswordVisibility() {
        final EditText editTextView = (EditText) findViewById(R.id.txt_newpwd);
        final ImageView showPasswordButton = (ImageView) findViewById(R.id.showpass);
        // Visible switches to masked with the open-eye icon, and masked switches to plain text
        // with the closed-eye icon.
        if (passwordVisible) {
            showPasswordButton.setImageResource(R.drawable.ic_i18n_eyeopen);
            editTextView.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            passwordVisible = false;
        } else {
            showPasswordButton.setImageResource(R.drawable.ic_i18n_eyeclose);
            editTextView
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            passwordVisible = true;
        }

        // The caret is then put after the last character, for example at index 8 for an
        // 8-character password.
        final CharSequence text = editTextView.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    private boolean isValidPassword(String pwd) {
        int length = pwd.length();

        // Length must be from 6 to 16 characters inclusive.
        if (length >= 6 && length <= 16) // 6~16位
        {
            boolean digitPwd = false; // 判断是否全是数字密码
            try {
                // parseInt also accepts a leading sign, so '-12345' counts as all digits; digit
                // strings too large for an int fail to parse, but those have at least 10
                // characters and pass anyway.
                Integer.parseInt(pwd);
                digitPwd = true;
            } catch (Exception e) {
            }

            // Examples: '12345678' parses and has 8 characters, so the shorter-password toast
            // shows, while '123456789' and 'abc123' both pass.
            if (length >= 9 || !digitPwd) {
                return true;
            } else {
                Toast
                        .makeText(this, R.string.i18n_shorter_password,
                                Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.i18n_password_error,
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void gotoCountryPicker() {
        Intent intent = new Intent(this, CountryActivity.class);
        // The choice comes back through onActivityResult with REQUEST_COUNTRY and RESULT_OK.
        startActivityForResult(intent, REQUEST_COUNTRY);
    }

    /**
     * Built during construction with this; the step views post stateThree and stateFour to it, and
     * the notify methods below post stateSix and stateSeven.
     */
    public Handler handler = new RegisterHandler(this);

    /**
     * Passed to the phone number, SMS code and password requests alike.
     */
    private AccountObserver accountObserver = new AccountRegisterObserver(this);

    private void showWaitDialog(int msgId) {
        // Each call builds a new dialog and stores it in waitDialog, which dismissWaitDialog
        // closes.
        waitDialog = new Dialog(this, R.style.i18n_RegisteringDialog);
        waitDialog.setContentView(R.layout.i18n_register_progressdialog);
        TextView msg = (TextView) waitDialog
                .findViewById(R.id.custom_progress_message);
        msg.setText(getString(msgId));
        waitDialog.show();
    }

    public void dismissWaitDialog() {
        // Clearing the field makes repeated calls do nothing.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * 保存屏幕截图
     */
    public void saveScreenShot() {
        // The bitmap matches the display size in pixels and receives the whole decor view.
        Bitmap b = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels,
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);
        getWindow().getDecorView().draw(c);

        File localFile = new File(ScreenShot.SAVED_PATH);
        // A missing directory is created before the file is opened.
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        // Named after the registered number, for example '123.jpg' for phoneNumber '123', appended
        // to ScreenShot.SAVED_PATH.
        File file = new File(ScreenShot.SAVED_PATH + phoneNumber + ".jpg");
        if (file != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Written as JPEG at quality 100; a file that cannot be opened is skipped
                // silently, and the stream is closed in finally either way.
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException ex) {

            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public void notifyTelMessage(String telNum, String msg) {
        // Packs both strings into a Bundle under telNum and msg and hands them to handler as one
        // stateSeven message.
        Message advance = new Message();
        advance.what = stateSeven;
        Bundle bundle = new Bundle();
        bundle.putString("telNum", telNum);
        bundle.putString("msg", msg);
        advance.setData(bundle);
        handler.sendMessage(advance);
    }

    /**
     * Packs the URL into a Bundle under url and hands it to handler as a stateSix message.
     */
    public void postUrlMessage(String url) {
        Message advance = new Message();
        advance.what = stateSix;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        advance.setData(bundle);
        handler.sendMessage(advance);
    }

    @Override
    protected void onAccountChanged() {
        QLog
                .d(TAG, 1, "onAccountChanged success");
        // app is refreshed from the runtime before use, since the account has just changed.
        app = (QQAppInterface) this.getAppRuntime();

        this.onLoginSuccess(app.getAccount());

        // dismissDialog is called only while the activity is not finishing.
        if (!isFinishing()) {
            this.dismissDialog(DIALOG_PROGRESS);
        }
    }

    private void onLoginSuccess(String userName) {
    	try {
    		// A failure in the statistics call is printed and does not stop the login.
    		StatisticCollector.getInstance(getApplicationContext()).a(userName);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Auto-login and saved-password flags are turned on for the new account before leaving.
        SharedPreUtils.setAutoLoginSharePre(this.app.getApplication().getApplicationContext(), userName, true);
        SharedPreUtils.setSavePswSharePre(this.app.getApplication().getApplicationContext(), userName, true);
        gotoMainActivity();
        finish();
    }

    private void loginAccount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the flag is stored before the login starts.
        editor.putBoolean("register_by_phone_and_first_login", true);
        editor.commit();
        // DIALOG_PROGRESS is built by onCreateDialog on first use.
        showDialog(DIALOG_PROGRESS);
        // Logs in with the number and password saved in earlier steps, through loginObserver
        // rather than accountObserver.
        getAppRuntime().login(phoneNumber, password, loginObserver);
    }

    private AccountObserver loginObserver = new LoginObserver(this);

    private void gotoLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Uses phoneNumber as the uin, the same value loginAccount logs in with.
        intent.putExtra("uin", phoneNumber);
        intent.putExtra("password", password);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP drops the activities above an existing MainActivity; the fade-in is the enter
        // animation, and 0 means no exit animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.anim_alpha_show, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_PROGRESS: {
                // ProgressDialog.show returns a dialog that is already showing, indeterminate and
                // not cancelable; every other id yields null.
                return ProgressDialog.show(this, "", this
                        .getString(R.string.i18n_processing), true, false);

            }
            default:
                return null;
        }

    }
}
