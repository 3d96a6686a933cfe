/*
 * Shows the per-account notification settings screen and keeps it in step with the default
 * SharedPreferences. onCreate settles which account uin the screen is for, then initViews reads
 * five boolean settings whose keys carry that uin. It sets each control from its stored value and
 * attaches a listener that is given this activity and the same preferences object. Two row views
 * get click listeners instead. Each time the screen is paused a broadcast goes out to receivers
 * holding the named permission.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.widget.CheckBoxLinearLayout;
import com.tencent.qq.kddi.widget.MyCheckBox;

import unnamed.ClickRowListener;
import unnamed.DetailClickListener;
import unnamed.PopupCheckListener;
import unnamed.PreviewCheckListener;
import unnamed.ShowDetailCheckListener;
import unnamed.SoundCheckListener;
import unnamed.VibrateCheckListener;

public class NotifyPushSettingActivity extends IphoneTitleBarActivity
{
  private CheckBoxLinearLayout mSoundLayout;
  private CheckBoxLinearLayout mPreviewLayout;
  private View mClickRowView;
  private View mDetailView;

  private CheckBoxLinearLayout mVibrateLayout;
  public MyCheckBox mShowDetailCheckBox;
  public MyCheckBox mPopupCheckBox;
  /**
   * Stays empty when neither the intent nor the app supplies a uin, in which case the preference
   * keys are the bare setting names.
   */
  public String currentUin = "";

  /**
   * Must run after currentUin is settled, since every key read here is built from it.
   */
  private void initViews()
  {
    this.mShowDetailCheckBox = ((MyCheckBox)findViewById(2131558802));
    this.mPopupCheckBox = ((MyCheckBox)findViewById(2131558804));
    this.mSoundLayout = ((CheckBoxLinearLayout)findViewById(2131558798));
    this.mVibrateLayout = ((CheckBoxLinearLayout)findViewById(2131558799));
    this.mPreviewLayout = ((CheckBoxLinearLayout)findViewById(2131558800));

    this.mClickRowView = findViewById(2131558801);
    this.mDetailView = findViewById(2131558803);

    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    // Each preference key is the setting's name followed by the account uin
    boolean bool1 = localSharedPreferences.getBoolean(getString(2131362322) + this.currentUin, false);
    // Sound, vibrate and preview default to off when no value is stored yet; show-detail and popup
    // below default to on.
    this.mSoundLayout.setChecked(bool1);

    // setChecked runs before the listener is attached, so loading the stored value does not go
    // through SoundCheckListener.
    this.mSoundLayout.setOnCheckedChangeListener(new SoundCheckListener(this, localSharedPreferences));

    boolean bool2 = localSharedPreferences.getBoolean(getString(2131362328) + this.currentUin, false);
    this.mVibrateLayout.setChecked(bool2);

    this.mVibrateLayout.setOnCheckedChangeListener(new VibrateCheckListener(this, localSharedPreferences));

    boolean bool3 = localSharedPreferences.getBoolean(getString(2131362329) + this.currentUin, false);
    this.mPreviewLayout.setChecked(bool3);

    this.mPreviewLayout.setOnCheckedChangeListener(new PreviewCheckListener(this, localSharedPreferences));

    boolean bool4 = localSharedPreferences.getBoolean(getString(2131362327) + this.currentUin, true);
    this.mShowDetailCheckBox.setChecked(bool4);

    this.mShowDetailCheckBox.setOnCheckedChangeListener(new ShowDetailCheckListener(this, localSharedPreferences));

    boolean bool5 = localSharedPreferences.getBoolean(getString(2131362326) + this.currentUin, true);
    this.mPopupCheckBox.setChecked(bool5);

    this.mPopupCheckBox.setOnCheckedChangeListener(new PopupCheckListener(this, localSharedPreferences));

    this.mClickRowView.setOnClickListener(new ClickRowListener(this));

    this.mDetailView.setOnClickListener(new DetailClickListener(this));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903141);
    setTitle(2131362203);

    if(getIntent().hasExtra("cur_uin"))
    {
      currentUin = getIntent().getStringExtra("cur_uin");
    }

    // When an account is logged in, the app's current uin overrides the cur_uin extra; for
    // example, extra 111 with current uin 222 gives 222.
    if(this.app.getAccount() != null && this.app.getCurrentUin() != null)
    {
      currentUin = this.app.getCurrentUin();
    }
    
    setVolumeControlStream(3);
    
    initViews();
  }

  public void onPause()
  {
    super.onPause();

    // Let permission holders know the notification settings may have changed
    Intent localIntent = new Intent("tencent.notify.activity.setting");
    // Sent on every pause, whether or not any setting was changed.
    this.app.getContext().sendBroadcast(localIntent, "com.tencent.msg.permission.pushnotify.kddi");
  }
}
