/*
 * Lists friends that are in a group and marked as supporting video, and starts a video call with
 * the one tapped. onCreate builds the list with a footer and loads the first ten rows through
 * loadFriends. The refresh menu and a footer tap call loadFriends again with a new row cap. A tap
 * on a friend row must pass the network, self, busy, device, version and Wi-Fi steps, in that
 * order, before requestVideo hands the uin, face and name to the bound video service. A Wi-Fi lock
 * taken for a call stays held until onDestroy releases it.
 */
package com.tencent.qq.kddi.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.adapter.TogetherVideoListAdapter;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.content.FriendList;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.widget.CustomDrawable1;
import com.tencent.video.VideoController;
import com.tencent.video.service.VideoCtrlInterface;

import unnamed.VideoActivityHandler;

public class TogetherVideoActivity extends IphoneTitleBarActivity
implements AdapterView.OnItemClickListener, AppConstants
{
  /**
   * Message code the refresh menu sends to messageHandler, with the "updating" text as the message
   * object.
   */
  public static final int MSG_UPDATE_STATUS_INFO = 10001;
  private View emptyView;
  private ListView listView;
  private View footerView;
  private TextView footerText;
  /**
   * Row cap for the next query. It starts at 10, grows by 10 on each footer tap and returns to 10
   * on refresh.
   */
  private int loadLimit;
  private TogetherVideoListAdapter listAdapter;
  public View loadingView;
  public TextView statusText;
  public ImageView backgroundView;
  public Handler messageHandler = new VideoActivityHandler(this);
  /**
   * Created by the first acquireWifiLock call made while on Wi-Fi, then reused for later calls;
   * null before that.
   */
  WifiManager.WifiLock wifiLock = null;

  @SuppressWarnings("deprecation")
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.together_video);
    setTitle(getString(R.string.together_video_chat_title));

    this.emptyView = findViewById(R.id.empty_view);

    this.listView = ((ListView)findViewById(R.id.list_together_video));

    this.listView.setOnItemClickListener(this);
    // The footer is added before loadFriends sets the adapter, because older Android versions
    // accept list footers only before setAdapter.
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
    // the video service the calls go through (app.getVideoController() once bound)
    this.app.bindVideoService();
  }
  
  /**
   * Runs two queries with the same filter and order: one uncapped, used only to count the rows,
   * and one capped at paramInt rows, which feeds the adapter. It then switches between the list
   * and the empty view and decides whether the footer stays.
   */
  private void loadFriends(int paramInt)
  {
	int i = -1;

    // Counts every friend with groupid >= 0 and isSupportVideo = 1, so the footer can go once all
    // of them are shown.
    i = getContentResolver().query(FriendList.FRIEND_LIST_CONTENT_URI, null, "groupid>=? AND isSupportVideo=?", new String[] { "0", "1" }, "status,name").getCount();
	// The row cap travels inside the selection text after "@limit"; rows are ordered by status,
	// then name.
	Cursor cursor = getContentResolver().query(FriendList.FRIEND_LIST_CONTENT_URI, null, "groupid>=? AND isSupportVideo=?@limit " + paramInt, new String[] { "0", "1" }, "status,name");

	int j = (cursor != null) ? cursor.getCount() : 0;

    if ((cursor != null) && (j > 0))
    {
      // The first non-empty load creates the adapter. Later loads swap the new cursor into the
      // same adapter.
      if (this.listAdapter == null)
      {
        this.listAdapter = new TogetherVideoListAdapter(this, cursor);
        this.listView.setAdapter(this.listAdapter);
      }
      else
      {
        this.listAdapter.changeCursor(cursor);
        this.listAdapter.notifyDataSetChanged();
      }
    }
    // 8 is View.GONE and 0 is View.VISIBLE, so with no rows the empty view takes the list's place.
    if (j <= 0)
    {
      this.listView.setVisibility(8);
      this.emptyView.setVisibility(0);
    }
    else
    {
      this.listView.setVisibility(0);
      this.emptyView.setVisibility(8);
      // The footer goes once a page comes back short or every row is shown. Example: with 23
      // friends and a cap of 20, 20 rows return and the footer stays; with a cap of 30, 23 < 30,
      // so it is removed.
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
    // Releasing is guarded by isHeld, so a lock that was never acquired is left alone.
    if (this.wifiLock != null && this.wifiLock.isHeld())
    {
      this.wifiLock.release();
    }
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
        // Without network the list is not reloaded; a short toast (duration 0) is shown instead.
        if (!BaseApplication.isNetSupport())
        {
          Toast.makeText(this, R.string.get_friendlist_fail, 0).show();
        }
        else
        {
          this.messageHandler.obtainMessage(MSG_UPDATE_STATUS_INFO, getString(R.string.list_updating)).sendToTarget();
          // Refresh always goes back to the first page and, when rows exist, scrolls to the top.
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

  /**
   * Video rows carry the friend uin as the view tag; views without a tag are ignored. A tap on the
   * footer raises loadLimit by one page and reloads.
   */
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long cur)
  {
    if (paramView == this.footerView)
    {
      this.loadLimit += 10;
      loadFriends(this.loadLimit);
      return;
    }
    String friendUin = null;
    if (paramView.getTag() != null)
      friendUin = (String)paramView.getTag();

    // This stays null until the service bound in onCreate is available, and until then a tap does
    // nothing.
    VideoCtrlInterface videoCtrlInterface = this.app.getVideoController();
    if ((videoCtrlInterface != null))
    {
        if((friendUin !=null) && (friendUin.length() > 0) )
        {
            if(!BaseApplication.isNetSupport())
            {
                Toast.makeText(getBaseContext(), getString(R.string.video_net_fail), 0).show();
            }
            else if(friendUin.compareToIgnoreCase(this.app.currentUin) == 0)
            {
                Toast.makeText(getBaseContext(), getString(R.string.video_can_not_chat_self), 0).show();
            }
            else
            {
                boolean videoChating = false;
                try
                {
                   // If the remote check throws, videoChating stays false, so the click carries on
                   // to the device check.
                   videoChating = videoCtrlInterface.isVideoChatting();
                }
                catch(RemoteException ex)
                {
                   ex.printStackTrace();
                }
                
                if(videoChating)
                {
                    Toast.makeText(getBaseContext(), getString(R.string.video_chating), 0).show();
                }
                else if(VideoController.bDeviceSupport() == 0)
                {
                   // checkVersionSupported shows its own dialog before returning false.
                   if(!this.checkVersionSupported())
                   {
                       return;
                   }
                   if(!this.acquireWifiLock())
                   {
                       return;
                   }
                   
                   // The parsed value is not kept. Long.parseLong throws NumberFormatException for
                   // a uin that is not a decimal long, and that happens before requestVideo runs.
                   Long.parseLong(friendUin);
                   requestVideo(videoCtrlInterface, friendUin);
                   return;
                }
                else
                {
                    this.showDeviceNotSupportDialog();
                }
            }
        }
    }
  }

  /**
   * Returns null when the device has no active network, which acquireWifiLock treats as "not on
   * Wi-Fi".
   */
  private NetworkInfo getNetworkInfo() {
	  ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	  NetworkInfo network = cm.getActiveNetworkInfo();
	  return network;
  }

  /**
   * A full Wi-Fi lock is taken only when the active network is Wi-Fi. The method returns true
   * every time, so callers never stop at this step. The lock is made once and acquired only when
   * not already held.
   */
  private boolean acquireWifiLock() {
	  NetworkInfo network = getNetworkInfo();
	  boolean supported = true;
	  if(network != null && network.getType() == ConnectivityManager.TYPE_WIFI)
	  {
      WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
      if(wifiManager != null)
      {
        if(wifiLock == null)
          wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "video wifi lock");
        if(!wifiLock.isHeld())
          wifiLock.acquire();
      }
	  }
	  return supported;
  }


  private void showNetworkErrorDialog() {
	  new AlertDialog.Builder(this).setTitle(R.string.ab_version_not_support2)
	  .setMessage(getString(R.string.ab_version_not_support3))
	  .setNegativeButton(R.string.alert_dialog_ok, null)
	  .create().show();
  }


  private void showDeviceNotSupportDialog() {
    new AlertDialog.Builder(this).setTitle(R.string.device_not_support_title)
    .setMessage(getString(R.string.device_not_support_text))
    .setNegativeButton(R.string.alert_dialog_ok, null)
    .create().show();
  }
  
  /**
   * Returns false, after showing the version dialog, when BaseApplicationImpl.checkVersion fails;
   * otherwise it returns true.
   */
  private boolean checkVersionSupported() {
      boolean ret = true;
      if( !BaseApplicationImpl.checkVersion() )
      {
          new AlertDialog.Builder(this).setTitle(R.string.ab_version_not_support2)
          .setMessage(getString(R.string.ab_version_not_support3))
          .setNegativeButton(R.string.alert_dialog_ok, null)
          .create().show();
          ret = false;
      }
      return ret;
  }
  
  /**
   * Calls the friend through the video service ("uin", "faceID", "name", as ChatActivity asks):
   * -2, the device cannot; -1, a call is on.
   */
  private void requestVideo(VideoCtrlInterface videoCtrlInterface, String uin)
  {
      Friends friend = this.app.cacheUtils.getFriends(uin);
      // The uin is the fallback name when the friend is not cached or its name is null or only
      // whitespace.
      String name = ((friend != null) && (friend.name != null) && (friend.name.trim().length() > 0)) ? friend.name : uin;
      Bundle data = new Bundle();
      data.putString("uin", uin);
      // Face id 0 is sent for a friend not found in the cache.
      data.putShort("faceID", friend != null ? friend.faceid : 0);
      data.putString("name", name);
      int result;
      try
      {
          result = videoCtrlInterface.startVideo(data);
      }
      catch (RemoteException ex)
      {
          ex.printStackTrace();
          // A remote failure is treated like -1, so the user sees the busy toast. Any other
          // result, such as 0, shows nothing.
          result = -1;
      }
      if (result == -2)
      {
          this.showDeviceNotSupportDialog();
      }
      else if (result == -1)
      {
          Toast.makeText(getBaseContext(), getString(R.string.video_chating), 0).show();
      }
  }

  private static boolean checkAbility()
  {
      return true;
  }

  private static int requestMakeVideo()
  {
      return 0;
  }
  
  private void startVideoChat(String uin)
  {
      if (!this.checkVersionSupported())
      {
          return;
      }
      if (!this.acquireWifiLock())
      {
          return;
      }
      Long.parseLong(uin);
  }
  
}
