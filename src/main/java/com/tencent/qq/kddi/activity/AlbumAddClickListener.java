/*
 * Click handler for the album's add button: it opens a menu of picture sources unless the album is
 * full, and hands the chosen item to the profile activity.
 */
package com.tencent.qq.kddi.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Adds a picture to the own album: a menu offers the gallery (802) and the camera (801); the
 * picture then goes through the preview (PhotoPreview) and is uploaded. A full album (8
 * pictures) takes no more.
 */
public class AlbumAddClickListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
  final ProfileActivity activity;

  public AlbumAddClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // Eight or more keys means full, so the click does nothing and no menu appears.
    if (this.activity.fileKeys.size() >= 8) {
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
      this.activity.pickImage(802);
      return true;
    case 2131559280: 
      // The camera choice goes through takePhoto, while the portrait listener builds its own
      // capture intent.
      this.activity.takePhoto();
      return true;
    }
    // Any other item is not consumed, so false lets the menu handle it.
    return false;
  }
}
