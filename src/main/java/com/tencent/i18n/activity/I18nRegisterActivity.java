/*
 * Activity that offers ways to register a new account, with Facebook sign-up as the main path.
 * onCreate lays out two buttons and passes fbRegisterObserver to app.a. It then takes one of two
 * paths: if the launching intent's "from" extra names PhoneRegisterActivity, it posts a
 * FacebookStartTask after 500 ms; otherwise it shows a choice sheet. loginWithFacebook builds the
 * Facebook object, and only once that exists does onActivityResult show a progress dialog and
 * forward the result to facebook.a. onDestroy passes the same observer to app.b and drops any
 * queued handler work.
 */
package com.tencent.i18n.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.facebook.android.Facebook;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheetHelper;

import unnamed.FacebookStartTask;
import unnamed.FacebookRegisterObserver;
import unnamed.FacebookButtonClick;
import unnamed.PhoneRegisterClick;
import unnamed.SheetKeyListener;
import unnamed.SheetOptionClick;
import unnamed.SheetCancelClick;
import unnamed.SheetCallback;
import unnamed.FacebookLoginCallback;
import unnamed.ProgressKeyListener;

@SuppressLint("NewApi")
public class I18nRegisterActivity extends IphoneTitleBarActivity {

    private Button facebookButton;

    private Button qqWebButton;

    private static final String TAG = "I18nRegisterActivity";

    private Facebook facebook;

    private ProgressDialog progressDialog;
    
    /**
     * Created with no Looper argument while the activity is being constructed, so posted tasks run
     * on that thread; onDestroy clears it so a delayed task cannot run after the activity is gone.
     */
    private Handler mainHandler = new Handler();

    private String fbName;

    private String fbEmail;

    private String fbAccessToken;

    FBRegisterObserver fbRegisterObserver = new FacebookRegisterObserver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i18n_register_activity);
        setTitle(R.string.i18n_register_title);
        initViews();

        // The same observer instance is passed to app.b in onDestroy, so this field must not be
        // replaced in between.
        app.a(this.fbRegisterObserver);
        
        boolean isFromPhoneRegister = false;
        Intent intent = getIntent();
        if(intent != null){
            String from = intent.getStringExtra("from");
            // PhoneRegisterActivity's Facebook button launches this screen with exactly this
            // extra, so that entry skips the choice sheet.
            if(from != null && from.equals(PhoneRegisterActivity.class.getName())){
                isFromPhoneRegister = true;
                this.mainHandler.postDelayed(new FacebookStartTask(this), 500);
            }
        }
        // Exactly one entry path runs: either the delayed task or the choice sheet.
        if(!isFromPhoneRegister){
            showRegisterSheet();
        }
        
    }

    @Override
    protected void onDestroy() {
        this.app.b(this.fbRegisterObserver);
        // A null token removes every pending callback and message, including a FacebookStartTask
        // still inside its 500 ms delay.
        this.mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        this.facebookButton = (Button) findViewById(R.id.register_facebook_btn);
        this.qqWebButton = (Button) findViewById(R.id.register_phone_btn);

        facebookButton.setOnClickListener(new FacebookButtonClick(this));
        qqWebButton.setOnClickListener(new PhoneRegisterClick(this));

    }

    private void showRegisterSheet() {
        // Inflated with no parent because the view becomes the sheet's content rather than part of
        // this layout.
        View localView = LayoutInflater.from(this).inflate(R.layout.conference_menu_items, null);
        ActionSheet actionSheet = (ActionSheet) ActionSheetHelper.createDialog(getActivity(),
                localView);
        actionSheet.setOnKeyListener(new SheetKeyListener(this, actionSheet));
        View.OnClickListener optionClickListener = new SheetOptionClick(this);
        localView.findViewById(R.id.item0).setOnClickListener(optionClickListener);
        View.OnClickListener cancelClickListener = new SheetCancelClick(this, actionSheet);
        localView.findViewById(R.id.item_cancel).setOnClickListener(cancelClickListener);
        // Html.fromHtml lets the choice text resource carry markup.
        actionSheet.a(Html.fromHtml(getString(R.string.i18n_register_choice_text)), new SheetCallback(this));
        actionSheet.show();
    }

    private void loginWithFacebook() {
        // Each call replaces any earlier Facebook instance, and onActivityResult forwards to
        // whichever one is current.
        facebook = new Facebook(getString(R.string.i18n_facebook_appid));
        FacebookLoginCallback facebookLoginCallback = new FacebookLoginCallback(this);
        facebook.a(this, new String[] {
            "email"
        }, facebookLoginCallback);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (facebook == null) {
            return;
        }
        // The arguments make it indeterminate and not cancelable, so back does not close it by
        // itself; onBackEvent dismisses it explicitly.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.i18n_processing), true, false);
        progressDialog.setOnKeyListener(new ProgressKeyListener(this));
        // A result that arrives before loginWithFacebook has set the facebook field is ignored above.
        facebook.a(requestCode, resultCode, data);
    }

    @Override
    protected boolean onBackEvent() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        } else {
            super.onBackEvent();
        }
        // Returning true in both branches marks the back event as handled.
        return true;
    }

}
