/*
 * Dispatches the profile's UI messages on the main looper, whatever thread sends them. Each case
 * reads or writes ProfileActivity's fields and calls its methods, so the handler holds no state
 * beyond the activity itself.
 */
package com.tencent.qq.kddi.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.tencent.qq.kddi.service.lbs.LBSUtil;

import java.util.ArrayList;

/**
 * The profile's UI handler (also registered under ProfileActivity's class):
 * 0 voters (obj: list of UserProfile) for the vote slider; 2 visitors (obj: list) for the visitor
 * grid; 4 / 5 a vote was taken / refused; 6 the vote increment (arg1); 13 / 14 a remark or
 * signature could not be saved; 16 the album keys changed (fileKeys); 17 an album picture
 * arrived; 12001 the cached voters and visitors are shown. 1 and 3 (a list failed) change
 * nothing.
 */
public class ProfileUiHandler extends Handler
{
  final ProfileActivity activity;

  public ProfileUiHandler(ProfileActivity activity)
  {
    // Bound to the main looper, so messages sent from service threads still update views on the UI
    // thread.
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    ProfileActivity a = this.activity;
    // Messages are dropped once the activity is finishing, before profileParams is set, and for
    // profile types 4 and 9.
    if ((a.isFinishing()) || (a.profileParams == null) || (a.profileParams.type == 4) || (a.profileParams.type == 9)) {
      return;
    }
    switch (msg.what)
    {
    case 0: 
      a.voterList = ((ArrayList)msg.obj);
      a.initVoterSwitcher();
      if (a.voterSlider != null)
      {
        // The slider is filled and resumed only if initVoterSwitcher left one.
        LBSUtil.initSlideSwitcher(a.voterList, a.voterSlider);
        a.voterSlider.resume();
      }
      break;
    case 2: 
      a.visitorList = ((ArrayList)msg.obj);
      a.setVisitors(a.visitorList, true);
      if (a.visitorSection != null) {
        a.visitorSection.setOnClickListener(a.extraClickListener);
      }
      break;
    case 4: 
      // Shows the card's current lVoteCount; the handler does not change the count itself.
      a.voteCountText.setText(String.valueOf(a.card.lVoteCount));
      a.disableVoteButton();
      break;
    case 5: 
      // After a refused vote the button becomes clickable again and fully opaque (alpha 255).
      a.voteButton.setClickable(true);
      a.voteButton.setAlpha(255);
      Toast.makeText(a, a.getString(2131362526), 0).show();
      break;
    case 6: 
      // For example, arg1 3 shows "+3"; 0 or less hides the text (8 is View.GONE).
      if (msg.arg1 > 0)
      {
        a.voteIncrementText.setText("+" + msg.arg1);
        a.voteIncrementText.setVisibility(0);
      }
      else
      {
        a.voteIncrementText.setVisibility(8);
      }
      break;
    case 13: 
    case 14: 
      Toast.makeText(a, a.getString(2131362526), 0).show();
      break;
    case 16: 
      new AlbumRefreshRunnable(a).run();
      break;
    case 17: 
      // The adapter is only notified when one is already set on the grid.
      if (a.albumGrid.getAdapter() != null) {
        ((BaseAdapter)a.albumGrid.getAdapter()).notifyDataSetChanged();
      }
      break;
    case 12001: 
      a.loadCachedLists();
      break;
    }
  }
}
