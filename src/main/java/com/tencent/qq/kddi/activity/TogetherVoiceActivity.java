/*
 * Lists friends in a group whose status is 10 or 11 and, on a tap, opens HomeActivity's chat
 * screen for that friend in voice mode. loadFriends runs one uncapped query to count the rows and
 * one query capped by loadLimit to fill the adapter. The cap starts at 10, grows by 10 on each
 * footer tap and returns to 10 on refresh. The footer is removed once a page comes back short or
 * every row is shown.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.adapter.TogetherVoiceListAdapter;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.content.FriendList;
import com.tencent.qq.kddi.widget.CustomDrawable1;

import unnamed.VoiceActivityHandler;

public class TogetherVoiceActivity extends IphoneTitleBarActivity
  implements AdapterView.OnItemClickListener, AppConstants
{
  public static final int MSG_UPDATE_STATUS_INFO = 10001;
  private View emptyView;
  private ListView listView;
  private View footerView;
  private TextView footerText;
  /**
   * Rows asked for in the next capped query; it is kept in step with footer taps and refresh.
   */
  private int loadLimit;
  private TogetherVoiceListAdapter listAdapter;
  public View loadingView;
  public TextView statusText;
  public ImageView backgroundView;
  public Handler messageHandler = new VoiceActivityHandler(this);

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.together_voice);
    setTitle(getString(R.string.together_voice_chat_title));

    this.emptyView = findViewById(R.id.empty_view);

    this.listView = ((ListView)findViewById(R.id.list_together_voice));

    this.listView.setOnItemClickListener(this);
    this.footerView = getLayoutInflater().inflate(R.layout.mainlist_footer, null);
    this.footerText = ((TextView)this.footerView.findViewById(R.id.footer_text));
    this.listView.addFooterView(this.footerView);
    this.loadLimit = 10;
    loadFriends(this.loadLimit);

    this.loadingView = findViewById(R.id.refresh_layout);
    this.statusText = ((TextView)findViewById(R.id.status_update_text));
    this.backgroundView = ((ImageView)findViewById(R.id.background_view));
    CustomDrawable1 localCustomDrawable = new CustomDrawable1(this);
    this.backgroundView.setImageDrawable(localCustomDrawable);

  }
  
  private void loadFriends(int paramInt)
  {
	  int i = -1;
      // The total count of matching friends, used only to decide whether the footer can be
      // dropped.
      i = getContentResolver().query(FriendList.FRIEND_LIST_CONTENT_URI, null
              , "groupid>=? AND (status=? OR status=?)", new String[] { "0", "10", "11"}, "status,name").getCount();
      
      // Same filter and order, with the row cap carried in the selection text after "@limit".
      Cursor cursor = getContentResolver().query(FriendList.FRIEND_LIST_CONTENT_URI, null
              , "groupid>=? AND (status=? OR status=?)@limit " + paramInt, new String[] { "0", "10", "11"}, "status,name");
	  
	  int j = (cursor != null) ? cursor.getCount() : 0;

    // The first non-empty result creates and sets the adapter; later results are swapped into the
    // same adapter.
    if ((cursor != null) && (j > 0))
    {
      if (this.listAdapter == null)
      {
        this.listAdapter = new TogetherVoiceListAdapter(this, cursor);
        this.listView.setAdapter(this.listAdapter);
      }
      else
      {
        this.listAdapter.changeCursor(cursor);
        this.listAdapter.notifyDataSetChanged();
      }
    }
    if (j <= 0)
    {
      // 8 is View.GONE and 0 is View.VISIBLE, so an empty result shows only the empty view.
      this.listView.setVisibility(8);
      this.emptyView.setVisibility(0);
    }
    else
    {
      this.listView.setVisibility(0);
      this.emptyView.setVisibility(8);
      // Example: a cap of 10 that returns 7 rows removes the footer, and so does a cap of 10 that
      // returns all 10 of 10 matching friends.
      if ((j < paramInt) || (j == i))
      {
    	  this.listView.removeFooterView(this.footerView);
      }
    }
  }

  protected void onResume()
  {
    super.onResume();
  }
  protected void onDestroy()
  {
    super.onDestroy();
  }

  private static void onClick()
  {
  }

  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    paramMenu.clear();
    MenuInflater localMenuInflater = getMenuInflater();
    localMenuInflater.inflate(R.menu.main_menu, paramMenu);
    return true;
  }

  public boolean onMenuItemSelected(int paramInt, MenuItem paramMenuItem)
  {
    switch (paramMenuItem.getItemId())
    {
    case R.id.refresh_menu:
        // Refresh needs network; otherwise it only shows a short toast.
        if (!BaseApplication.isNetSupport())
        {
          Toast.makeText(this, R.string.get_friendlist_fail, 0).show();
        }
        else
        {
          this.messageHandler.obtainMessage(MSG_UPDATE_STATUS_INFO, getString(R.string.list_updating)).sendToTarget();
          // Refresh restarts from the first page and scrolls to the top when rows exist.
          loadLimit = 10;
          this.loadFriends(this.loadLimit);
          if((this.listView!=null) && (this.listAdapter!=null) && (this.listAdapter.getCount()>0))
          {
              this.listView.setSelection(0);
          }
        }
      break;
    case R.id.setting_menu:
        this.startActivity(new Intent(this, QQSettingActivity.class));
        break;
    }
    return true;
  }

  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long cur)
  {
    // A footer tap raises the cap by one page of ten and reloads.
    if (footerView == paramView)
    {
      loadLimit += 10;
      loadFriends(loadLimit);
    }
    else if (paramView.getTag() != null)
    {
        String friendUin = null;
        friendUin = (String)paramView.getTag();
        if((friendUin !=null) && (friendUin.length() > 0) )
        {
            startVoiceChat(String.valueOf(friendUin));
        }
    }
  }
  private void startVoiceChat(String uin)
  {
      // Opens the chat screen with uin type 0 and the "yuyin" flag set.
      // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing HomeActivity forward rather than
      // stacking a new one.
      startActivity(new Intent(this, HomeActivity.class).addCategory("android.intent.category.CHAT")
              .putExtra("uin", uin)
              .putExtra("uin type", 0)
              .putExtra("yuyin", true)
              .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
  }
}
