/*
 * Click handler for the profile portrait: on one's own profile it opens a source menu, then either
 * asks the activity for a gallery image or starts the system camera with a file to write to.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.tencent.qq.kddi.app.AppConstants;

import java.io.File;

/**
 * A new portrait for the own profile: from the gallery (804) or the camera (803); the picture goes through the
 * preview, which hands back the portrait file to upload.
 */
public class AvatarClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
  final ProfileActivity activity;

  public AvatarClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // only one's own portrait can be changed
    if (!this.activity.profileParams.uin.equals(this.activity.app.getCurrentUin())) {
      return;
    }
    PopupMenu menu = new PopupMenu(this.activity, v);
    menu.getMenuInflater().inflate(2131492864, menu.getMenu());
    menu.setOnMenuItemClickListener(this);
    menu.show();
  }

  public boolean onMenuItemClick(MenuItem item)
  {
    switch (item.getItemId())
    {
    case 2131559279: 
      this.activity.pickImage(804);
      return true;
    case 2131559280: 
      // The folder is created on first use so the camera has a place to save the picture.
      File picPath = new File(AppConstants.SDCARD_PATH + "photo/");
      if (!picPath.exists()) {
        picPath.mkdirs();
      }
      // A millisecond timestamp gives each capture its own name, and the URI is kept on the
      // activity so the file location outlives this listener until the result for 803 arrives.
      this.activity.photoUri = Uri.fromFile(new File(AppConstants.SDCARD_PATH + "photo/" + System.currentTimeMillis() + ".jpg"));
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      // "output" is the MediaStore extra for the target file, so the camera saves the full picture
      // there.
      intent.putExtra("output", this.activity.photoUri);
      this.activity.startActivityForResult(intent, 803);
      return true;
    }
    return false;
  }
}
