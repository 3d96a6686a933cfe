/*
 * Handles the chat screen's lifecycle and navigation: reacting when it comes to the front, when a
 * new intent reaches it, when it launches another activity, and when a result returns. onResume
 * re-applies settings for the open conversation: Enter-to-send, background, auto-reply text, the
 * title for chat type 3000 and read state. onNewIntent decides whether the intent switches to
 * another conversation, shares a resource or only refreshes the list. onActivityResult and
 * uploadPreviewPhoto send photos, doodles, secret files and locations by request and result code.
 * Setting isRecording there keeps the next onResume from resetting recordState to 2, so the result
 * handler must run before that onResume.
 */
package com.tencent.mobileqq.activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.biz.pubaccount.PublicAccountManager;
import com.tencent.biz.ui.CustomMenuBar;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.activity.photo.ImageInfo;
import com.tencent.mobileqq.activity.photo.SendPhotoActivity;
import com.tencent.mobileqq.activity.photopreview.CountDownTimer;
import com.tencent.mobileqq.activity.photopreview.PhotoPreviewConstant;
import com.tencent.mobileqq.app.CheckPttListener;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.QQMessageFacade;
import com.tencent.mobileqq.chat.SecretFileContents;
import com.tencent.mobileqq.data.DiscussionInfo;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.data.SecretFileInfo;
import com.tencent.mobileqq.international.LocaleUtil;
import com.tencent.mobileqq.model.FriendManager;
import com.tencent.mobileqq.mp.mobileqq_mp;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.service.MobileQQService;
import com.tencent.mobileqq.service.message.MessageCache;
import com.tencent.mobileqq.streamtransfile.AutoPlayManger;
import com.tencent.mobileqq.transfile.TranDbRecord;
import com.tencent.mobileqq.utils.AlbumConstants;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.OnSizeChangeListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.Random;

import mqq.app.NewIntent;
import mqq.observer.BusinessObserver;

public class ChatActivity extends IphoneTitleBarActivity implements View.OnClickListener, View.OnTouchListener, GuideDialog.GuideCloseListener, CheckPttListener, IIconListener, IImageListener, OnSizeChangeListener, Observer
{
  /**
   * onResume sets this to 2 unless a result handler set isRecording first; onNewIntent treats 0 as
   * the state in which an incoming intent may share a resource. Volatile, so a write from one
   * thread is seen by others.
   */
  volatile byte recordState;
  public int chatType;
  Dialog progressDialog;
  ClipDrawable clipDrawable;
  private Drawable backgroundDrawable;
  View bottomPanel;
  EditText inputEditText;
  CustomMenuBar menuBar;
  URLDrawable bigImageDrawable;
  /**
   * Created lazily on the first resume with Enter-to-send on, then reused as both editor-action
   * and key listener.
   */
  private ChatActivity.EnterForSend enterForSendListener;
  ChatAdapter.ViewHolder forwardHolder;
  ChatAdapter chatAdapter;
  public String friendUin;
  NewIntent menuIntent;
  long lastActionTime;
  String peerName;
  protected boolean enterSendEnabled;
  Dialog confirmDialog;
  View bottomBarView;
  ImageView avatarView;
  Dialog errorDialog;
  private View contentView;
  private ImageButton menuButton;
  volatile long lastActiveTime;
  Dialog loadingDialog;
  long pendingTime;
  private View chatBackgroundView;
  String autoReplyText;
  /**
   * genDiscussTitle uses this value as the width in pixels available to the title text.
   */
  int pageIndex;
  private int anchorOffset;
  /**
   * Set by result handlers that have already decided the record state; onResume reads it once and
   * clears it.
   */
  private boolean isRecording;
  /**
   * True between startActivityForResult and the matching onActivityResult.
   */
  private boolean inStartingActivity = false;
  PublicAccountManager publicAccountManager = PublicAccountManager.getInstace();
  int entrance = 0;
  boolean isBubbleEnabled = true;
  /**
   * One slot per entry, 60 in all; every slot is zeroed when onNewIntent switches conversation.
   */
  long[] msgTimeStamps = new long[60];
  /**
   * Resumed on every onResume when present.
   */
  public CountDownTimer countDownTimer = new CountDownTimer();
  private final AutoPlayManger autoPlayManager;
  /**
   * True only after a result with result code 1200; onActivityResult resets it before checking the
   * codes.
   */
  boolean doodleResult;
  String troopUin;
  private boolean isBackToRoot;
  boolean isPaused;
  /**
   * Written only by hasUnreadMessage, as a side effect of the unread check.
   */
  boolean hasSentMessage;
  private BusinessObserver menuObserver;
  /**
   * Sent an empty message with what = 0 from onResume whenever the conversation has unread
   * messages.
   */
  Handler readConfirmHandler;
  /**
   * Holds -1 until onResume fetches the last message id; after that it is not fetched again.
   */
  private long lastMsgTime;
  /**
   * onResume calls notify on this object; it must be non-null before the first resume, since
   * synchronized on null throws.
   */
  byte[] waitLock;

