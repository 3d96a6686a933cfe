/*
 * Builds a fresh popup on each click, anchored on the clicked view. It keeps that view, so the
 * chosen action runs against the same view.
 */
package com.tencent.qq.kddi.activity;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.tencent.qq.kddi.R;

import unnamed.InfoGridItemClickListener;

/**
 * "More" on the card of a friend or of someone else: for a friend chat, the chat history and the
 * remark; for anyone else adding as a friend and saying hello. Each item is named by its label
 * and runs the action of that label (InfoGridItemClickListener.runAction).
 */
public class SecondaryActionListener implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{
  final ProfileActivity activity;
  private View anchor;

  public SecondaryActionListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.anchor = v;
    PopupMenu popup = new PopupMenu(this.activity, v);
    Menu menu = popup.getMenu();
    int[] labels;
    // A friend record alone is not enough; isFriend decides whether the three-item list is shown.
    if ((this.activity.friend != null) && (this.activity.friend.isFriend())) {
      labels = new int[] { 2131362519, 2131361949, R.string.profile_remark };
    } else {
      labels = new int[] { 2131362053, 2131361939 };
    }
    for (int i = 0; i < labels.length; i++) {
      // Each label id serves as item id, order and title, so getItemId in onMenuItemClick returns
      // the label.
      menu.add(0, labels[i], i, labels[i]);
    }
    popup.setOnMenuItemClickListener(this);
    popup.show();
  }

  public boolean onMenuItemClick(MenuItem item)
  {
    ((InfoGridItemClickListener)this.activity.albumClickListener).runAction(item.getItemId(), this.anchor);
    return true;
  }
}
