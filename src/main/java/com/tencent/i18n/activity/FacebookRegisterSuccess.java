/*
 * Shows the account created by a Facebook registration and logs in with it when the button is
 * pressed. The account, password and Facebook ID travel as intent extras set by
 * startFacebookRegisterSuccess. onClick shows a progress dialog and starts a login with
 * AccountLoginObserver. When onAccountChanged runs, the account is recorded, LoginSuccessWorker
 * runs on a new thread with the Facebook ID, auto-login and password saving are enabled, and
 * MainActivity opens before this screen finishes.
 */
package com.tencent.i18n.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.LoginActivity;
import com.tencent.mobileqq.activity.MainActivity;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.statistics.StatisticCollector;
import com.tencent.mobileqq.utils.SharedPreUtils;
import com.tencent.qphone.base.util.QLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import mqq.observer.AccountObserver;

import unnamed.LoginSuccessWorker;
import unnamed.AccountLoginObserver;

public class FacebookRegisterSuccess extends IphoneTitleBarActivity  implements View.OnClickListener{
	private static final int DIALOG_PROGRESS = 0;
	private static final String TAG = "FacebookRegisterSuccess";
	public static final String s_ExtraAccount = "QQAccount";
	public static final String s_ExtraPwd = "QQPwd";

	private static final String s_ExtraID = "FacebookID";
	/**
	 * Receives the result of the login started in onClick.
	 */
	private AccountObserver accountObserver = new AccountLoginObserver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_register_facebook_register_success);
		setTitle(R.string.com_i18n_facebook_register_success_title);

		TextView registeredTextView = (TextView) findViewById(R.id.tv_registered_info);
		
		Intent i = getIntent();
		
		String account = i.getStringExtra(s_ExtraAccount);		
		registeredTextView.setText(account);
		leftView.setVisibility(View.GONE);		
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The account and password are read from the intent on each click, not kept in fields.
		String account = getIntent().getStringExtra(s_ExtraAccount);
		String pwd = getIntent().getStringExtra(s_ExtraPwd);
		
		// The dialog stays up until onAccountChanged runs.
		showDialog(DIALOG_PROGRESS);
        getAppRuntime().login(account, pwd, accountObserver);	
	}
	
	public static void startFacebookRegisterSuccess(Context context, String account,
            String pwd, String bigId) {
        Intent i = new Intent(context, FacebookRegisterSuccess.class);

        i.putExtra(s_ExtraAccount, account);
        i.putExtra(s_ExtraPwd, pwd);
        
        i.putExtra(s_ExtraID, bigId);       

        context.startActivity(i);
    }

	@Override
	protected void onAccountChanged()
    {
        QLog.d(TAG, 1, "onAccountChanged success");
        // The app field is refreshed from the runtime so getAccount reflects the account just
        // logged in.
        app = (QQAppInterface) getAppRuntime();
        String newAccount = app.getAccount();
        onLoginSuccess(newAccount);
        // onLoginSuccess has already called finish, so isFinishing is true on this path and the
        // dismiss is skipped.
        if (!isFinishing()) {
            dismissDialog(DIALOG_PROGRESS);
        }
    }

	private void onLoginSuccess(String newAccount) {
        //帐号切换成功后保存帐号信息,更新mainActivity数据
		try {
			// Any failure in the statistics update is printed and ignored so the login flow
			// continues.
			StatisticCollector.getInstance(getApplicationContext()).setAccount(newAccount);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		QLog.d(TAG, 2, "loginSuccess set CURRENT_ACCOUNT: " + newAccount);
		
		String bigID = getIntent().getStringExtra(s_ExtraID);
		// The worker gets the Facebook ID from the launch intent and runs on its own thread, so
		// the UI work below does not wait for it.
		LoginSuccessWorker worker = new LoginSuccessWorker(this, bigID);
		(new Thread(worker)).start();
		
        // Both preferences are keyed by the new account, turning on auto-login and password saving
        // for it.
        SharedPreUtils.setAutoLoginSharePre(app.getApplication().getApplicationContext(), newAccount, true);
        SharedPreUtils.setSavePswSharePre(app.getApplication().getApplicationContext(), newAccount, true);
        jumpToMain();
        finish();
    }

	private void jumpToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in the
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Fades MainActivity in, with no exit animation for this screen.
		overridePendingTransition(R.anim.fade_in, 0);
	}
	
	private void jumpToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String account = getIntent().getStringExtra(s_ExtraAccount);
		String pwd = getIntent().getStringExtra(s_ExtraPwd);
		intent.putExtra(s_ExtraAccount, account);
		intent.putExtra(s_ExtraPwd, pwd);
        startActivity(intent);
    }
	
	protected Dialog onCreateDialog(int whichDialog) {
        ProgressDialog progressDialog;
        switch (whichDialog) {
            case DIALOG_PROGRESS:
            	// Indeterminate and not cancelable, so only code can close it.
            	progressDialog = ProgressDialog.show(this, "", getString(R.string.regist_toast_getAuth), true, false);
                return progressDialog;
            default:
                return null;
        }
    }

	@Override
	protected boolean onBackEvent() {
		return true;
	}
	
    /**
     * Opens the URL and decodes the stream through an 8192-byte buffer. Returns null if any step
     * throws or the data cannot be decoded as an image. Both streams are closed in finally.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedInputStream bis = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            in = conn.getInputStream();
            bis = new BufferedInputStream(in, 8192);

            bitmap = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (bis != null) {
            	try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}            	
            }  
            if (in != null) {
            	try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}            	
            }  
        }
        return bitmap;
    }

    private File saveBitmapToFile (Bitmap bitmap) {
        // mkdirs also creates any missing parent directories under AppConstants.SDCARD_PATH.
        File file = new File(AppConstants.SDCARD_PATH + "photo/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Each file is named after the current time in milliseconds, so two saves within the same
        // millisecond would share a name.
        File fileName = new File(AppConstants.SDCARD_PATH + "photo/" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fOut = new FileOutputStream(fileName);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            // Null is returned when the file cannot be opened or written.
            fileName = null;
        } catch (IOException e2) {
            e2.printStackTrace();
            fileName = null;
        }
        return fileName;
    }
    
}