  @Override
  protected void onResume()
  {
    super.onResume();
    if (countDownTimer != null) {
      // Resumes the timer paused by the matching pause, so countdowns continue where they stopped.
      countDownTimer.resume();
    }

    // Registers this conversation as the active one with the message facade, keyed by uin and chat
    // type.
    app.getMessageFacade().setActiveChat(friendUin, chatType);
    // Cleared here; it is set again by the matching pause, so other code can tell whether the
    // screen is in front.
    isPaused = false;

    // Re-read on every resume so a changed Enter-to-send setting applies at once. The listener is
    // created once and reused.
    enterSendEnabled = PreferenceManager.getDefaultSharedPreferences(ChatActivity.this).getBoolean(getString(2131497565), false);
    
    if (enterSendEnabled) {
    	inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        if (enterForSendListener == null) {
            enterForSendListener = new ChatActivity.EnterForSend(this);
        }
        inputEditText.setOnEditorActionListener(enterForSendListener);
        inputEditText.setOnKeyListener(enterForSendListener);
    } else {
    	// Removing both listeners returns Enter to the editor's own handling.
    	inputEditText.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
    	inputEditText.setOnEditorActionListener(null);
    	inputEditText.setOnKeyListener(null);
    }

    loadBackgroundFromPrefs();
    // The "share" preferences hold one auto-reply entry per account, keyed by "no_auto_reply" plus
    // the account uin; an empty string is the default.
    SharedPreferences spre = BaseApplication.getContext().getSharedPreferences("share", 0);
    autoReplyText = spre.getString("no_auto_reply" + app.getCurrentAccountUin(), "");

    // 如果onActivityResult没有设置过
    if (!isRecording)
    {
       recordState = 2;
    }
    // Cleared so the next resume without a result resets recordState again.
    isRecording = false;

    // wake up whoever waits on the lock
    synchronized (waitLock) {
      // notify wakes at most one thread waiting on waitLock, and it may only be called while
      // holding its monitor, which the synchronized block ensures.
      waitLock.notify();
    }

    // For chat type 3000 the title is rebuilt from the discussion info, so a rename shows after
    // returning.
    if (3000 == this.chatType) {
      DiscussionInfo discuss = ((FriendManager)app.getManager("FRIEND_MANAGER")).findDiscussionInfo(friendUin);
      if (discuss != null) {
        peerName = discuss.discussionName;
        setTitle(genDiscussTitle(peerName, discuss.uin));
      }
    }
    // hasUnreadMessage runs before markChatRead below, so it sees the unread count this resume
    // started with.
    if (hasUnreadMessage())
    {
      readConfirmHandler.sendEmptyMessage(0);
    }
    else
    {
      // -1 marks that the last message id has not been taken yet. It is fetched only once.
      if (lastMsgTime == -1L)
        lastMsgTime = getLastMsgId();
    }

    registerConnectivityReceiver();
    // Marks the conversation read once the unread check and the read-confirm message are handled.
    app.getMessageFacade().markChatRead(friendUin, chatType);

    if (QLog.isColorLevel()) {
        QLog.d("ChatActivity", 2, " read confirm onResume  mReadConfirmHandler");
    }

    hideEmoticonPanel();
    handleLastAddedEmoPackage();
    
    if (QLog.isColorLevel()) {
        QLog.d("ChatActivity", 2, "--->current AIO info<--- onresume. troopUin:" + troopUin + ",curFriendUin:" + friendUin
                + ",type:" + chatType);
    }

    refreshChatState();
    
    checkSvipStatus();
    
    // Listeners are registered on every resume, so a matching unregister elsewhere must balance
    // each call.
    registerEmoticonListener();
    
	// The avatar view is shown only while the translate switch is on for the current account.
	if(LocaleUtil.getTranslateSwitch(getApplicationContext(),
			app.getCurrentAccountUin()) == true)
		avatarView.setVisibility(View.VISIBLE);
	else 
		avatarView.setVisibility(View.GONE);
  }

