/*
 * Logs an account in through the service and decides where to go next. onClick checks the fields
 * and sends the request from a background thread. The answer comes back through onActionResult and
 * is handled on the UI thread by onLoginResult. That method accepts only the answer for loginUin.
 * On success it saves the account and either returns a result or opens the home screen; on failure
 * it calls refuse. Setting and clearing loginUin, together with the button's enabled state, keep
 * only one login in flight.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.BaseActivity;
import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * The login screen: QQ number and password, and the link to the sign-up screen (RegisterActivity).
 * The extras "uin" and "password" fill them in and log the account in, as the sign-up screen hands
 * its new account over. The account logs in through the service; once the server
 * accepts it, it becomes the current account (and the one restored on the next start) and the
 * home screen opens - or, when a screen asked for a login with startActivityForResult (action
 * com.tencent.qq.kddi.action.LOGIN), that screen gets RESULT_OK. An empty field, a wrong password
 * or no answer is refused with a message.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public EditText uinEdit;
    public EditText passwordEdit;
    public Button loginButton;

    /** The uin whose login is under way, or null. */
    private String loginUin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        this.uinEdit = (EditText) findViewById(R.id.login_uin);
        this.passwordEdit = (EditText) findViewById(R.id.login_password);
        this.loginButton = (Button) findViewById(R.id.login_button);
        this.loginButton.setOnClickListener(this);
        findViewById(R.id.login_sign_up).setOnClickListener(this);
        // Called after the views are found, since fillIn writes into them and may start a login at
        // once.
        fillIn(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        fillIn(intent);
    }

    /**
     * When both extras are present, it triggers the login button's click, so that path runs the
     * same checks as a manual tap.
     */
    private void fillIn(Intent intent) {
        String uin = intent.getStringExtra("uin");
        if (uin != null) {
            this.uinEdit.setText(uin);
        }
        String password = intent.getStringExtra("password");
        if (password != null) {
            this.passwordEdit.setText(password);
        }
        if (uin != null && password != null) {
            onClick(this.loginButton);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.login_sign_up) {
            startActivity(new Intent(this, RegisterActivity.class));
            return;
        }
        // Leading and trailing spaces are trimmed from the uin, but the password is used exactly
        // as typed.
        final String uin = this.uinEdit.getText().toString().trim();
        final String password = this.passwordEdit.getText().toString();
        if (uin.length() == 0) {
            Toast.makeText(this, R.string.login_uin_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() == 0) {
            Toast.makeText(this, R.string.login_password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled until refuse or success, so a second tap cannot send another request.
        this.loginButton.setEnabled(false);
        // Set before the request is sent, so an answer that arrives quickly still matches in
        // onLoginResult.
        this.loginUin = uin;
        // the request waits for the server: not on the main thread
        this.app.execute(new Runnable() {
            public void run() {
                try {
                    // A RemoteException here means the service could not be called, so the catch
                    // shows the generic failure.
                    app.getServiceHelper().login(uin, password, QQAppInterface.TIMEOUT);
                } catch (RemoteException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            refuse(getString(R.string.login_failed));
                        }
                    });
                }
            }
        });
    }

    /** The service's answer to the login (on the main thread). */
    @Override
    protected void onActionResult(final FromServiceMsg msg) {
        // Answers to other commands are ignored here.
        if (!BaseServiceHelper.CMD_LOGIN.equals(msg.serviceCmd)) {
            return;
        }
        // Handed to the UI thread, because onLoginResult changes views and shows toasts.
        runOnUiThread(new Runnable() {
            public void run() {
                onLoginResult(msg);
            }
        });
    }

    private void onLoginResult(FromServiceMsg msg) {
        String uin = this.loginUin;
        // Drops answers when no login is under way or when they belong to another uin.
        if (uin == null || !uin.equals(msg.uin)) {
            return;
        }
        if (!msg.isSuccess()) {
            String text = msg.getBusinessFailMsg();
            // A timeout shows the "no answer" text; otherwise the server's message is used,
            // falling back to the generic failure when it is empty.
            if (msg.resultCode == FromServiceMsg.CODE_TIMEOUT) {
                text = getString(R.string.login_no_answer);
            } else if (text == null || text.length() == 0) {
                text = getString(R.string.login_failed);
            }
            refuse(text);
            return;
        }
        // Cleared before the account is set, so a repeated answer for the same uin is ignored.
        this.loginUin = null;
        this.app.setCurrentAccount((SimpleAccount) msg.getAttribute(BaseServiceHelper.CMD_LOGIN), true);
        // the account is restored on the next start (QQAppInterface.onCreate)
        getSharedPreferences("share", 0).edit().putString("currentAccount", uin).putBoolean(uin, true).commit();
        // getCallingActivity is non-null only when the screen was started for a result, so that
        // caller gets RESULT_OK.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            // CLEAR_TOP reuses a HomeActivity already on the stack and removes the screens above
            // it.
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    /**
     * Resets loginUin and the button, so the user can try again after any failure.
     */
    private void refuse(String text) {
        this.loginUin = null;
        this.loginButton.setEnabled(true);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
}