  /**
   * Reads the last message of this conversation from the facade and reports whether its unread
   * count is above zero. For example, unReadNum 3 returns true and sets hasSentMessage; no last
   * message returns false.
   */
  private boolean hasUnreadMessage()
  {
    boolean hasMsg = false;
    QQMessageFacade.Message uniMsg = app.getMessageFacade().getLastMessage(friendUin, chatType);
    if(uniMsg != null)
    {
        // The chained assignment also records hasSentMessage. With no last message, hasSentMessage
        // keeps its previous value.
        hasMsg = hasSentMessage = uniMsg.unReadNum > 0;
    }else
    {
        hasMsg = false;
    }
    return hasMsg;
  }

  /**
   * Shortens the discussion name with an ellipsis so that the name and the member count fit the title width.
   */
  final String genDiscussTitle(String discussName, String curFriendUin)
  {
    FriendManager fm = (FriendManager)app.getManager("FRIEND_MANAGER");
    // A count of zero or less skips both the measuring and the suffix.
    int dissionCount = fm.getDiscussionMemberCount(friendUin);
    // With no known member count, the name is returned without a "(count)" suffix.
    if (dissionCount <= 0) {        
        if (QLog.isColorLevel())
        {
          QLog.d("ChatActivity", 2, "genDiscussTitle : dissionCount=" + dissionCount);
        }
      } else if (centerView == null) {
        discussName = discussName + "(" + dissionCount + ")";
      } else {
        // The paint of the center title view is used for all widths, so trimming matches what the
        // title actually draws.
        TextPaint p = centerView.getPaint();
        if (QLog.isColorLevel())
        {
          QLog.i("ChatActivity", 2, "font size = " + p.getTextSize());
        }
        // Width left for the name is pageIndex minus the "(count)" suffix and a 4 dp margin. With
        // pageIndex 300 px, a suffix of 40 px and density 2, max = 300 - 40 - 8 = 252 px.
        float max = pageIndex - p.measureText("(" + dissionCount + ")");
        max -= 4 * getResources().getDisplayMetrics().density;
        // If the suffix alone fills the width, the name is kept whole and only the count is
        // appended.
        if (max > 0) {
          float width = p.measureText(discussName);
          if (width > max) {
            // The ellipsis width is reserved first, so the trimmed name plus "…" still fits within
            // max.
            float remainWidht = max - p.measureText("…");

            String temp = discussName;
            // Trims one character per pass until the name fits in the width left after the
            // ellipsis, or nothing is left.
            while ((remainWidht > 0) && (width > remainWidht) && (temp.length() > 0)) {
              temp = temp.substring(0, temp.length() - 1);
              width = p.measureText(temp);
              // A zero width with characters still left is not taken as a fit; forcing the width
              // past the limit keeps the loop trimming.
              if (width == 0.0F && temp.length() > 0) {
                width = remainWidht + 1;
              }
              if (QLog.isColorLevel())
              {
                QLog.d("ChatActivity", 2, "genDiscussTitle : name widht = " + width);
              }
            }
            // The ellipsis is added only when some text survived. If trimming emptied the name,
            // the full name is kept.
            if ((remainWidht > 0) && (temp.length() > 0)) {
              discussName = temp + "…";
            }
          }
        }
        // Reached whenever the count is positive and a center view exists, whether or not the name
        // was trimmed.
        discussName = discussName + "(" + dissionCount + ")";
      }
      return discussName;
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // extras may be null; every later read of it checks for null except in the resource-share
    // branch.
    Bundle extras = intent.getExtras();
    // Coming back from the emoji mall leaves the current session and panels untouched.
    if (extras != null && extras.getBoolean("back_from_emojimall", false)) {
      QLog.d("ChatActivity", 1, "onNewIntent KEY_EMOJIMALL_CLOSE_BACK to chatactivity");
    } else {
      if (extras != null) {
        // Updated only when the intent carries extras; otherwise the previous value stays.
        isBackToRoot = extras.getBoolean("isBack2Root");
      }
      // Re-read on each new intent so that a bubble setting changed elsewhere applies to the shown
      // chat.
      isBubbleEnabled = app.isBubbleEnabled();
      String uin = intent.getStringExtra("uin");
      // -1 is the default when no type is passed, and it differs from any real chat type, which
      // forces the session switch below.
      int uinType = intent.getIntExtra("uintype", -1);
      boolean isNeedUpdate = intent.getBooleanExtra("isNeedUpdate", false);
      // && binds tighter than ||. The session switches when a non-null friendUin differs from the
      // new uin, when the type differs, or when a forward_type extra is present.
      if (friendUin != null && !friendUin.equals(uin) || chatType != uinType
              || extras != null && extras.containsKey("forward_type")) {
        // another conversation is opened in this activity
        initSession(intent);
        ((InputMethodManager) getSystemService("input_method"))
                .hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        // The bottom panel is hidden and the input panel closed so the new conversation starts
        // with no panel open.
        bottomPanel.setVisibility(View.GONE);
        updateInputPanel(false);
        if (autoPlayManager != null) {
          // Autoplay restarts from the corrected message time at the moment of the switch.
          autoPlayManager.reset();
          autoPlayManager.setStartTime(MessageCache.getMessageCorrectTime());
        }
        // Per-message timestamps from the previous conversation must not carry over into the new
        // one.
        for (int i = 0; i < msgTimeStamps.length; i++) {
          msgTimeStamps[i] = 0L;
        }
        // For a public account the old account's data is dropped and its menu rebuilt; the menu
        // bar is shown only when the account has buttons.
        if (isPublicAccount()) {
          publicAccountManager.clearOldPublicAccountData();
          // The button list is read before the menu setting is requested through menuObserver, so
          // the bar first shows the buttons already known for the account.
          List<mobileqq_mp.ButtonInfo> buttonList = publicAccountManager.getPublicAccountMenuButtonList(app,
                  getCurrentUin());
          initMenuBar(buttonList);
          menuIntent = publicAccountManager.getMenuSetting(this, app, getCurrentUin(), menuObserver, false);
          if (buttonList != null && !buttonList.isEmpty()) {
            showMenuBar(true);
          }
        } else if (menuBar != null) {
          menuBar.setVisibility(View.GONE);
          bottomBarView.setVisibility(View.VISIBLE);
          showMenuBar(false);
          menuButton.setVisibility(View.GONE);
        }
      } else if (recordState == 0 && !isNeedUpdate) {
        // A resource is shared only for a positive res_share_id; a missing id defaults to 0 and is
        // ignored.
        if (extras.containsKey("res_share_id") && extras.getLong("res_share_id", 0L) > 0L) {
          shareResource(extras);
        }
      } else {
        // Reached when the conversation stays the same but recordState is not 0 or an update was
        // asked for.
        refreshMessages(true);
      }
      // -1 is the default when no request code travels with the intent, so the panels are reset.
      int requestCode = intent.getIntExtra(AlbumConstants.REQUEST_CODE, -1);
      // Request codes 2 and 7 keep the current panels open. Every other code resets them.
      if (requestCode != 2 && requestCode != 7) {
        resetPanels();
      }
      // Title and status are refreshed for every intent except a return from the emoji mall.
      refreshTitle();
      refreshStatus();
      if (QLog.isColorLevel()) {
        QLog.d("ChatActivity", 2, "onNewIntent requestCode " + requestCode);
      }
      // Only codes 1, 2 and 7 carry photos to upload.
      if (requestCode == 2 || requestCode == 1 || requestCode == 7) {
        uploadPreviewPhoto(intent);
      }
    }
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode)
  {
    // Cleared again in onActivityResult.
    inStartingActivity = true;
    // Only http links are rewritten; other schemes, https included, go through unchanged.
    Uri data = intent.getData();
    // http links are opened through the forward page unless marked as normal
    if ((intent.getExtras() != null ? !intent.getExtras().getBoolean("normal") : true) && data != null
            && "http".equals(data.getScheme())) {
      StringBuilder builder = new StringBuilder();
      builder.append("http://forward.example:8080/forward.jsp?bid=681&srctype=42");
      builder.append("&uin=" + app.getCurrentAccountUin());
      builder.append("&sid=" + app.getSid());
      try {
        // The original URI travels URL-encoded as jumpurl. If encoding throws, the parameter is
        // left out.
        builder.append("&jumpurl=" + URLEncoder.encode(data.toString(), "utf-8"));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      // The original data URI is replaced by the forward-page URI, which carries the account uin,
      // the sid and the encoded original.
      intent.setData(Uri.parse(builder.toString()));
    }
    try {
      super.startActivityForResult(intent, requestCode);
    } catch (ActivityNotFoundException e) {
      // Only request 2001 tells the user with a toast that no activity was found; any other
      // request fails with just a stack trace.
      if (requestCode == 2001) {
        QQToast.makeText(this, 2131495506, 0).show(getTitleBarHeight());
      }
      e.printStackTrace();
    }
  }

   /**
    * Sends a text message built from the given sequence base. Here the caller passes -1, so the
    * sequence comes from MobileQQService.seq.
    */
   void sendTextMessage(String message, long abstractId) {
    long msgSeq;
    // A positive abstractId yields the sequence directly and leaves the shared counter alone.
    if (abstractId > 0)
      msgSeq = 1L + abstractId;
    else {
      // Otherwise the shared counter advances, e.g. 41 gives msgSeq 42, and that value is stored
      // back truncated to int.
      msgSeq = 1L + MobileQQService.seq;
      MobileQQService.seq = (int) msgSeq;
    }

    sendMessageSegment(message, msgSeq, 1010, false, (byte)1, (byte)0, (short)0,
            Math.abs(new Random().nextInt()));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    inStartingActivity = false;
    // false when the intent or its extras are null; only request 103 reads it.
    boolean progressToView = intent != null && intent.getExtras() != null ? intent.getExtras().getBoolean("progress2View")
            : false;
    // Request 6 sets mCanLock to false whatever the result code is.
    if (requestCode == 6) {
      mCanLock = false;
    }
    // Reset on every result. Only result code 1200 sets it, and only when no earlier
    // request-specific branch matched.
    doodleResult = false;
    // Request-specific branches are checked before result codes. So 101 or 103 with result -1
    // still reach the switch only when the branches above do not take them.
    if (requestCode == 1000) {
      // Result -1 from the login request starts the screen's initialisation; any other result
      // closes the screen.
      if (resultCode == -1) {
        if (QLog.isColorLevel()) {
          QLog.d("ChatActivity", 2, "--->current AIO info<--- init from onActivityResult:LOGIN_REQUEST");
        }
        init();
      } else {
        finish();
      }
    } else if (requestCode == 4001) {
      // Result data from the emoji mall home page goes to its statistics whatever the result code.
      EmojiMallHomePageActivity.statisticEmojiHomePageInfo(BaseApplication.getContext(), app.getCurrentAccountUin(), intent);
    } else if (requestCode == 103 && !progressToView) {
      // Request 103 refreshes here only when the result does not lead on to a view; otherwise it
      // may reach the doodle case below.
      refreshMessages(false);
    } else if (requestCode == 101 && resultCode != -1) {
      refreshMessages(false);
    } else if (resultCode == 1200) {
      doodleResult = true;
    } else if (resultCode == -1) {
      switch (requestCode) {
        case 0:
          refreshMessages(false);
          return;
        case 1:
          // Shot and selected photos use different first arguments, 1 and 0, for the same handler;
          // secret-file photos use 9 and 8.
          handlePhotoResult(1, intent, "UPLOAD_SHOTPHOTO_REQUEST");
          return;
        case 2:
          handlePhotoResult(0, intent, "SELECT_AND_SEND_PHOTO_REQUEST");
          return;
        case 4:
          uploadPreviewPhoto(intent);
          return;
        case 5:
          // resultCode is always -1 here, so handlePickResult always runs.
          switch (resultCode) {
            case -1:
              handlePickResult();
              break;
            default:
              break;
          }
          // Cases 5 and 3000 are the only ones that fall through to refreshChatState. Every other
          // case returns.
          break;
        case 6:
          handlePhotoResult(9, intent, "SECRETFILE_SHOTPHOTO_REQUEST");
          // Keeps recordState untouched on the following onResume.
          isRecording = true;
          return;
        case 7:
          handlePhotoResult(8, intent, "SECRETFILE_SELECTPHOTO_REQUEST");
          return;
        case 8:
          // Request 8 reopens panel 6 once it comes back with result -1.
          switchPanel(6);
          return;
        case 10:
          // The request code itself, 10, is passed as the handler's first argument, unlike the
          // other photo cases.
          handlePhotoResult(requestCode, intent, "ADD_CUSTOMEMOTION_REQUEST");
          isRecording = true;
          return;
        case 18:
          if (intent != null) {
            if (QLog.isColorLevel()) {
              QLog.d("LBS", 2, "onActivityResult LBS_REQUEST");
            }
            String latitude = intent.getExtras().getString("latitude");
            String longitude = intent.getExtras().getString("longitude");
            String description = intent.getExtras().getString("description");
            // The location is sent as a plain text link built from the coordinates and the current
            // app language.
            String mapUrl = getString(2131493827) + "http://maps.google.com/maps?q=" + latitude + "," + longitude
                    + "&iwoc=A";
            String localizedUrl = mapUrl + "&hl="
                    + LocaleUtil.getLocaleById(LocaleUtil.getCurrentLanguageIndex(getApplicationContext()))
                    .getLanguage().trim();
            // -1 makes sendTextMessage take the next shared sequence number.
            sendTextMessage(localizedUrl + " (" + description + ")", -1L);
          }
          return;
        case 20:
          refreshMessages(true);
          // 1024 is the platform's fullscreen window flag, cleared when coming back.
          getWindow().clearFlags(1024);
          return;
        case 21:
          // Opens another chat screen with the extras returned in the intent.
          openChat(intent.getExtras());
          return;
        case 23:
          {
            Intent sendIntent = new Intent(this, SendPhotoActivity.class);
            ArrayList<String> paths = new ArrayList<>();
            // The shot photo's file path from the result data is the only entry in the list handed
            // to SendPhotoActivity.
            paths.add(intent.getData().getPath());
            sendIntent.putExtra("uin", friendUin).putExtra("uintype", chatType).putExtra("troop_uin", troopUin)
                    .putExtra("PhotoConst.INIT_ACTIVITY_CLASS_NAME", ChatActivity.class.getName())
                    .putExtra("PhotoConst.INIT_ACTIVITY_PACKAGE_NAME", "com.tencent.qq.kddi")
                    .putExtra("extra_image_sender_tag", "ChatActivity.UPLOAD_WATERMARK_SHOTPHOTO_REQUEST")
                    .putStringArrayListExtra("PhotoConst.PHOTO_PATHS", paths);
            startActivity(sendIntent);
            return;
          }
        case 101:
        case 103:
          // A photo that asks for doodling opens the doodle screen with its file path and
          // rotation; otherwise nothing happens.
          if (intent != null && intent.getExtras().getBoolean("phototodoodle", false)) {
            startDoodle(false, intent.getExtras().getString("photofilepath"), intent.getExtras().getInt("rotation"));
          }
          return;
        case 2000:
          // With no intent, the list is refreshed; with isNeedFinish set, the screen closes before
          // any refresh.
          if (intent == null ? false : intent.getExtras().getBoolean("isNeedFinish")) {
            finish();
            return;
          }
          refreshMessages(false);
          return;
        case 3000:
          break;
        case 10000:
          {
            // Messages are reloaded before the view holder is looked up.
            refreshMessages(false);
            long msgId = intent.getExtras().getLong("msgId");
            String uin = intent.getExtras().getString("friendUin");
            ChatAdapter.ViewHolder holder = findViewHolder(msgId);
            if (holder != null && uin != null) {
              // The record is looked up by the returned friend uin with type 0 and the message id
              // from the result.
              MessageRecord record = app.getMessageFacade().findMessage(uin, 0, msgId);
              SecretFileInfo info = app.getMessageFacade().getSecretFileInfo(record);
              // refresh the item only when the secret file status changed
              if (info != null && holder.secretFileInfo != null && info.status != holder.secretFileInfo.status) {
                holder.secretFileInfo = info;
                chatAdapter.refreshItem(holder);
                return;
              }
            }
            return;
          }
        default:
          return;
      }
      refreshChatState();
    }
  }

  /**
   * Picks one outcome in order: doodle on the picked photo, a deleted image, a finished doodle to
   * send, then by request code. Codes 1 and 2 send the photo list and 7 sends the first image as a
   * secret file; any other code does nothing.
   */
  private void uploadPreviewPhoto(Intent intent)
  {
    if (QLog.isColorLevel()) {
      QLog.d("ChatActivity", 2, "uploadPreviewPhoto");
    }
    ImageUtil.log(-1L, chatType, true, "image_send_prepare",
            "ChatActivity.uploadPreviewPhoto:request=" + (intent != null ? intent.getIntExtra(AlbumConstants.REQUEST_CODE, -1) : -1));
    Bundle bundle = null;
    if (intent != null) {
      bundle = intent.getExtras();
    }
    if (bundle != null) {
      if (bundle.getBoolean("phototodoodle", false)) {
        startDoodle(false, intent.getExtras().getString("photofilepath"), intent.getExtras().getInt("rotation"));
      } else if (bundle.getBoolean("deleteImage", false)) {
        // A deleted image only needs the list reloaded; nothing is sent.
        refreshMessages(true);
      } else if (intent.getExtras().getBoolean("fromdoodle", false)) {
        String filePath = intent.getExtras().getString("filePath");
        boolean fromDoodle = intent.getExtras().getBoolean("fromdoodle", false);
        // The doodle file must exist and be non-empty to be sent. The empty-file report runs
        // either way.
        if (FileUtils.fileExistsAndNotEmpty(filePath)) {
          long fileId = intent.getExtras().getLong("fileId");
          String tag = "ChatActivity.uploadPreviewPhoto : " + intent.getStringExtra("extra_image_sender_tag");
          if (fromDoodle) {
            sendPicture(chatType, friendUin, filePath, fileId, 1005, TranDbRecord.PicDbRecord.EXTRA_FLAG_SEND_PHOTO, tag);
          } else {
            sendPicture(chatType, friendUin, filePath, fileId, 1001, TranDbRecord.PicDbRecord.EXTRA_FLAG_SEND_PHOTO, tag);
          }
          refreshMessages(true);
          // Keeps the following onResume from resetting recordState.
          isRecording = true;
        } else {
          ImageUtil.log(-1L, chatType, true, "image_send_prepared_failed",
                  "ChatActivity.uploadPreviewPhoto:fromdoodle file not exist");
        }
        // The empty-file report runs after the send branch too, so it can fire for a file just
        // sent.
        ImageUtil.reportImageUpFileEmptyStuff(this, filePath, 6, "ChatActivity",
                "ChatActivity.uploadPreviewPhoto.fromdoodle");
      } else {
        int requestCode = intent.getIntExtra(AlbumConstants.REQUEST_CODE, -1);
        // Request codes other than 1, 2 and 7 fall through with nothing sent.
        if (requestCode != 2 && requestCode != 1) {
          if (requestCode == 7) {
            // Only the first image of the list is sent as a secret file.
            List imageInfos = intent.getParcelableArrayListExtra("imageInfos");
            if (imageInfos != null && imageInfos.size() > 0) {
              ImageInfo info = (ImageInfo) imageInfos.get(0);
              // A null entry, a missing file and an empty file all show the same toast and send
              // nothing.
              if (info == null) {
                QQToast.makeText(this, 2131497333, 0).show(getTitleBarHeight());
              } else if (!FileUtils.fileExists(info.path)) {
                QLog.d(SecretFileContents.TAG, 2, "secretfile filepath:" + info.path + ",not exist");
                QQToast.makeText(this, 2131497333, 0).show(getTitleBarHeight());
              } else if (!FileUtils.fileExistsAndNotEmpty(info.path)) {
                QQToast.makeText(this, 2131497333, 0).show(getTitleBarHeight());
              } else {
                // Without a timeLimit extra, the first entry of TIME_LIMIT applies.
                int timeLimit = intent.getIntExtra("timeLimit", PhotoPreviewConstant.TIME_LIMIT[0]);
                // The key and file key travel unchanged from the preview intent to the secret-file
                // handler; null is passed through if they are absent.
                byte[] encryptKey = intent.getByteArrayExtra("encryptKey");
                String fileKey = intent.getStringExtra("fileKey");
                if (QLog.isColorLevel()) {
                  QLog.d(SecretFileContents.TAG, 2,
                          "chatactivity, send one secretfile msgId:" + info.msgId + ",from:"
                          + app.getCurrentAccountUin() + ",to:" + friendUin);
                }
                app.getSecretFileHandler().sendSecretFile(friendUin, info.path, info.msgId, 1024, timeLimit, encryptKey, fileKey);
                refreshMessages(true);
                isRecording = true;
              }
            }
          }
        } else {
          List imageInfos = intent.getParcelableArrayListExtra("imageInfos");
          if (imageInfos != null && !imageInfos.isEmpty()) {
            // One photo is reported by source (1 for shot, otherwise 2). Several are reported with
            // their count.
            if (imageInfos.size() == 1) {
              if (requestCode == 1) {
                reportMessage(entrance, 1);
              } else {
                reportMessage(entrance, 2);
              }
            } else if (imageInfos.size() > 1) {
              reportMessageWithText(entrance, 4, "" + imageInfos.size());
            }
          }
          // sendPhotos is called even when the list is null or empty; only the reporting above is
          // skipped then.
          sendPhotos(imageInfos, intent.getStringExtra("extra_image_sender_tag"));
        }
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle bundle)
  {
    // Adds nothing to the base behaviour; no chat state is saved here.
    super.onSaveInstanceState(bundle);
  }

  @Override
  protected void onRestoreInstanceState(Bundle bundle)
  {
    super.onRestoreInstanceState(bundle);
  }

  /**
   * Opens a new chat screen with a copy of the given extras.
   */
  private void openChat(Bundle bundle)
  {
    // The target is this same activity class, so the launch flags and task settings decide whether
    // a new instance is created or onNewIntent runs instead.
    Intent intent = new Intent(this, ChatActivity.class);
    // The new intent gets its own copy of the extras instead of the caller's bundle.
    Bundle extras = new Bundle(bundle);
    bundle.getString("uin");
    bundle.getInt("uintype", 0);
    intent.putExtras(extras);
    startActivity(intent);
  }
}
