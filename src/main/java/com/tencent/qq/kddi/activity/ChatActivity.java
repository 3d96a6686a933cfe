/*
 * Runs one chat conversation. The peer is fixed by friendUin and chatType from the launching
 * intent, and messages come from a database cursor that a background refresh thread reloads when
 * refreshState is set and the thread object is notified. Each row is drawn through a
 * ChatItemHolder by the load and apply methods for text, location, image and voice items. Outgoing
 * text goes through sendMessageInternal and dispatchSend, with timed retries when the network is
 * up; images, custom emoticons and voice recordings are first stored as a local MessageRecord and
 * then handed to the transfer controller. Voice playback shares playingUrl, mediaPlayer, the
 * proximity sensor and autoPlayManager, so the play and stop methods redraw the affected visible
 * rows after changing playingUrl. Order matters at startup: onCreate builds the views, then either
 * starts the session at once or waits for the login result, and only startChatSession registers
 * observers, starts the refresh thread and reads the intent.
 */
package com.tencent.qq.kddi.activity;

import ActionMsg.MsgBody;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.adapter.EmoWindowAdapter;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.app.LBSObserver;
import com.tencent.qq.kddi.app.MessageObserver;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.QQMessageFacade;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.CustomEmotionData;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.drawable.ChatBackgroundDrawable;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.MobileQQService;
import com.tencent.qq.kddi.service.accost.AccostUtil;
import com.tencent.qq.kddi.service.message.EmoWindow;
import com.tencent.qq.kddi.service.message.MessageCache;
import com.tencent.qq.kddi.service.message.MessageUtil;
import com.tencent.qq.kddi.service.message.remote.MessageRecordInfo;
import com.tencent.qq.kddi.service.message.storage.StorageMessage;
import com.tencent.qq.kddi.service.storageutil.StorageManager;
import com.tencent.qq.kddi.streamtransfile.AutoPlayItem;
import com.tencent.qq.kddi.streamtransfile.AutoPlayManger;
import com.tencent.qq.kddi.transfile.BaseTransProcessor;
import com.tencent.qq.kddi.transfile.BuddyTransfileProcessor;
import com.tencent.qq.kddi.transfile.LbsTransfileProcessor;
import com.tencent.qq.kddi.transfile.TransFileController;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;
import com.tencent.qq.kddi.transfile.TransfileUtile;
import com.tencent.qq.kddi.transfile.group.GroupTransFileProcessor;
import com.tencent.qq.kddi.util.BitmapManager;
import com.tencent.qq.kddi.utils.ImageUtil;
import com.tencent.qq.kddi.utils.ProximitySensor;
import com.tencent.qq.kddi.utils.Recorder;
import com.tencent.qq.kddi.utils.SendMessageHandler;
import com.tencent.qq.kddi.utils.httputils.IProcessor;
import com.tencent.qq.kddi.utils.httputils.PkgTools;
import com.tencent.qq.kddi.widget.CustomAlertDialog;
import com.tencent.qq.kddi.widget.EmoView;
import com.tencent.qq.kddi.widget.Workspace;
import com.tencent.video.service.VideoCtrlInterface;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Timer;
import java.util.TreeMap;

import unnamed.OptionsButtonClickListener;
import unnamed.PanelItemClickListener;
import unnamed.SendRetryTask;
import unnamed.ChatMessageObserver;
import unnamed.DeleteConfirmListener;
import unnamed.ChatLbsObserver;
import unnamed.LocationImageThread;
import unnamed.PanelAdapter;
import unnamed.ImageDownloadTask;
import unnamed.PttDownloadTask;
import unnamed.ItemClickListener;
import unnamed.InputTouchListener;
import unnamed.EmoClickListener;
import unnamed.LocationClickListener;
import unnamed.PlayCompletionListener;
import unnamed.PlayErrorListener;
import unnamed.ProximityCallback;
import unnamed.PttCompletionListener;
import unnamed.MessageUpdateTask;
import unnamed.RefreshThread;
import unnamed.ChatTransProcessorHandler;
import unnamed.ListTouchListener;
import unnamed.InputEditorActionListener;
import unnamed.ChatGestureListener;
import unnamed.EmoItemClickListener;
import unnamed.CustomEmoItemClickListener;
import unnamed.CustomEmoLongClickListener;
import unnamed.EmoFocusChangeListener;
import unnamed.CustomEmoDialogListener;
import unnamed.ChatHandler;
import unnamed.OptionMenuClickListener;
import unnamed.OptionMenuPrepareListener;
import unnamed.RecordTouchListener;
import unnamed.RecordErrorTask;
import unnamed.PttHandler;
import unnamed.PttTimerHandler;
import unnamed.ChatMessageAdapter;
import unnamed.CustomEmoAdapter;
import unnamed.DrawableCacheEntry;
import unnamed.ChatItemHolder;

/**
 * Registered with the message facade as an Observer in startChatSession and removed in onDestroy;
 * as a click listener it serves the header, panel toggle, face button, banner and send button
 * through onClick.
 */
public class ChatActivity extends IphoneTitleBarActivity implements View.OnClickListener, Observer
{
  private static final String TAG = "ChatActivity";
  private static final boolean DEBUG_LOG = false;

  private static final String QQ_FORWARD_URL = "http://forward.example:8080/forward.jsp?bid=681&srctype=42";
  /**
   * The location case in onActivityResult puts this same text in front of the map link, while
   * loadLocationItem recognizes location messages by the map link alone, so the prefix plays no
   * part in that detection.
   */
  public static final String LOCATION_MSG_PREFIX = "我在这里，点击查看：";
  /**
   * Format template with six %s slots: the map center's latitude and longitude, the image width
   * and height, then the marker's latitude and longitude.
   */
  public static final String GOOGLEMAP_STATIC_API = "http://ditu.google.cn/maps/api/staticmap?center=%s,%s&zoom=14&size=%sx%s&sensor=false&&markers=color:red|%s,%s";

  /**
   * Counted in characters of the typed text, before emoticon symbols are turned into codes;
   * sendTextFromInput refuses anything longer with a toast and leaves the input untouched, so 401
   * characters are refused while 400 are sent.
   */
  private static final int MAX_SEND_MESSAGE_LENGTH = 400;

  private MessageObserver messageObserver = new ChatMessageObserver(this);
  LBSObserver lbsObserver = new ChatLbsObserver(this);
  /**
   * startRecording and ensurePttOverlay post message 0 to both pttHandler and pttTimerHandler
   * after 500 ms and PTT_COUNT to pttTimerHandler after 50 000 ms; stopRecording posts
   * PTT_WINDOW_DISMISS 500 ms after a too-short recording, and notifyPttDeleted posts
   * PTT_WINDOW_REFRESH after 200 ms. PTT_RECORDING has the value 0 that is posted as a literal.
   */
  private static final int PTT_COUNT = 1;
  private static final int PTT_RECORDING = 0;
  private static final int PTT_WINDOW_DISMISS = 2;
  private static final int PTT_WINDOW_REFRESH = 3;

  /**
   * Request codes given to startActivityForResult and matched in onActivityResult. LOGIN_REQUEST,
   * VIEW_PROCESS and VIEW are checked before the general result test; the others are handled only
   * on RESULT_OK (-1).
   */
  public static final int ENTER_HISTORY_REQUEST = 0;
  public static final int UPLOAD_SHOTPHOTO_REQUEST = 1;
  public static final int UPLOAD_LOCALPHOTO_REQUEST = 2;
  public static final int UPLOAD_PREVIEWPHOTO_REQUEST = 4;
  public static final int INFO_FRIEND_CODE = 100;
  public static final int LBS_REQUEST = 18;
  public static final int DOODLE_REQUEST = 102;
  public static final int UPLOAD_QZONE_LOACALPHOTO_REQUEST = 13;
  public static final int UPLOAD_QZONE_SHOTPHOTO_REQUEST = 15;
  public static final int UPLOAD_QZONE_PHOTO_VIEW_REQUEST = 14;
  public static final int SELECT_CHAT_BACKGROUND_REQUEST = 16;
  public static final int VIDEO_REQUEST = 20;
  public static final int SNAPSHOT_CHAT_BACKGROUND_REQUEST = 17;
  /**
   * A result code, not a request code: onActivityResult compares it with resultCode for any
   * request not handled earlier and then sets cancelFlag, which makes applyTransferState show the
   * status icon instead of progress for statuses 1000 to 1002.
   */
  public static final int CANCEL_SEND_PHOTO = 1200;
  public static final int LOGIN_REQUEST = 1000;
  public static final int REUPLOAD = 9;
  public static final int DOWNLOADING = 5;
  public static final int DOWNLOAD_FINISHED = 6;
  public static final int UPLOADING = 7;
  public static final int UPLOAD_FINISHED = 8;
  public static final int VIEW = 101;
  public static final int VIEW_PROCESS = 103;
  /**
   * handleIntent reads this extra and then removes it from the intent, so a draft is put in the
   * input box once and a later read of the same intent finds nothing.
   */
  public static final String EXTRA_INPUT_TEXT = "input_text";
  /**
   * Path chosen by startRecording; stopRecording sends this file and rewrites its record, so it
   * must not change between the two calls.
   */
  public String pttFilePath;
  public RelativeLayout pttOverlay;
  /**
   * cancelPttTimer and removePttOverlay cancel it, purge its queue and set it to null, so each use
   * needs a new Timer.
   */
  public Timer countdownTimer;
  public ProgressBar pttProgress;
  public RelativeLayout pttPopup;
  public View headerView;
  public ImageView pttIcon;
  private TextView friendCountText;
  /**
   * Created from the first cursor in updateMessageList; later cursors are swapped in with
   * changeCursor, and onDestroy closes whichever cursor it holds last.
   */
  public CursorAdapter messageAdapter;
  public EditText inputEdit;
  private ImageButton faceButton;
  public Button sendButton;
  public Recorder recorder;
  public WindowManager windowManager;
  /**
   * Together with chatType this selects the conversation: the message table, read marks, send
   * routing and transfer keys all use the pair. onNewIntent compares it with the new intent's uin
   * to decide whether to reload.
   */
  public String friendUin;
  /**
   * Routing value read by dispatchSend, sendTransferFile, openProfile and both option menus; the
   * code here acts on 0, 1, 1001, 1003 and 2000, and showOptionsMenu treats 1000 to 1003 as one
   * group.
   */
  public int chatType;
  /**
   * Read only by dispatchSend when the uin is the literal "grpTemp", where it is passed to
   * createGrp.
   */
  private long[] grpTempUins;
  public TextView pttTipText;
  /**
   * Set from the long-pressed view's tag in onCreateContextMenu and read by the context cases of
   * onMenuItemSelected, so those cases act on the last bubble that opened a menu.
   */
  private ChatItemHolder contextItem;
  private ChatBackgroundDrawable backgroundDrawable;
  /**
   * Volatile because update can run on the thread that notifies observers; it is written there
   * when a message for another conversation arrives while the screen is resumed.
   */
  public volatile QQMessageFacade.Message latestMessage;
  /**
   * Path-keyed drawables shared by image and location rows. cacheDrawable removes the first key
   * when the map has more than 15 entries, so it holds at most 16; since a TreeMap orders by key,
   * the removed entry is the lowest path in string order, not the oldest. onPause and a
   * conversation switch clear it.
   */
  public final TreeMap drawableCache = new TreeMap();
  public PowerManager.WakeLock wakeLock;
  private Animation blinkAnimation;
  private GestureDetector gestureDetector;
  private MediaPlayer mediaPlayer;
  private AnimationDrawable animDrawable;
  private Drawable placeholderDrawable;
  /**
   * Static and set in onCreate from the display metrics; the row methods multiply dp values by it.
   */
  public static float mDensity;

  public View topBanner;

  public ImageButton panelToggle;
  public EmoView emoView;
  public GridView panelGrid;
  public ListView messageList;
  private TextView titleText;
  public Uri photoUri;
  public Toast toast;
  /**
   * One slot per cursor row: the time to label that row with, or 0 when no label is shown.
   * updateMessageList grows it to the row count but never shrinks it, and a conversation switch
   * zeroes every slot.
   */
  public long[] timeStamps = new long[60];
  public AlertDialog itemDialog;
  private boolean cancelFlag;
  /**
   * Keys of location images being fetched; Set.add returns false for a key already present, so
   * loadLocationImage starts one LocationImageThread per key.
   */
  public Set loadingLocations = new HashSet();
  public Button floatingPreview = null;
  /**
   * Tracks voice messages by message id for continuous playback; lastPlayedId holds the id last
   * played, and -1 stops playNextAutoItem from looking further.
   */
  public final AutoPlayManger autoPlayManager = new AutoPlayManger();
  /**
   * Path of the voice message now playing, or null. applyMediaState compares each row's url with
   * it to decide whether to draw the playing animation, so the play and stop methods change it
   * before redrawing rows.
   */
  public String playingUrl;
  public long pttId;
  public boolean pendingFlag = false;
  /**
   * Reset to 10 each time removePttOverlay takes the overlay down.
   */
  public int pttCountdown = 10;
  private int pttMaxSeconds = 60;
  /**
   * Values loadVoiceItem recognizes in a sent voice item's fileSize: -1 is shown as status 1005,
   * -2 as 1001 and -3 as 1003. startRecording and the voice resend pass -2 into saveSendRecord2,
   * and updatePttRecord writes -3 once a recording is sent.
   */
  private static final int PTT_SIZE_SATUTS_ERROR = -1;
  private static final int PTT_SIZE_ANIM_START = -2;
  private static final int PTT_SIZE_FAKE_FINISH = -3;
  private final int modeOne = 1;
  private final int modeTwo = 2;
  /**
   * Refresh request read by the refresh thread: requestRefresh writes 3 when forced and 2
   * otherwise, markIdle writes 1, and update also writes 1. It starts at 0, and onNewIntent skips
   * its same-conversation refresh while it is still 0. Volatile because the UI thread and the
   * refresh thread both touch it.
   */
  public volatile byte refreshState;
  public View.OnClickListener itemClickListener = new ItemClickListener(this);

  public View.OnClickListener emoClickListener = new EmoClickListener(this);
  public static final int MSG_DEL_FRIEND = 16711681;
  public int emoCount;
  public ProximitySensor proximitySensor = null;
  public CustomAlertDialog optionsDialog = null;
  /**
   * Read from the default preferences on every onResume; when true the keyboard shows a send
   * action for the input box.
   */
  private boolean imeEnterSend;
  private int reservedA;
  private int reservedB;
  /**
   * Requested orientation saved by setOrientationLock(false) and put back by
   * setOrientationLock(true).
   */
  private int savedOrientation;
  /**
   * Hold-to-record handler for the send button; setInputMode installs it in voice mode and removes
   * it in text mode.
   */
  private View.OnTouchListener sendTouchListener = new RecordTouchListener(this);
  public Handler pttHandler = new PttHandler(this);

  public Handler pttTimerHandler = new PttTimerHandler(this);

  private AdapterView.OnItemClickListener panelItemClick = new PanelItemClickListener(this);
  private BaseAdapter panelAdapter = new PanelAdapter(this);
  public ProgressDialog progressDialog;
  public View.OnClickListener locationClickListener = new LocationClickListener(this);

  private MediaPlayer.OnCompletionListener completionListener = new PlayCompletionListener(this);
  private MediaPlayer.OnErrorListener errorListener = new PlayErrorListener(this);

  /**
   * Started once in startChatSession; requestRefresh and onResume wake it by notifying on this
   * thread object, which needs a synchronized block on the same object.
   */
  private Thread refreshThread = new RefreshThread(this);
  private TransProcessorHandler transHandler = new ChatTransProcessorHandler(this);

  private View.OnTouchListener listTouchListener = new ListTouchListener(this);
  private GestureDetector.SimpleOnGestureListener gestureListener = new ChatGestureListener(this);
  /**
   * Reused on every touch in dispatchTouchEvent, which fills it with the list's visible area.
   */
  Rect visibleRect = new Rect();
  private Handler qqHandler = new ChatHandler(this);
  public int emoCustomCount;
  /**
   * Custom emoticon flow: pickCustomEmo opens the image picker with request 10, handlePhotoResult
   * sends that image to the preview with request 11, and a confirmed preview is saved by case 11
   * of onActivityResult. A viewer result whose requestType extra is 12 is handled in the VIEW
   * case.
   */
  public static final int ADD_CUSTOMEMOTION_REQUEST = 10;
  public static final int ADD_CUSTOMEMOTION_FFROM_DOWNlOAD=12;
  public static final int ADD_CUSTOMEMOTION_PREVIEW=11;

  /**
   * Sizes the chat background to the whole display. onResume and restoreChatBackground call it
   * right after creating the drawable, and onConfigurationChanged calls it again so a rotation
   * swaps width and height; with no background set it does nothing.
   */
  private void applyChatBackground()
  {
  	if (backgroundDrawable != null)
  	{
	    int i = getWindowManager().getDefaultDisplay().getHeight();
	    int j = getWindowManager().getDefaultDisplay().getWidth();
	
	    Rect drawableDisplayRect = new Rect(0, 0, j, i);
	    QLog.v("chatbg", "rect width = " + drawableDisplayRect.width() + " rect height = " + drawableDisplayRect.height());
	    backgroundDrawable.setDisplayRect(drawableDisplayRect);
  	}
  }

  private void setupTitleBar()
  {
    // setTitle is overridden to write only to this view, so it must be found before any title is
    // set.
    titleText = ((TextView)findViewById(2131558548));
    // The left view is kept as the unread counter only when its text is exactly the resource label
    // checked below; otherwise friendCountText is null and refreshFriendCount leaves the left view
    // alone.
    friendCountText = ((TextView)leftView);
    String text = getString(2131361889);
    if (!text.equals(friendCountText.getText().toString())) friendCountText = null;
    // The right title view becomes the options button, with an icon on its left and
    // showOptionsMenu behind it.
    TextView historyBtn = (TextView)this.rightView;
    historyBtn.setVisibility(0);
    historyBtn.setCompoundDrawablesWithIntrinsicBounds(2130838751, 0, 0, 0);
    historyBtn.setOnClickListener(new OptionsButtonClickListener(this));
  }

  /**
   * Loads the conversation named by the intent. Precondition: inputEdit and titleText already
   * exist, since this writes the title and the draft text.
   */
  private void handleIntent(Intent paramIntent)
  {
    String callingUin = paramIntent.getStringExtra("account");
    // An intent for another logged-in account is refused: with account "B" while the current uin
    // is "A", the screen finishes and shows a toast naming "B". A missing account extra is
    // accepted.
    if ((callingUin == null) || (app.getCurrentUin().equals(callingUin))) {
      this.friendUin = paramIntent.getStringExtra("uin");
      this.chatType = paramIntent.getIntExtra("uin type", -1);
      String title = paramIntent.getStringExtra("uin name");

      // A blank or whitespace-only name falls back to the uin.
      if ((title == null) || (title.trim().length() == 0)) title = this.friendUin;

      setTitle(title);
      // Marks the conversation read in the facade before refreshFriendCount below reads the unread
      // count.
      app.getMessageFacade().markAsRead(this.friendUin, this.chatType);

      String inputText = paramIntent.getStringExtra("input_text");
      // Removing the extra makes the draft a one-time value for this intent object.
      paramIntent.removeExtra("input_text");
      this.inputEdit.setText(inputText);

      refreshFriendCount();
      // Forced refresh of the message list once the conversation is set.
      requestRefresh(true);
    }
    else {
      finish();
      // Duration 1 is Toast.LENGTH_LONG.
      Toast.makeText(this, getString(2131361864) + callingUin, 1).show();
    }
  }

  /**
   * Builds the views and listeners, then either starts the session or first asks for a login.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    System.currentTimeMillis();
    // The layout must be in place before the findViewById calls that follow.
    setContentView(2130903058);

    setupTitleBar();

    this.messageList = ((ListView)findViewById(2131558494));
    this.messageList.setOnTouchListener(this.listTouchListener);

    // The header row sits above the messages at list position 0; its child opens the chat history
    // through onClick, and updateMessageList hides it when the cursor has no rows.
    this.headerView = getLayoutInflater().inflate(2130903082, null);
    this.messageList.addHeaderView(this.headerView);
    this.headerView.findViewById(2131558606).setOnClickListener(this);

    this.panelGrid = ((GridView)findViewById(2131558496));
    this.panelGrid.setOnItemClickListener(this.panelItemClick);

    this.inputEdit = ((EditText)findViewById(2131558499));
    this.inputEdit.setOnTouchListener(new InputTouchListener(this));
    this.inputEdit.setOnEditorActionListener(new InputEditorActionListener(this));
    this.sendButton = ((Button)findViewById(2131558500));
    // Set here but removed again by setInputMode(false) below, which switches the button to click
    // handling for text mode.
    this.sendButton.setOnTouchListener(this.sendTouchListener);
    this.panelToggle = ((ImageButton)findViewById(2131558498));
    this.panelToggle.setOnClickListener(this);
    this.faceButton = ((ImageButton)findViewById(2131558497));
    this.faceButton.setOnClickListener(this);
    // The screen starts in text mode.
    setInputMode(false);
    this.topBanner = findViewById(2131558495);
    this.topBanner.setOnClickListener(this);

    // Repeat count -1 is Animation.INFINITE and repeat mode 2 is REVERSE, so the animation runs
    // forward and back without end, two seconds each way; applyMediaState attaches it to voice
    // bubbles in loading states.
    this.blinkAnimation = AnimationUtils.loadAnimation(this, 17432577);
    this.blinkAnimation.setRepeatCount(-1);
    this.blinkAnimation.setDuration(2000L);
    this.blinkAnimation.setRepeatMode(2);
    // Fed only from dispatchTouchEvent, and only for touches inside the list's visible rect.
    this.gestureDetector = new GestureDetector(this.gestureListener);

    mDensity = getResources().getDisplayMetrics().density;

    // With no account the login screen is started with request 1000 and flag 262144
    // (FLAG_ACTIVITY_NO_USER_ACTION); onActivityResult then starts the session on RESULT_OK or
    // finishes on anything else.
    if (app.getCurrentAccount() == null)
    {
      startActivityForResult(new Intent("com.tencent.qq.kddi.action.LOGIN").addFlags(262144), 1000);
    }
    else
    {
      startChatSession();
    }
  }

  /**
   * Thread.start may be called only once per thread, so this must run at most once per activity;
   * onCreate and the login result are its only callers here.
   */
  private void startChatSession() {
    app.getMessageFacade().addObserver(this);

    this.refreshThread.start();

    // With no signature stored, a request for one is sent at session start.
    if (app.getSigInfo().signature == null)
    {
      MessageUtil.sendGetSig(app.getMessageService(), app.getActionListener(), app.getCurrentUin(), 1, AppSetting.APP_ID, (byte)4);
    }
    this.autoPlayManager.lastMsgTime = MessageCache.getMessageCorrectTime();

    // The transfer handler gets these three processor classes in its list before it is registered
    // with addHandler.
    Class[] processorClasses = { LbsTransfileProcessor.class, BuddyTransfileProcessor.class, GroupTransFileProcessor.class };
    for (int i = 0; i < processorClasses.length; i++) {
      this.transHandler.processorClasses.add(processorClasses[i]);
    }
    addHandler(this.transHandler);
    // Registered under this class so other code can look it up by class, the same way
    // notifyContactsUnread finds the contact screen's handler.
    QQAppInterface.setHandler(ChatActivity.class, this.qqHandler);
    // Runs after the facade observer and the refresh thread are set up, so the requestRefresh
    // inside handleIntent can wake the thread.
    handleIntent(getIntent());

    addObserver(this.lbsObserver);
    addObserver(this.messageObserver);
  }
  /**
   * Releases what onCreate and startChatSession set up: the player, the adapter's cursor,
   * auto-play items, the observers and the transfer handler.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    this.backgroundDrawable = null;

    if (this.mediaPlayer != null)
    {
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
    if (this.messageAdapter != null)
    {
      // CursorAdapter.changeCursor closes the previous cursor when a new one arrives, so the
      // adapter's current cursor is the only one left to close.
      this.messageAdapter.getCursor().close();
    }
    this.autoPlayManager.removeAllItems();

    app.getMessageFacade().deleteObserver(this);

    removeObserver(this.lbsObserver);
    removeObserver(this.messageObserver);
    removeHandler(this.transHandler);
  }
  
  public void finish() {
    super.finish();
  }

  protected void onStart()
  {
    super.onStart();
  }

  /**
   * Leaving the screen stops any voice playback and the playing animation.
   */
  protected void onStop()
  {
    super.onStop();
    if (this.playingUrl != null) {
      stopPlayback();
    }
    if (this.animDrawable != null)
      this.animDrawable.stop();
  }

  /**
   * Applies settings that may have changed while away, the keyboard action and the chat
   * background, then wakes the refresh thread without changing refreshState.
   */
  protected void onResume()
  {
    super.onResume();

    this.imeEnterSend = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(2131361996), false);
    // 4 is EditorInfo.IME_ACTION_SEND; 0 leaves the action unspecified.
    if (this.imeEnterSend)
      this.inputEdit.setImeOptions(4);
    else {
      this.inputEdit.setImeOptions(0);
    }

    // One preferences file per logged-in uin, opened in private mode (0).
    SharedPreferences settings = getSharedPreferences("chat_background_path_" + app.getCurrentUin(), 0);
    // Keys are tried in order, so a background chosen for this friend wins over the shared
    // "chat_uniform_bg" one.
    String[] keys = { this.friendUin, "chat_uniform_bg" };
    for (String key : keys) {
      String bgUri = settings.getString(key, null);
      if (bgUri != null) {
        // The stored string "null" means the default background was chosen: the decor background
        // is cleared, the window resource is used and no later key is tried.
        if ("null".equals(bgUri)) {
          getWindow().getDecorView().setBackgroundDrawable(null);
          getWindow().setBackgroundDrawableResource(2131230720);
          break;
        }
        Bitmap bitmap = BitmapManager.decodeFile(bgUri);
        // A path that no longer decodes is skipped and the next key is tried, so a deleted
        // per-friend image falls back to the shared background.
        if (bitmap == null) continue;
        this.backgroundDrawable = new ChatBackgroundDrawable(getResources(), bitmap);
        applyChatBackground();
        getWindow().getDecorView().setBackgroundDrawable(this.backgroundDrawable);

        break;
      }
    }

    // Object.notify requires holding the object's monitor, or it throws
    // IllegalMonitorStateException.
    synchronized (this.refreshThread)
    {
      this.refreshThread.notify();
    }
  }

  protected void onPause()
  {
    super.onPause();
    // With the cache emptied, image and location thumbnails are decoded again when rows are next
    // bound.
    this.drawableCache.clear();
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // A missing uin extra is unequal to friendUin, so it takes the reload path.
    String uin = intent.getStringExtra("uin");
    // A different conversation is reloaded and the per-conversation view state reset; for the same
    // one the list is only refreshed, and only after a first refresh was requested.
    if (!this.friendUin.equals(uin))
    {
      handleIntent(intent);
      ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);
      // 8 is View.GONE.
      this.topBanner.setVisibility(8);

      setPanelVisible(false);
      this.drawableCache.clear();
      if (this.autoPlayManager != null) {
        this.autoPlayManager.removeAllItems();
      }
      // Uses the same corrected clock as startChatSession, now for the new conversation.
      this.autoPlayManager.lastMsgTime = MessageCache.getMessageCorrectTime();
      // Zeroed so time labels from the previous conversation do not appear before the next
      // updateMessageList.
      for (int i = 0; i < this.timeStamps.length; i++)
        this.timeStamps[i] = 0L;
    }
    else
    {
      if (this.refreshState != 0)
        requestRefresh(true);
    }
  }

  /**
   * Every request started through this class passes here. An http URI is replaced by the forward
   * page with the current uin and sid added and the original address encoded in jumpurl; other
   * intents pass through unchanged. An http intent therefore needs a logged-in account, since
   * getSid is read from getCurrentAccount.
   */
  public void startActivityForResult(Intent intent, int requestCode)
  {
    Uri uri = intent.getData();
    if ((uri != null) && ("http".equals(uri.getScheme())))
    {
      StringBuilder buf = new StringBuilder();
      buf.append("http://forward.example:8080/forward.jsp?bid=681&srctype=42");
      buf.append("&uin=" + app.getCurrentUin());
      buf.append("&sid=" + app.getCurrentAccount().getSid());
      try
      {
        // Every Java platform must support UTF-8, so this encode call does not fail in practice;
        // if it did, jumpurl would be left out and the rest of the address still used.
        buf.append("&jumpurl=" + URLEncoder.encode(uri.toString(), "utf-8"));
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      intent.setData(Uri.parse(buf.toString()));
    }
    super.startActivityForResult(intent, requestCode);
  }

  /**
   * Sends with subCmd 1000, where typed text goes through sendTextFromInput with -1.
   */
  private void sendTextMessage(String message)
  {
    sendMessageInternal(message, false, 0L, 1000);
  }

  /**
   * The order of the checks matters: the login result first, then 103 with any result, then 101
   * only when not RESULT_OK, then CANCEL_SEND_PHOTO for any other request, and only after that the
   * RESULT_OK cases. For example, request 101 with RESULT_OK reaches the VIEW case of the switch.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    updateLocale();
    this.panelAdapter.notifyDataSetChanged();
    // Cleared on every result, so a cancel only lasts until the next activity result.
    this.cancelFlag = false;
    if (requestCode == 1000)
    {
      if (resultCode == -1) {
        // Starts the session that onCreate deferred because no account existed.
        startChatSession();
      } else {
        finish();
      }
    } else if (requestCode == 103)
    {
      requestRefresh(false);
    }
    else if ((requestCode == 101) && (resultCode != -1))
    {
      requestRefresh(false);
    }
    else if (resultCode == CANCEL_SEND_PHOTO)
    {
      this.cancelFlag = true;
    }
    else if (resultCode == -1) {
      switch (requestCode)
      {
      case 0:
        requestRefresh(false);
        break;
      // The image picker (2), the custom emoticon picker (10) and the camera (1) all go through
      // handlePhotoResult to the preview screen.
      case 2:
      case 10:
      case UPLOAD_SHOTPHOTO_REQUEST:
        handlePhotoResult(requestCode, data);
        break;
      // A confirmed custom emoticon preview: save it, rebuild the panel and scroll to the page
      // holding the new one. The divisors 8 and 10 match the custom items per page in
      // refreshEmoPanel, so with emoCount 23 in portrait the scroll target is 23 / 10 = 2, the
      // third page.
      case 11:
        saveCustomEmo(data);
        refreshEmoPanel();
        int count = this.emoCount;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
          count /= 8;
        }
        else
        {
          count /= 10;
        }
        // The scroll acts on the flipper's last child, whose first child must be a Workspace.
        if (this.emoView != null && this.emoView.viewFlipper != null && this.emoView.viewFlipper.getChildCount() != 0)
        {
          int emoNum = this.emoView.viewFlipper.getChildCount();
          emoNum--;
          if (emoNum >= 0)
          {
            LinearLayout ll = (LinearLayout)this.emoView.viewFlipper.getChildAt(emoNum);
            if (ll != null)
            {
              Workspace workspace = (Workspace)ll.getChildAt(0);
              if (workspace != null)
              {
                workspace.scrollToScreen(count);
              }
            }
          }
        }
        break;
      // Sends the chosen place as a text message made of the location prefix, a map link with
      // latitude and longitude, and the description in parentheses; loadLocationItem later finds
      // the link in that text and draws the row as a location.
      case 18:
        QLog.d("LBS", "onActivityResult LBS_REQUEST");
        // data must carry extras here, or this throws NullPointerException.
        String latitude = data.getExtras().getString("latitude");
        String longitude = data.getExtras().getString("longitude");
        String description = data.getExtras().getString("description");
        sendTextMessage("我在这里，点击查看：" + 
          "http://maps.google.com/maps?q=" + latitude + "," + longitude + "&iwoc=A&hl=zh-CN" + " (" + description + ")");
        break;
      // Result of the photo preview or the doodle editor, both started with request 4.
      case 4:
        Bundle b = data.getExtras();
        if (b != null)
          if (b.getBoolean("phototodoodle", false))
          {
            // Choosing to doodle opens the editor with the photo path and rotation; its result
            // comes back here as request 4 again.
            int rotation = data.getExtras().getInt("rotation");
            openDoodle(false, data.getExtras().getString("photofilepath"), rotation);
          }
          else
          {
            // Unless the image was deleted in the preview, it is sent with the file id the preview
            // returned; the list is refreshed either way.
            boolean delete = b.getBoolean("deleteImage", false);
            if (!delete) {
              String filePath = data.getExtras().getString("filePath");
              long fileId = data.getExtras().getLong("fileId");
              sendTransferFile(this.chatType, this.friendUin, filePath, fileId);
            }
            requestRefresh(true);
          }
        break;
      // Result of a viewer started with request 101 that returned RESULT_OK.
      case VIEW:
        if (data != null)
        {
          if (data.getExtras().getBoolean("phototodoodle", false))
          {
            int rotation = data.getExtras().getInt("rotation");
            openDoodle(false, data.getExtras().getString("photofilepath"), rotation);
          } else if (data.getExtras().getInt("requestType", -1) == 12) {
            List list = app.getDefaultEntityManagerFactory().createEntityManager().query(CustomEmotionData.class, null, null, null);

            this.emoCount = (list == null ? 0 : list.size());
            saveCustomEmo(data);
            refreshEmoPanel();
            Toast.makeText(this, getString(2131362450), Toast.LENGTH_SHORT).show();
            requestRefresh(false);
          }
        }
        break;
      case VIDEO_REQUEST:
        requestRefresh(true);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, cleared after the video screen
        // returns.
        getWindow().clearFlags(1024);
        break;
      }

    }

  }

  /**
   * Scrolls the flipper's last page group to the page for emoCount, with the same per-page counts
   * refreshEmoPanel uses for custom emoticons: 16 emoticons in landscape give page 16 / 8 = 2.
   */
  private void updateEmoPageWidth()
  {
    int num = 10;
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      num = 8;
    }
    else
    {
      num = 10;
    }
    int count = this.emoCount / num ;
    if (this.emoView != null && this.emoView.viewFlipper != null && this.emoView.viewFlipper.getChildCount() != 0)
    {
      int emoNum = this.emoView.viewFlipper.getChildCount();
      emoNum--;
      if (emoNum >= 0)
      {
        LinearLayout ll = (LinearLayout)this.emoView.viewFlipper.getChildAt(emoNum);
        if (ll != null)
        {
          Workspace workspace = (Workspace)ll.getChildAt(0);
          if (workspace != null)
          {
            workspace.scrollToScreen(count);
          }
        }
      }
    }
  }
  /**
   * Back first closes an open emoticon panel and reports true; only when the panel is hidden does
   * it fall back to the base behaviour.
   */
  public boolean onBackEvent()
  {
    boolean onBack = false;
    if ((this.emoView != null) && (this.emoView.getVisibility() == View.VISIBLE))
    {
      this.emoView.setVisibility(View.GONE);
      onBack = true;
    }
    else
    {
      onBack = super.onBackEvent();
    }
    return onBack;
  }

  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    MenuInflater inflater = getMenuInflater();
    menu.setHeaderTitle(2131361809);

    // The long-pressed view's tag must be a ChatItemHolder; it is kept for onMenuItemSelected.
    this.contextItem = ((ChatItemHolder)v.getTag());
    switch (this.contextItem.itemType)
    {
    // Text rows: a failed send offers three actions in group 1, otherwise only copy.
    case -1:
      if ((this.contextItem.extraFlag & MessageRecordInfo.EXTRA_FLAG_SEND_FAIL) != 0)
      {
        menu.add(1, 2131559288, 0, 2131362025).setAlphabeticShortcut('d');
        menu.add(1, 2131559289, 1, 2131362026).setAlphabeticShortcut('c');
        menu.add(1, 2131559290, 2, 2131362027).setAlphabeticShortcut('r');
      } else {
        menu.add(0, 2131559289, 0, 17039361).setAlphabeticShortcut('c');
      }
      break;
    // Image rows (itemType 1) get two items in group 2 and voice rows (2) an inflated menu;
    // location rows, marked -2 by loadLocationItem, get only the header.
    case 1:
      menu.add(2, 2131559286, 0, 2131361810);
      menu.add(2, 2131559287, 1, 2131361811);
      break;
    case 2:
      inflater.inflate(2131492868, menu);
      break;
    }
  }

  /**
   * Cleared and inflated again on every call, so the profile item's title follows the current
   * chatType after onNewIntent switches conversations: 0 and 1001 each have their own label and
   * every other type shares a third.
   */
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    menu.clear();
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(2131492866, menu);
    MenuItem lookInfoItem = menu.findItem(2131559283);
    if (this.chatType == 0)
      lookInfoItem.setTitle(getString(2131361958));
    else if (1001 == this.chatType)
      lookInfoItem.setTitle(getString(2131361959));
    else {
      lookInfoItem.setTitle(getString(2131361957));
    }

    menu.findItem(2131559282);
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Shows the unread count on the left title view, capped at 999: 1500 unread shows the label with
   * "(999)", and 0 shows the label alone.
   */
  public final void refreshFriendCount()
  {
    if (this.friendCountText != null) {
      int unreadMessageCount = app.getMessageFacade().unreadCount;
      if (unreadMessageCount > 0) {
        if (unreadMessageCount > 999) unreadMessageCount = 999;

        this.friendCountText.setText(getString(2131361889) + "(" + unreadMessageCount + ")");
      }
      else {
        this.friendCountText.setText(getString(2131361889));
      }
    }
  }

  /**
   * Same lookup as in onResume, returning at the first key that gives a result.
   */
  private void restoreChatBackground()
  {
    SharedPreferences settings = getSharedPreferences("chat_background_path_" + app.getCurrentUin(), 0);
    String[] keys = { this.friendUin, "chat_uniform_bg" };
    for (String key : keys) {
      String bgUri = settings.getString(key, null);
      if (bgUri != null) {
        if ("null".equals(bgUri)) {
          getWindow().getDecorView().setBackgroundDrawable(null);
          getWindow().setBackgroundDrawableResource(2131230720);
          return;
        }
        Bitmap bitmap = BitmapManager.decodeFile(bgUri);
        if (bitmap == null) continue;
        this.backgroundDrawable = new ChatBackgroundDrawable(getResources(), bitmap);
        applyChatBackground();
        getWindow().getDecorView().setBackgroundDrawable(this.backgroundDrawable);

        return;
      }
    }
  }

  /**
   * Serves both the options menu and the context menu; the context cases act on contextItem. Every
   * path ends in super, and ids not listed reach only super.
   */
  public boolean onMenuItemSelected(int featureId, MenuItem item)
  {
    switch (item.getItemId())
    {
    case 2131559283:
      openProfile();
      break;
    case 2131559282:
      openChatHistory();
      break;
    case 2131559284:
      Intent intent = new Intent(this, ChatBackgroundSettingActivity.class);
      intent.putExtra("uin", this.friendUin);
      startActivity(intent);
      break;
    case 2131559285:
      startActivity(new Intent(this, QQSettingActivity.class));
      break;
    case 2131559286:
      notifyContactsUnread(this.contextItem);
      requestRefresh(false);
      break;
    case 2131559287:
      // Resending an image: cancelFlag is cleared so applyTransferState shows progress again, the
      // old record is removed and a new one stored so the upload gets a fresh message id.
      this.cancelFlag = false;
      notifyContactsUnread(this.contextItem);
      long msgId = saveSendRecord(this.contextItem.url, this.contextItem.friendUin);
      sendTransferFile(this.contextItem.chatType, this.contextItem.friendUin, this.contextItem.url, msgId);
      requestRefresh(true);
      break;
    case 2131559289:
      ClipboardManager clipboard = (ClipboardManager)getSystemService("clipboard");
      // Copies the text with emoticon codes turned back into the symbols that were typed.
      clipboard.setText(EmoWindow.EmoCode2Symbol(this.contextItem.msg));
      break;
    case 2131559288:
      notifyContactsUnread(this.contextItem);
      requestRefresh(false);
      break;
    case 2131559290:
      notifyContactsUnread(this.contextItem);
      // Resending text removes the failed record and sends its text as if typed; sendTextFromInput
      // also empties the input box.
      sendTextFromInput(this.contextItem.msg);
      break;
    case 2131559291:
      playPtt(this.contextItem);
      break;
    case 2131559292:
      notifyContactsUnread(this.contextItem);
      requestRefresh(false);
      break;
    case 2131559293:
      notifyContactsUnread(this.contextItem);
      // A voice resend stores a new record with status -2 and resends the file under the new
      // record's id.
      MessageRecord record = saveSendRecord2(this.contextItem.url, this.contextItem.friendUin, PTT_SIZE_ANIM_START);
      resendTransferFile(this.contextItem.chatType, this.contextItem.friendUin, this.contextItem.url, record.getId());
      requestRefresh(true);
    }

    return super.onMenuItemSelected(featureId, item);
  }

  /**
   * Removes the message record from the facade; when removeMessage reports a count above 0, the
   * contact screen's handler, if registered, gets message 1009.
   */
  private void notifyContactsUnread(ChatItemHolder item) {
    int count = app.getMessageFacade().removeMessage(item.friendUin, item.chatType, item.msgId);
    if (count > 0) {
      Handler handler = QQAppInterface.getHandler(ContactActivity.class);
      if (handler != null)
        handler.sendEmptyMessage(1009);
    }
  }

  /**
   * Writes only titleText, which setupTitleBar sets; a call before that throws
   * NullPointerException.
   */
  public void setTitle(CharSequence title) {
    this.titleText.setText(title);
  }

  /**
   * The state is written before the notify so the refresh thread reads the new value when it
   * wakes; notify wakes the thread only if it is waiting on this object at that moment.
   */
  public void requestRefresh(boolean force) {
    this.refreshState = (force ? (byte) 3 : (byte) 2);
    synchronized (this.refreshThread) {
      this.refreshThread.notify();
    }
  }

  private void markIdle() {
    this.refreshState = 1;
  }

  /**
   * Works out time labels for the new cursor, then gives the cursor to the adapter. Expects the
   * cursor before its first row, as a fresh query is.
   */
  public void updateMessageList(Cursor cursor, boolean forceUpdateUI)
  {
    if (cursor != null)
    {
      System.currentTimeMillis();
      // lastIndex is the row of the last label shown; each row is compared with it, not with the
      // row just before.
      int lastIndex = 0;
      int idx = -1;
      // Grows the array when the conversation has more rows than slots; it is never shrunk.
      if (this.timeStamps.length < cursor.getCount()) this.timeStamps = new long[cursor.getCount()];
      while (cursor.moveToNext())
      {
        int curIndex = cursor.getPosition();
        if (idx == -1) {
          idx = cursor.getColumnIndex("time");
        }
        // The first row always gets a label; a later row gets one only when its time is more than
        // 180 above the last labeled row's. Times 1000, 1100, 1200 give labels at 1000 and 1200
        // and 0 for 1100, since 1100 − 1000 = 100 but 1200 − 1000 = 200.
        long curTime = cursor.getLong(idx);
        // A time label is kept only when more than 180 seconds passed since the last one shown.
        if ((curIndex == 0) || (curTime - this.timeStamps[lastIndex] > 180L))
        {
          lastIndex = curIndex;
          this.timeStamps[curIndex] = curTime;
        }
        else
        {
          this.timeStamps[curIndex] = 0L;
        }
      }
      if (this.messageAdapter == null)
      {
        // The first cursor creates the adapter and jumps to the end; later calls swap cursors with
        // changeCursor, which closes the old one, and jump only when forced.
        this.messageAdapter = new ChatMessageAdapter(this, this, cursor);
        this.messageList.setAdapter(this.messageAdapter);
        // With the header at position 0, position getCount() is the last message row.
        this.messageList.setSelection(cursor.getCount());
      } else {
        this.messageAdapter.changeCursor(cursor);
        if (forceUpdateUI) {
          this.messageList.setSelection(cursor.getCount());
        }
      }
      // 0 is VISIBLE and 8 GONE: the history header shows only when there are messages.
      this.headerView.setVisibility(cursor.getCount() > 0 ? 0 : 8);
    }
  }

  public void openImagePicker(int resultId) {
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("image/*");
    startActivityForResult(intent, resultId);
  }

  /**
   * Resolves the chosen image and opens PhotoPreview for it; its result returns as request 11 for
   * a custom emoticon and 4 otherwise.
   */
  private void handlePhotoResult(int requestCode, Intent data) {
    // The camera may return no data, so the file URI chosen in takePhoto is used then.
    Uri uri = data != null ? data.getData() : null;
    if (uri == null) {
      uri = this.photoUri;
    }
    if (uri != null) {
      String realPath = ImageUtil.getRealPathFromContentURI(this, uri);

      // A path that resolves to a missing file stops here with a toast; a URI that cannot be
      // resolved to a path still goes on to the preview.
      if ((realPath != null) && (!new File(realPath).exists())) {
        Toast.makeText(this, getString(2131362452), 0).show();
        return;
      }
      Intent intent = new Intent(this, PhotoPreview.class);
      // Only the camera request (1) uses the resolved URI; the pickers pass data.getData() on, so
      // their results must carry data.
      if(requestCode==1){
        intent.setData(uri);
      }else{
        intent.setData(data.getData());
      }
      intent.putExtra("requestType", requestCode);
      intent.putExtra("friendUin", this.friendUin);
      intent.putExtra("curType", this.chatType);
      // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
      intent.setFlags(67108864);
      if (requestCode == ADD_CUSTOMEMOTION_REQUEST) {
        startActivityForResult(intent, ADD_CUSTOMEMOTION_PREVIEW);
      } else {
        startActivityForResult(intent, UPLOAD_PREVIEWPHOTO_REQUEST);
      }
    }
  }

  /**
   * The photo goes to a file named by the current time in milliseconds under the photo folder, and
   * photoUri keeps that address for handlePhotoResult. "output" is the MediaStore.EXTRA_OUTPUT
   * key; the result arrives as request 1.
   */
  public void takePhoto() {
    File dir = new File(AppConstants.SDCARD_PATH + "photo/");
    if (!dir.exists()) dir.mkdirs();
    File file = new File(AppConstants.SDCARD_PATH + "photo/" + System.currentTimeMillis() + ".jpg");
    this.photoUri = Uri.fromFile(file);
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    intent.putExtra("output", this.photoUri);
    intent.putExtra("android.intent.extra.videoQuality", 100);
    startActivityForResult(intent, 1);
  }

  public final void openHistoryFor(String uin, int size) {
    Intent intent = new Intent(this, ChatHistory.class);
    // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP. The size argument is stored under "uin type",
    // and the result returns as request 0, which refreshes on RESULT_OK.
    intent.addFlags(536870912);
    intent.putExtra("uin", uin);
    intent.putExtra("uin type", size);
    startActivityForResult(intent, ENTER_HISTORY_REQUEST);
  }

  /**
   * Maps chatType to the profile's use type: 1 gives 4, 0 gives 2, 1001 gives 8, and 1003 or any
   * other type gives 3. Only friend chats (0) wait for a result, as request 100, which
   * onActivityResult handles only with its shared first steps.
   */
  public final void openProfile() {
    int m_groupUseType = 3;
    switch (this.chatType)
    {
    case 1:
      m_groupUseType = 4;
      break;
    case 0:
      m_groupUseType = 2;
      break;
    case 1003:
      m_groupUseType = 3;
      break;
    case 1001:
      m_groupUseType = 8;
      break;
    }
    ProfileActivity$AllInOne allInOne = new ProfileActivity$AllInOne(this.friendUin, m_groupUseType);
    Intent intent = new Intent(this, ProfileActivity.class);
    intent.putExtra("AllInOne", allInOne);
    if (this.chatType == 0)
    {
      startActivityForResult(intent, INFO_FRIEND_CODE);
    } else {
      startActivity(intent);
    }
  }

  /**
   * The editor's result comes back as request 4, the same path as the photo preview.
   */
  public void openDoodle(boolean isCamera, String path, int angle)
  {
    Intent i = new Intent(this, DoodleActivity.class);
    i.putExtra("doodletype", isCamera);
    i.putExtra("friendtype", this.chatType);
    i.putExtra("frienduin", this.friendUin);
    i.putExtra("photofilepath", path);
    i.putExtra("rotation", angle);
    i.setFlags(67108864);
    startActivityForResult(i, UPLOAD_PREVIEWPHOTO_REQUEST);
  }

  /**
   * Result request 0 refreshes the list on RESULT_OK.
   */
  public void openChatHistory() {
    Intent intent = new Intent(this, ChatHistory.class);
    intent.addFlags(536870912);
    intent.putExtra("uin", this.friendUin);
    intent.putExtra("uin type", this.chatType);
    startActivityForResult(intent, 0);
  }

  /**
   * No result is awaited; onResume reads the chosen background when this screen comes back.
   */
  public void openBackgroundSettings() {
    Intent intent = new Intent(this, ChatBackgroundSettingActivity.class);
    intent.putExtra("uin", this.friendUin);
    startActivity(intent);
  }

  /**
   * The adapter is attached on first show, and the column count equals the item count so every
   * item fits in one row.
   */
  public void setPanelVisible(boolean visible) {
    if (visible) {
      if (this.panelGrid.getAdapter() == null) {
        this.panelGrid.setAdapter(this.panelAdapter);
      }
      this.panelGrid.setNumColumns(this.panelAdapter.getCount());
      this.panelGrid.setVisibility(0);
      this.panelToggle.setImageResource(2130837639);
    } else {
      this.panelGrid.setVisibility(8);
      this.panelToggle.setImageResource(2130837649);
    }
  }

  /**
   * Routes clicks by view id; ids not listed do nothing.
   */
  public void onClick(View view) {
    switch (view.getId()) {
    case 2131558497:
      // The face button switches input modes: a hidden input box (voice mode) goes back to text, a
      // visible one goes to voice.
      boolean showInput = this.inputEdit.getVisibility() == 8;
      if (showInput) setInputMode(false);
      else setInputMode(true);
      break;
    case 2131558498:
      setPanelVisible(this.panelGrid.getVisibility() == 8);
      break;
    case 2131558495:
      // The banner's tag must hold the Intent to start; the banner hides once used.
      startActivity((Intent)view.getTag());
      view.setVisibility(8);
      break;
    case 2131558500:
      sendTextFromInput(this.inputEdit.getText().toString());
      break;
    case 2131558606:
      openChatHistory();
    }
  }

  /**
   * Swaps the send button between hold-to-record and tap-to-send, so only one of the two listeners
   * is active at a time.
   */
  public void setInputMode(boolean isVoiceMode) {
    if (isVoiceMode) {
      this.inputEdit.setVisibility(8);
      this.faceButton.setImageResource(2130837648);
      // -1 is MATCH_PARENT, so the record button spans the row in voice mode; text mode uses -2,
      // WRAP_CONTENT.
      this.sendButton.getLayoutParams().width = -1;
      this.sendButton.setBackgroundResource(2130837684);
      // Black text in voice mode, white (-1) in text mode.
      this.sendButton.setTextColor(-16777216);
      this.sendButton.setText(2131362446);
      this.sendButton.setOnClickListener(null);
      this.sendButton.setOnTouchListener(this.sendTouchListener);
    } else {
      this.inputEdit.setVisibility(0);
      this.faceButton.setImageResource(2130837642);
      this.sendButton.getLayoutParams().width = -2;
      this.sendButton.setBackgroundResource(2130837699);
      this.sendButton.setTextColor(-1);
      this.sendButton.setText(2131362001);
      this.sendButton.setOnClickListener(this);
      this.sendButton.setOnTouchListener(null);
    }
  }

  /**
   * Appends one option as a map with the keys imgId, optionStr and commandId.
   */
  public static void addOptionItem(int imgId, String optionStr, int commandId, List optionList)
  {
    HashMap item = new HashMap();
    item.put("imgId", Integer.valueOf(imgId));
    item.put("optionStr", optionStr);
    item.put("commandId", Integer.valueOf(commandId));
    optionList.add(item);
  }

  /**
   * Builds the option list for the current chatType and shows it as a popup under the right title
   * button.
   */
  public void showOptionsMenu() {
    float density = getResources().getDisplayMetrics().density;
    // 188 dp wide, right edge 8 dp from the screen edge, 1 dp below the right view: at density 2
    // on a 720 px screen, width 376 and x = 720 − 376 − 16 = 328.
    int width = (int)(density * 188.0F);
    int x = (int)(getWindowManager().getDefaultDisplay().getWidth() - width - density * 8.0F);
    int y = (int)(this.rightView.getBottom() + 1 * density);
    List mOptionMenuContainer = new ArrayList();
    if (1 == this.chatType)
    {
      addOptionItem(2130838235, getResources().getString(2131362002), CustomAlertDialog.ENTERCHATHISTORY, mOptionMenuContainer);

      addOptionItem(2130838236, getResources().getString(2131361957), CustomAlertDialog.ENTERINFO, mOptionMenuContainer);

      addOptionItem(2130838233, getResources().getString(2131362849), CustomAlertDialog.CHANGEBG, mOptionMenuContainer);
    }
    else if (this.chatType == 0)
    {
      // The system accounts 9998 and 10000 get delete and background options instead of history
      // and profile.
      if ((this.friendUin.equals(String.valueOf(9998L))) || (this.friendUin.equals(String.valueOf(10000L)))) {
        addOptionItem(2130838234, getResources().getString(2131362810), CustomAlertDialog.DELETESYSTEMMSG, mOptionMenuContainer);

        addOptionItem(2130838233, getResources().getString(2131362849), CustomAlertDialog.CHANGEBG, mOptionMenuContainer);
      }
      else
      {
        addOptionItem(2130838235, getResources().getString(2131362002), CustomAlertDialog.ENTERCHATHISTORY, mOptionMenuContainer);

        addOptionItem(2130838236, getResources().getString(2131361958), CustomAlertDialog.ENTERINFO, mOptionMenuContainer);

        addOptionItem(2130838233, getResources().getString(2131362849), CustomAlertDialog.CHANGEBG, mOptionMenuContainer);
      }
    }
    else if ((this.chatType >= 1000) && (this.chatType <= 1003))
    {
      // Types 1000 to 1003 share one list with their own profile label; a type outside the handled
      // ones gets an empty list.
      addOptionItem(2130838235, getResources().getString(2131362002), CustomAlertDialog.ENTERCHATHISTORY, mOptionMenuContainer);

      addOptionItem(2130838236, getResources().getString(2131361959), CustomAlertDialog.ENTERINFO, mOptionMenuContainer);

      addOptionItem(2130838233, getResources().getString(2131362849), CustomAlertDialog.CHANGEBG, mOptionMenuContainer);
    }
    

    // Built only once; later calls reuse the first dialog with its first list and position, while
    // onConfigurationChanged drops it so a new one is built for the new screen size. The listeners
    // are set again on every call.
    if (this.optionsDialog == null)
      this.optionsDialog = new CustomAlertDialog(this, x, y, width, density, mOptionMenuContainer);
    this.optionsDialog.setOptionMenuClickListener(new OptionMenuClickListener(this));
    this.optionsDialog.setPrepareOptionMenuListener(new OptionMenuPrepareListener(this));
    this.optionsDialog.show();
  }

  /**
   * Called with false at recording start to pin the current orientation (1 is
   * SCREEN_ORIENTATION_PORTRAIT, 0 LANDSCAPE), saving what was requested before; called with true
   * at the end to restore it. An undefined orientation saves the request but pins nothing.
   */
  private void setOrientationLock(boolean locked) {
    if (!locked)
    {
      this.savedOrientation = getRequestedOrientation();
      int orientation = getResources().getConfiguration().orientation;

      if (orientation == Configuration.ORIENTATION_PORTRAIT)
      {
        setRequestedOrientation(1);
      }
      else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
        setRequestedOrientation(0);
      }

    }
    else
    {
      setRequestedOrientation(this.savedOrientation);
    }
  }

  /**
   * Stops any voice playback, picks the file, shows the recording overlay, stores a voice record
   * and starts recording into it.
   */
  public void startRecording() {
    setOrientationLock(false);

    if (this.playingUrl != null) {
      stopAudioPlayer();
      int count = this.messageList.getChildCount();
      for (int i = 0; i < count; i++) {
        ChatItemHolder holder = (ChatItemHolder)this.messageList.getChildAt(i).getTag();
        // playingUrl is cleared before redrawing so the row is drawn without the playing
        // animation.
        if ((holder != null) && (holder.itemType == 2) && (holder.url.equals(this.playingUrl))) {
          this.playingUrl = null;
          applyMediaState(holder, holder.status);
          break;
        }
      }
      this.playingUrl = null;
      stopProximity();
    }
    if (this.recorder == null) {
      this.recorder = new Recorder();
    }

    // The path is chosen before the record is stored, so the record and the recorder use the same
    // file.
    this.pttFilePath = BuddyTransfileProcessor.getTransferFilePath(app.selfUin, null, 2, null);
    this.recorder.startPlaying(null, this, 2131099651);

    if (this.pttOverlay == null) {
      if (this.windowManager == null) {
        this.windowManager = ((WindowManager)getSystemService("window"));
      }
      LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
      this.pttOverlay = ((RelativeLayout)inflater.inflate(2130903066, null));

      WindowManager.LayoutParams lp = getWinLayParams(-1);

      this.windowManager.addView(this.pttOverlay, lp);

      this.pttProgress = ((ProgressBar)this.pttOverlay.findViewById(2131558544));
      this.pttPopup = ((RelativeLayout)this.pttOverlay.findViewById(2131558545));
      this.pttIcon = ((ImageView)this.pttOverlay.findViewById(2131558407));
      this.pttTipText = ((TextView)this.pttOverlay.findViewById(2131558546));
      this.pttTipText.setText("");

      // Message 0 goes to both handlers after half a second and PTT_COUNT after 50 seconds; the
      // cancel and remove methods take these back.
      this.pttTimerHandler.sendEmptyMessageDelayed(0, 500L);

      this.pttTimerHandler.sendEmptyMessageDelayed(PTT_COUNT, 50000L);

      this.pttHandler.sendEmptyMessageDelayed(0, 500L);
    }

    // The record is stored first with status -2 so its bubble shows while recording; recording
    // starts only when the record gets a positive id.
    MessageRecord record = saveSendRecord2(this.pttFilePath, this.friendUin, PTT_SIZE_ANIM_START);
    if (record != null) {
      this.pttId = record.getId();

      if (this.pttId > 0L) {
        this.recorder.startRecording(this.pttFilePath, this.app, this.friendUin, this.pttId, this.chatType);

        if (this.wakeLock == null) {
          PowerManager pm = (PowerManager)getSystemService("power");
          // Type 6 is PowerManager.SCREEN_DIM_WAKE_LOCK, keeping the screen on while recording;
          // stopRecording releases it.
          this.wakeLock = pm.newWakeLock(6, "SoundRecorder");
        }

        this.wakeLock.acquire();
        requestRefresh(true);
      }
    }
  }

  /**
   * Ends a recording: a short one is thrown away with a tip, a long enough one is sent and its
   * record updated.
   */
  public void stopRecording()
  {
    setOrientationLock(true);

    cancelPttTimer();
    // A lock that was never acquired means recording never started, for example when the record id
    // was 0, so only the orientation and timers are reset.
    if ((this.wakeLock == null) || (!this.wakeLock.isHeld())) {
      return;
    }
    this.wakeLock.release();

    long fileId = this.pttId;
    // A missing AudioRecord posts RecordErrorTask to the app's executor; the stop and length check
    // below still run.
    if (this.recorder.getAudioRecord() == null)
    {
      app.execute(new RecordErrorTask(this));
    }
    this.recorder.stopRecording();

    // Under 512 in sample length the recording is dropped: pending messages and timers are
    // cleared, the file and stream task removed, a tip shown, PTT_WINDOW_DISMISS posted after half
    // a second and the record deleted.
    if (this.recorder.getSampleLength() < 512)
    {
      if (this.pttHandler.hasMessages(0)) {
        this.pttHandler.removeMessages(0);
      }

      if (this.pttTimerHandler.hasMessages(0)) {
        this.pttTimerHandler.removeMessages(0);
      }
      cancelPttTimer();
      File file = this.recorder.getFile();
      if ((file != null) && (file.exists())) {
        file.delete();
      }

      this.recorder.removeStreamTask();

      this.pttProgress.setVisibility(8);

      this.pttPopup.setVisibility(0);
      this.pttIcon.setImageResource(2130837694);
      this.pttTipText.setText(getString(2131362447));

      this.pttTimerHandler.sendEmptyMessageDelayed(PTT_WINDOW_DISMISS, 500L);

      notifyPttDeleted(fileId);
    }
    else
    {
      removePttOverlay();
      // Only types 1, 1001 and 2000 start a voice transfer here; the record update and the
      // recorder's startPlaying call run for every type.
      switch (this.chatType)
      {
      case 1:
        this.app.getTransFileController().sendBuddyTransFile(this.friendUin, this.pttFilePath, fileId, 2, true);
        break;
      case 1001:
        this.app.getTransFileController().sendTransFile(this.friendUin, this.chatType, this.pttFilePath, null, fileId, 2, true);
        break;
      case 2000:
        this.app.getTransFileController().sendTransFileAlt(this.friendUin, this.chatType, this.pttFilePath, null, fileId, 2, true);
      }

      // Rewrites the record with status -3, which loadVoiceItem shows as sent.
      updatePttRecord(this.pttFilePath, fileId);
      this.recorder.startPlaying(null, this, 2131099650);
      requestRefresh(true);
    }
  }

  /**
   * -1 means there is no record; otherwise the message is removed and PTT_WINDOW_REFRESH posted
   * after 200 ms.
   */
  private void notifyPttDeleted(long fileId)
  {
    QLog.v("streamS", "deletePttRecord pttid = " + fileId + "~~~curFriendUin = " + this.friendUin + "~~curType = " + this.chatType);

    if (fileId != -1L) {
      this.app.getMessageFacade().removeMessage(this.friendUin, this.chatType, fileId);
      this.pttTimerHandler.sendEmptyMessageDelayed(PTT_WINDOW_REFRESH, 200L);
    }
  }

  /**
   * Takes back the 50-second PTT_COUNT message and the countdown timer; purge drops its cancelled
   * tasks, and null lets the next recording make a new one.
   */
  public final void cancelPttTimer()
  {
    if (this.pttTimerHandler.hasMessages(PTT_COUNT)) {
      this.pttTimerHandler.removeMessages(PTT_COUNT);
    }
    if (this.countdownTimer != null) {
      this.countdownTimer.cancel();
      this.countdownTimer.purge();
      this.countdownTimer = null;
    }
  }

  /**
   * Also removes the pending message 0 from pttTimerHandler.
   */
  private void clearPttTimers()
  {
    if (this.pttTimerHandler.hasMessages(0)) {
      this.pttTimerHandler.removeMessages(0);
    }
    cancelPttTimer();
  }

  /**
   * Same overlay setup as in startRecording, done only when no overlay exists.
   */
  private void ensurePttOverlay()
  {
    if (this.pttOverlay == null) {
      if (this.windowManager == null) {
        this.windowManager = ((WindowManager)getSystemService("window"));
      }
      LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
      this.pttOverlay = ((RelativeLayout)inflater.inflate(2130903066, null));

      WindowManager.LayoutParams lp = getWinLayParams(-1);

      this.windowManager.addView(this.pttOverlay, lp);

      this.pttProgress = ((ProgressBar)this.pttOverlay.findViewById(2131558544));
      this.pttPopup = ((RelativeLayout)this.pttOverlay.findViewById(2131558545));
      this.pttIcon = ((ImageView)this.pttOverlay.findViewById(2131558407));
      this.pttTipText = ((TextView)this.pttOverlay.findViewById(2131558546));
      this.pttTipText.setText("");

      this.pttTimerHandler.sendEmptyMessageDelayed(0, 500L);

      this.pttTimerHandler.sendEmptyMessageDelayed(PTT_COUNT, 50000L);

      this.pttHandler.sendEmptyMessageDelayed(0, 500L);
    }
  }

  /**
   * removeViewImmediate detaches the overlay at once; the countdown goes back to 10 for the next
   * recording. pttHandler's message 0 is removed even when there was no overlay.
   */
  public final void removePttOverlay() {
    if (this.pttOverlay != null) {
      if (this.countdownTimer != null) {
        this.countdownTimer.cancel();
        this.countdownTimer.purge();
        this.countdownTimer = null;
      }
      this.pttCountdown = 10;
      this.windowManager.removeViewImmediate(this.pttOverlay);
      this.pttOverlay = null;
    }
    if (this.pttHandler != null)
      this.pttHandler.removeMessages(0);
  }

  private static WindowManager.LayoutParams getWinLayParams(int pos)
  {
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -2);
    lp.dimAmount = 0.5F;
    // Flag 8 is FLAG_NOT_FOCUSABLE, 262144 FLAG_WATCH_OUTSIDE_TOUCH and 512 FLAG_LAYOUT_NO_LIMITS.
    // Type 2003 is TYPE_SYSTEM_ALERT, gravity 17 is CENTER and format -3 is
    // PixelFormat.TRANSLUCENT; the sizes given to the constructor are replaced by wrap-content.
    lp.flags = 8;
    lp.flags |= 262144;
    lp.flags |= 512;
    lp.type = 2003;
    lp.width = -2;
    lp.height = -2;
    lp.gravity = 17;
    lp.format = -3;
    return lp;
  }

  /**
   * Empty text is ignored; text over 400 characters gets a toast and stays in the box; otherwise
   * emoticon symbols become codes, the text is sent with subCmd -1 and the box is emptied.
   */
  public void sendTextFromInput(String text) {
    if (text.length() == 0)
      return;
    if (text.length() > MAX_SEND_MESSAGE_LENGTH) {
      Toast.makeText(getBaseContext(), 2131362028, 0).show();
    } else {
      String content = EmoWindow.symbol2EmoCode(text);

      sendMessageInternal(content, false, 0L, -1);
      this.inputEdit.setText("");
    }
  }

  /**
   * Sends one text message and, when the network is up, schedules its retries.
   */
  private void sendMessageInternal(String message, boolean isSend, long msgSeq, int subCmd)
  {
    // A new message takes the next MobileQQService.seq; a resend passes its own. The value is
    // narrowed to int before it is widened back, so only its low 32 bits are kept.
    long sendMsgTime = (int)(isSend ? msgSeq : MobileQQService.seq++);
    boolean sendQuery = BaseApplication.isNetSupport();
    if (!sendQuery) {
      // Offline: sent once with no timeout, no handler and no retries.
      dispatchSend(this.friendUin, this.chatType, message, false, true, sendMsgTime, 0L, null, subCmd);

      requestRefresh(true);
    } else {
      int retryTimes = 3;
      long retryInterval = 30000L;

      // The conversation is copied now so retries still go to it if onNewIntent later switches
      // friendUin and chatType.
      String sendFriendUin = this.friendUin;
      int sendChatType = this.chatType;

      SendMessageHandler handler = new SendMessageHandler();
      // Online: a 96 000 ms timeout and a SendMessageHandler that holds the retries.
      dispatchSend(sendFriendUin, sendChatType, message, true, true, sendMsgTime, 96000L, handler, subCmd);

      requestRefresh(true);

      // Schedule the retries, one every 30 seconds.
      for (long i = 1; i < retryTimes; i++)
      {
        // With retryTimes 3 the loop runs for i = 1 and 2, posting retries after 30 000 and 60 000
        // ms, each stored in retryMap under its delay; nothing is posted when retryMap is null.
        long currentTimer = i * retryInterval;
        SendRetryTask timer = new SendRetryTask(this, i, sendMsgTime, sendFriendUin, sendChatType, message, handler, subCmd);

        if (handler.retryMap != null)
        {
          handler.retryMap.put(currentTimer, timer);
          handler.postDelayed(timer, currentTimer);
        }
      }
    }
  }

  /**
   * Sends with subCmd -1, the same as typed text.
   */
  private void sendMessage(String message, boolean isSend, long msgSeq) {
    sendMessageInternal(message, isSend, msgSeq, -1);
  }

  /**
   * Stores a local voice record marked sent and read, with the given status in its protocol data
   * and type 2, the value the voice paths use; image records from saveSendRecord use 1. Returns
   * null for a null path.
   */
  private MessageRecord saveSendRecord2(String filePath, String uin, int status)
  {
    MessageRecord record = null;
    if (filePath != null)
    {
      byte[] sizeBytes = new byte[3];
      PkgTools.intToAscString(filePath.length(), sizeBytes, 0, 3, "utf-8");

      String protoMsg = TransfileUtile.makeTransFileProtocolData(filePath, status, 2, false);
      QLog.v("pttDebug", "createPttMessageToShow protocolStr = " + protoMsg);
      record = new MessageRecord();
      record.selfuin = app.selfUin;
      record.frienduin = uin;
      record.senderuin = app.selfUin;
      record.msg = protoMsg;
      record.isread = true;
      record.time = MessageCache.getMessageCorrectTime();
      record.issend = true;
      record.istroop = this.chatType;
      // Takes the next shared sequence number, as sendMessageInternal does.
      record.msgseq = (MobileQQService.seq++);
      this.app.getMessageFacade().addMessages(new MessageRecord[] { record }, this.app.selfUin);
    }
    return record;
  }

  private void updatePttRecord(String path, long pttId)
  {
    // -1 means no record; otherwise the msg column is rewritten with status -3 in the
    // conversation's table, matching by _id.
    if (pttId != -1L)
    {
      StorageMessage msg = new StorageMessage();
      ContentValues values = new ContentValues();
      String tablename = MessageRecord.getTableName(this.friendUin, this.chatType);

      values.put("msg", TransfileUtile.makeTransFileProtocolData(path, -3L, 2, false));
      StorageManager.instance().update(msg, tablename, values, "_id =?", new String[] { String.valueOf(pttId) });
    }
  }

  public void showDeleteConfirm()
  {
    // Only the positive button has a listener; the negative one just closes the dialog.
    new AlertDialog.Builder(this).setMessage(2131362183).setPositiveButton(2131361807, new DeleteConfirmListener(this)).setNegativeButton(2131361806, null).show();
  }

  /**
   * Finds a map link inside the text and, when there is one, fills the location fields and draws
   * the place image; returns whether a link was found.
   */
  private boolean parseLocationItem(ChatItemHolder item)
  {
    int i = item.msg.indexOf("http://maps.google.com/maps?q=");
    boolean isLocation = false;
    if (i != -1)
    {
      item.url = item.msg.substring(i);
      // The parser returns latitude, longitude and address in that order.
      String[] locationStrings = QQMessageFacade.parseFromGoogleMapUrl(item.url);
      item.latitude = locationStrings[0];
      item.longitude = locationStrings[1];
      item.address = locationStrings[2];

      // One image file per place, named from the coordinates, so the same spot shares a file.
      String imgPath = AppConstants.PATH_LOCATION_IMG + item.latitude + "_" + item.longitude + ".png";
      item.contentText.setText(item.address);

      Drawable d = getCachedDrawable(imgPath);
      if (d == null) {
        Bitmap b = BitmapManager.decodeFile(imgPath);
        if (b != null) {
          d = new BitmapDrawable(getResources(), b);
          cacheDrawable(imgPath, d);
        }
      }
      // With no cached or stored image a placeholder is shown and the real one fetched in the
      // background.
      if (d == null) {
        d = getResources().getDrawable(2130837774);
        File f = new File(imgPath);
        loadLocationImage(item.latitude, item.longitude, f);
      }

      // setCompoundDrawables uses the drawable's own bounds, so they must be set first.
      d.setBounds(0, 0, d.getIntrinsicWidth(), d.getMinimumHeight());
      item.contentText.setCompoundDrawables(null, d, null, null);
      item.contentText.setCompoundDrawablePadding((int)(4.0F * mDensity));
      isLocation = true;
    }
    return isLocation;
  }

  /**
   * The key joins the two strings, so "31.2" and "121.5" give "31.2121.5"; a key already in
   * loadingLocations starts no second thread.
   */
  private void loadLocationImage(String longitude, String latitude, File file)
  {
    String lock = longitude + latitude;
    if (this.loadingLocations.add(lock)) {
      new LocationImageThread(this, longitude, latitude, file, lock).start();
    }
  }

  /**
   * Caps bubble width at screen width minus 86 dp for sent rows and 126 dp for received ones: at
   * 720 px and density 2 that is 548 and 468 px.
   */
  public void adjustMaxWidth(ChatItemHolder item)
  {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    int maxWidth = dm.widthPixels;
    float density = dm.density;

    if (item.isSend)
      maxWidth = (int)(maxWidth - 86.0F * density);
    else {
      maxWidth = (int)(maxWidth - 126.0F * density);
    }

    item.contentText.setMaxWidth(maxWidth);
    item.secondaryText.setMaxWidth(maxWidth);
  }

  /**
   * Shows the item's url as its text.
   */
  private static void handleVideoItem(ChatItemHolder item) {
    String url = item.url;
    item.contentText.setText(url);
  }

  /**
   * Returns null on a cache miss.
   */
  private Drawable getCachedDrawable(String path) {
    DrawableCacheEntry entry = (DrawableCacheEntry)this.drawableCache.get(path);
    return entry != null ? entry.drawable : null;
  }

  private void cacheDrawable(String path, Drawable d) {
    // Evicts before inserting, so the map never passes 16 entries.
    if (this.drawableCache.size() > 15)
      this.drawableCache.remove(this.drawableCache.firstKey());
    this.drawableCache.put(path, new DrawableCacheEntry(path, d));
  }

  /**
   * Sets the image and transfer state of an image row: local files show a thumbnail, remote ones
   * are looked up in the transfer controller and may be downloaded.
   */
  public void loadImageItem(ChatItemHolder item)
  {
    item.status = -1;
    // Paths under the SD card root or /data/media/ count as local.
    if ((item.url.startsWith(AppConstants.SDCARD_ROOT)) || (item.url.startsWith("/data/media/")))
    {
      Drawable img = getCachedDrawable(item.url);
      if (img == null) {
        String thumbPath = ImageUtil.getThumbPath(this, Uri.parse(item.url));
        Bitmap b = BitmapManager.decodeFile(thumbPath);
        // A thumbnail that fails to decode gets a placeholder, which is not cached, so decoding is
        // tried again on the next bind.
        if (b == null) {
          img = getResources().getDrawable(2130837637);
        }
        else {
          img = new BitmapDrawable(getResources(), b);
          cacheDrawable(item.url, img);
        }
      }
      item.setImage(img);

      if (item.isSend)
      {
        // A positive fileSize means the send finished (1003); otherwise the controller's status is
        // used, and a missing transfer record shows 1005, the failed state.
        if (item.fileSize > 0L)
        {
          item.status = 1003;
          applyTransferState(item, 1003, false);
        }
        else {
          // Key built from url, friend and message id.
          item.transferKey = (item.url + item.friendUin + item.msgId);
          item.status = this.app.getTransFileController().getTransStatus(item.friendUin, item.msgId);

          if (this.app.getTransFileController().getTransRecord(item.friendUin, item.msgId) == null)
          {
            item.status = 1005;
          }
          applyTransferState(item, item.status, false);
        }
      }
      else
        applyTransferState(item, 2003, false);
    }
    else {
      item.transferKey = (item.url + item.friendUin + item.msgId);
      int newStatus = this.app.getTransFileController().getTransStatus(item.friendUin, item.msgId);
      // -1 means no transfer is known, so a download starts only when getConnInfo() is 1 or the
      // preference is on.
      if (newStatus == -1)
      {
        boolean shouldDownload = (BaseApplication.getConnInfo() == 1) || (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(2131361985), false));

        if (shouldDownload) {
          this.app.execute(new ImageDownloadTask(this, item));
        }
      }
      applyTransferState(item, newStatus, false);
    }
  }

  /**
   * Chooses the status of a voice row. Sent local files go by fileSize (positive or -3 gives 1003,
   * -1 gives 1005, -2 gives 1001, 0 the controller's status); sent non-local files show 1004;
   * received local files 2003; received remote ones the controller's status, with a download when
   * none is known. Received rows are also passed to updateAutoPlayItem.
   */
  public void loadVoiceItem(ChatItemHolder item) {
    if (item.isSend)
    {
      if (item.url.startsWith(AppConstants.SDCARD_ROOT))
      {
        if (item.fileSize > 0L)
          applyMediaState(item, 1003);
        else if (item.fileSize == -1L)
          applyMediaState(item, 1005);
        else if (item.fileSize == -2L)
          applyMediaState(item, 1001);
        else if (item.fileSize == -3L)
          applyMediaState(item, 1003);
        else {
          item.transferKey = (item.url + item.friendUin + item.msgId);
          applyMediaState(item, this.app.getTransFileController().getTransStatus(item.friendUin, item.msgId));
        }
      }
      else
      {
        applyMediaState(item, 1004);
      }
    }
    else if (item.url.startsWith(AppConstants.SDCARD_ROOT))
    {
      applyMediaState(item, 2003);
      updateAutoPlayItem(2, 2003, item.msgId, item.url, item.isRead);
    }
    else {
      item.transferKey = (item.url + item.friendUin + item.msgId);

      int status = this.app.getTransFileController().getTransStatus(item.friendUin, item.msgId);
      if (status == -1)
      {
        this.app.execute(new PttDownloadTask(this, item));
      }
      updateAutoPlayItem(2, status, item.msgId, item.url, false);
      applyMediaState(item, status);
    }
  }

  /**
   * Shows transfer state on an image or location row and saves newStatus in the holder.
   */
  public void applyTransferState(ChatItemHolder item, int newStatus, boolean isMap)
  {
    // 4 is View.INVISIBLE, so a hidden icon keeps its space; only the error and cancel cases make
    // it 0, VISIBLE.
    int visibility = 4;
    switch (newStatus)
    {
    // 2004 and 2005 set a placeholder image and fall through to the finished cases.
    case 2004:
    case 2005:
      item.setImage(getResources().getDrawable(2130837637));
    case 2003:
    case 1003:
      item.progressBar.setVisibility(8);
      visibility = 4;
      break;
    // 1004 and 1005 show the error icon and enable the context menu on the bubble.
    case 1005:
    case 1004:
      item.statusIcon.setImageResource(2130838268);
      item.progressBar.setVisibility(8);
      item.bubbleView.setOnCreateContextMenuListener(this);
      visibility = 0;
      break;
    case 1000:
    case 1001:
    case 1002:
      // After a cancelled photo send, 1000 to 1002 show the icon only; without a cancel they fall
      // through to the progress case.
      if (this.cancelFlag) {
        visibility = 0;
        break;
      }
    case 2000:
    case 2001:
    case 2002:
      // Progress = transferred × 100 / total, from the processor stored under friendUin + msgId; a
      // missing processor gives -1. For 2500 of 10000 bytes the bar shows 25, and negative results
      // are clamped to 0.
      TransFileController controller = this.app.getTransFileController();
      String posKey = item.friendUin + item.msgId;
      IProcessor posProcessor;
      long pos;
      if (!controller.processorMap.isEmpty() && controller.processorMap.containsKey(posKey)
          && (posProcessor = (IProcessor)controller.processorMap.get(posKey)) instanceof BaseTransProcessor) {
        pos = ((BaseTransProcessor)posProcessor).getTransferredSize();
      } else {
        pos = -1L;
      }
      TransFileController totalController = this.app.getTransFileController();
      String totalKey = item.friendUin + item.msgId;
      IProcessor totalProcessor;
      long total;
      if (!totalController.processorMap.isEmpty() && totalController.processorMap.containsKey(totalKey)
          && (totalProcessor = (IProcessor)totalController.processorMap.get(totalKey)) instanceof BaseTransProcessor) {
        total = ((BaseTransProcessor)totalProcessor).getFileSize();
      } else {
        total = -1L;
      }
      int percent = (int)(total == 0L ? 0L : 100L * pos / total);
      percent = Math.max(percent, 0);
      item.progressBar.setProgress(percent);
      item.progressBar.setVisibility(0);
      visibility = 4;
      // Received rows that are not map images get a placeholder image while in progress.
      if ((!item.isSend) && (!isMap))
        item.setImage(getResources().getDrawable(2130837741));
      break;
    default:
      visibility = 4;
      break;
    // -1 hides progress and, for received non-map rows, sets a placeholder image.
    case -1:
      visibility = 4;
      item.progressBar.setVisibility(8);
      if ((item.isSend) || (isMap)) break;
      item.setImage(getResources().getDrawable(2130837741));
    }

    item.status = newStatus;
    // Clears any blink animation left from an earlier status.
    item.bubbleView.setAnimation(null);
    item.statusIcon.setVisibility(visibility);
  }

  /**
   * Draws a voice row for newStatus and saves it in the holder. The context menu is cleared first,
   * so only 1004 and 1005 keep one.
   */
  public void applyMediaState(ChatItemHolder item, int newStatus)
  {
    item.bubbleView.setOnCreateContextMenuListener(null);
    int visibility = 4;

    Drawable d = null;
    String text = null;
    Object extra = null;
    switch (newStatus)
    {
    case 1005:
    case 1004:
      item.bubbleView.setOnCreateContextMenuListener(this);
      item.statusIcon.setImageResource(2130838268);
      visibility = 0;

    // 1004 and 1005 fall through to here: the sent look, with the icon on the right and the
    // duration as text, plus left padding of 2 dp per second; 7 s at density 2 gives 28 px.
    case 1003:
      d = getResources().getDrawable(2130838279);
      d.setBounds(0, 0, d.getIntrinsicWidth(), d.getMinimumHeight());
      item.contentText.setCompoundDrawables(null, null, d, null);
      item.contentText.setCompoundDrawablePadding((int)(mDensity * 6.0F));
      int length = Recorder.getAmrFilePlayTime(item.url);
      text = length +"s";
      item.contentText.setPadding((int)(length * 2 * getResources().getDisplayMetrics().density), 0, 0, 0);
      break;
    // Received and downloaded: an unread mark when not read, the icon on the left and padding on
    // the right.
    case 2003:
      if (!item.isRead)
      {
        item.statusIcon.setImageResource(2130838197);
        visibility = 0;
      }

      d = getResources().getDrawable(2130838280);
      d.setBounds(0, 0, d.getIntrinsicWidth(), d.getMinimumHeight());
      item.contentText.setCompoundDrawables(d, null, null, null);
      item.contentText.setCompoundDrawablePadding((int)(mDensity * 6.0F));
      length = Recorder.getAmrFilePlayTime(item.url);
      text = length +"s";
      item.contentText.setPadding(0, 0, (int)(length * 2 * getResources().getDisplayMetrics().density), 0);
      break;
    // Failed receives show no text or image, only the error icon.
    case 2004:
    case 2005:
      item.setImage(null);
      text = null;
      item.statusIcon.setImageResource(2130838268);
      visibility = 0;
      break;
    // Loading states blink with the shared animation and show no text.
    case 2000:
    case 2001:
    case -1:
    case 1000:
    case 1001:
      item.setImage(null);
      d = null;
      text = null;
      extra = this.blinkAnimation;
      break;
    default:
      extra = null;
    }

    // The row now playing gets an animated icon in place of the static one, on the right for sent
    // rows and the left for received ones; animDrawable keeps it so onStop can stop it.
    if ((this.playingUrl != null) && (item.url.equals(this.playingUrl)))
    {
      if (item.isSend) {
        this.animDrawable = ((AnimationDrawable)getResources().getDrawable(2130968586));
        this.animDrawable.setBounds(0, 0, this.animDrawable.getIntrinsicWidth(), this.animDrawable.getMinimumHeight());
        item.contentText.setCompoundDrawables(null, null, this.animDrawable, null);
        item.contentText.setCompoundDrawablePadding((int)(6.0F * mDensity));
      } else {
        this.animDrawable = ((AnimationDrawable)getResources().getDrawable(2130968599));
        this.animDrawable.setBounds(0, 0, this.animDrawable.getIntrinsicWidth(), this.animDrawable.getMinimumHeight());
        item.contentText.setCompoundDrawables(this.animDrawable, null, null, null);
        item.contentText.setCompoundDrawablePadding((int)(6.0F * mDensity));
      }
      this.animDrawable.start();
    }

    // Text and animation are applied last, after every case and the playing check have run.
    item.contentText.setText(text);
    item.bubbleView.setAnimation((Animation)extra);
    item.statusIcon.setVisibility(visibility);
    item.progressBar.setVisibility(8);
    item.status = newStatus;
  }

  /**
   * Pixels for twice the dp value: 5 at density 2 gives 20.
   */
  private int doubledDp(int dp) {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    return (int)(dm.density * (dp * 2));
  }

  /**
   * Draws a text row, or a location row when its text holds a map link, then shows the error icon
   * if the send failed.
   */
  public void loadLocationItem(ChatItemHolder item) {
    boolean isLocation = false;
    int i = item.msg.indexOf("http://maps.google.com/maps?q=");
    if (i != -1)
    {
      item.url = item.msg.substring(i);
      String[] locationStrings = QQMessageFacade.parseFromGoogleMapUrl(item.url);
      item.latitude = locationStrings[0];
      item.longitude = locationStrings[1];
      item.address = locationStrings[2];

      String imgPath = AppConstants.PATH_LOCATION_IMG + item.latitude + "_" + item.longitude + ".png";
      item.contentText.setText(item.address);

      Drawable d = getCachedDrawable(imgPath);
      if (d == null) {
        Bitmap b = BitmapManager.decodeFile(imgPath);
        if (b != null) {
          d = new BitmapDrawable(getResources(), b);
          cacheDrawable(imgPath, d);
        }
      }
      if (d == null) {
        d = getResources().getDrawable(2130837774);
        File f = new File(imgPath);
        loadLocationImage(item.latitude, item.longitude, f);
      }

      d.setBounds(0, 0, d.getIntrinsicWidth(), d.getMinimumHeight());
      item.contentText.setCompoundDrawables(null, d, null, null);
      item.contentText.setCompoundDrawablePadding((int)(4.0F * mDensity));
      isLocation = true;
    }
    if (isLocation) {
      // Location rows turn off link detection and handle their own clicks, with width capped at
      // 200 dp.
      item.contentText.setAutoLinkMask(0);
      item.contentText.setMovementMethod(null);
      item.itemType = -2;

      item.bubbleView.setOnClickListener(this.locationClickListener);
      item.bubbleView.setOnCreateContextMenuListener(null);
      item.contentText.setMaxWidth((int)(200.0F * mDensity));
      item.contentText.setPadding(0, 0, 0, 0);
    } else {
      // Plain text gets itemType -1, the context menu and link detection (3 is Linkify WEB_URLS |
      // EMAIL_ADDRESSES).
      item.itemType = -1;
      item.bubbleView.setOnClickListener(item.url == null ? null : this.locationClickListener);
      item.bubbleView.setOnCreateContextMenuListener(this);

      item.contentText.setAutoLinkMask(3);
      System.currentTimeMillis();
      // Emoticon codes become images when getEmoText returns a span; otherwise the raw text is
      // shown.
      SpannableString spannable = EmoWindow.getEmoText(item.msg, this);

      if (spannable != null)
        item.contentText.setText(spannable);
      else {
        item.contentText.setText(item.msg);
      }
      item.setImage(null);
    }
    item.progressBar.setVisibility(8);
    item.bubbleView.setAnimation(null);

    item.bubbleView.setOnCreateContextMenuListener(this);
    int visibility = 4;
    // A set EXTRA_FLAG_SEND_FAIL bit shows the error icon; otherwise the icon is INVISIBLE.
    if ((item.extraFlag & MessageRecordInfo.EXTRA_FLAG_SEND_FAIL) != 0)
    {
      visibility = 0;
      item.statusIcon.setVisibility(visibility);

      item.statusIcon.setImageResource(2130838268);
    }
    else
    {
      item.statusIcon.setVisibility(visibility);
    }
  }

  /**
   * Downloads the row's image on the app's executor.
   */
  public void requestDownload(ChatItemHolder item)
  {
    this.app.execute(new ImageDownloadTask(this, item));
  }

  /**
   * Routes an outgoing text by conversation type: 0 to the buddy path with subCmd, 1 to the troop
   * path without it, 1001 and 1003 through AccostUtil, 2000 through the group controller; other
   * types send nothing.
   */
  public final void dispatchSend(String uin, int type, String message, boolean addToHistory, boolean needCallback, long seq, long timeout, SendMessageHandler callback, int subCmd)
  {
    switch (type)
    {
    case 0:
      this.app.messageHandler.sendBuddyMessage(uin, message, addToHistory, needCallback, seq, timeout, callback, subCmd);
      break;
    case 1:
      this.app.messageHandler.sendTroopMessage(uin, message, addToHistory, needCallback, seq, timeout, callback);
      break;
    case 1001:
    case 1003:
      String location = getIntent().getStringExtra("location");
      AccostUtil.sendClientMsg(this.app, uin, message, addToHistory, needCallback, (byte)1, null, 
        location, seq, (byte)0, null, timeout, callback);
      break;
    case 2000:
      // "grpTemp" means the group does not exist yet: it is created with grpTempUins and the
      // pending data, which is then cleared. Any other uin must parse as a long, or Long.valueOf
      // throws NumberFormatException.
      if (uin.equals("grpTemp")) {
        this.app.getGrpController().createGrp(this.grpTempUins, message, this.app.getGrpController().getPendingData());
        this.app.getGrpController().setPendingData("");
      }
      else
        this.app.getGrpController().sendGrpMessage(Long.valueOf(uin).longValue(), message, seq, timeout, callback);
      break;
    }
  }

  /**
   * Stores a local image-type record (type 1, status 0) marked sent and read, and returns the id
   * from addMessages; a null path gives 0.
   */
  private long saveSendRecord(String filePath, String targetId)
  {
    long msgId = 0L;
    if(filePath != null)
    {
      String sendMessage = TransfileUtile.makeTransFileProtocolData(filePath, 0L, 1, true);
      MessageRecord record = new MessageRecord();
      record.selfuin = app.selfUin;
      record.frienduin = targetId;
      record.senderuin = app.selfUin;
      record.msg = sendMessage;
      record.time = MessageCache.getMessageCorrectTime();
      record.isread = true;
      record.issend = true;
      record.istroop = this.chatType;
      record.msgseq = MobileQQService.seq++;

      msgId = app.getMessageFacade().addMessages(new MessageRecord[] {record }, app.selfUin);
    }
    return msgId;
  }

  /**
   * Starts an upload of type 1 by conversation type: 1 buddy, 1001 generic, 0 file message, 2000
   * the alternate path; other types start nothing.
   */
  private void sendTransferFile(int type, String uin, String file, long id)
  {
    switch (type)
    {
    case 1:
      this.app.getTransFileController().sendBuddyTransFile(uin, file, id, 1, true);
      break;
    case 1001:
      this.app.getTransFileController().sendTransFile(uin, type, file, null, id, 1, true);
      break;
    case 0:
      this.app.getTransFileController().sendFileMessage(uin, file, id, 1, 0L, true);
      break;
    case 2000:
      this.app.getTransFileController().sendTransFileAlt(uin, type, file, null, id, 1, true);
    }
  }

  /**
   * Runs a PttDownloadTask for the row.
   */
  public void requestThumb(ChatItemHolder item)
  {
    this.app.execute(new PttDownloadTask(this, item));
  }

  /**
   * Same routing as sendTransferFile but with type 2; the voice resend uses it.
   */
  public final void resendTransferFile(int type, String uin, String file, long id)
  {
    switch (type)
    {
    case 1:
      this.app.getTransFileController().sendBuddyTransFile(uin, file, id, 2, true);
      break;
    case 1001:
      this.app.getTransFileController().sendTransFile(uin, type, file, null, id, 2, true);
      break;
    case 0:
      this.app.getTransFileController().sendFileMessage(uin, file, id, 2, 0L, true);
      break;
    case 2000:
      this.app.getTransFileController().sendTransFileAlt(uin, type, file, null, id, 2, true);
    }
  }

  /**
   * Creates the recorder on first use.
   */
  private void prepareRecorder()
  {
    if (this.recorder == null)
    {
      this.recorder = new Recorder();
    }
    this.recorder.startPlaying(null, this, 2131099649);
  }

  /**
   * stop is called only while playing; the player is then released and nulled, so playAudio builds
   * a fresh one each time.
   */
  public final void stopAudioPlayer()
  {
    if (this.mediaPlayer != null) {
      if (this.mediaPlayer.isPlaying()) {
        this.mediaPlayer.stop();
      }
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
  }

  /**
   * The previous toast is cancelled so messages replace each other instead of queuing.
   */
  private void showToast(int resId)
  {
    if (this.toast != null) this.toast.cancel();
    this.toast = Toast.makeText(this, resId, 0);
    this.toast.show();
  }

  private void startProximity() {
    this.proximitySensor = new ProximitySensor(this, new ProximityCallback(this));
    this.proximitySensor.startListening();
  }

  /**
   * Unregisters the sensor through its own fields, then sets audio mode 0 (MODE_NORMAL) and the
   * speakerphone off; the audio reset runs even when no sensor was active.
   */
  public final void stopProximity() {
    if (this.proximitySensor != null) {
      ProximitySensor proximity = this.proximitySensor;
      if (proximity.sensor != null) {
        proximity.sensorManager.unregisterListener(proximity.sensorListener);
        proximity.sensor = null;
      }
      this.proximitySensor = null;
    }
    AudioManager am = (AudioManager)getSystemService("audio");
    am.setMode(0);
    am.setSpeakerphoneOn(false);
  }

  /**
   * Plays path from the start and returns false on any failure.
   */
  private boolean playAudio(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
    boolean success = true;
    stopAudioPlayer();
    // A running sensor is kept between consecutive plays; stopProximity ends it.
    if (this.proximitySensor == null) {
      this.proximitySensor = new ProximitySensor(this, new ProximityCallback(this));
      this.proximitySensor.startListening();
    }
    try
    {
      this.mediaPlayer = new MediaPlayer();
      this.mediaPlayer.setDataSource(path);
      // prepare is synchronous, so playback starts only after the file is read; the listeners are
      // set after start.
      this.mediaPlayer.prepare();
      this.mediaPlayer.start();
      this.mediaPlayer.setOnCompletionListener(onCompletionListener == null ? this.completionListener : onCompletionListener);

      this.mediaPlayer.setOnErrorListener(this.errorListener);
    } catch (Exception e) {
      success = false;
      // Failures go through the same error listener as playback errors, with a null player.
      this.errorListener.onError(null, 0, 0);
      e.printStackTrace();
    }
    return success;
  }

  /**
   * Marks the message read in the database, plays it, and on success flags its auto-play entry
   * heard and redraws the old and new rows.
   */
  public final void playVoice(String path, long id) {
    try {
      markPttRead(id);

      if (playAudio(path, null)) {
        // Status 2003 with isRead true stores 2000 in the auto-play entry, so playNextAutoItem
        // will not play it again.
        updateAutoPlayItem(2, 2003, id, path, true);
        String oldUrl = this.playingUrl;
        this.playingUrl = path;
        this.autoPlayManager.lastPlayedId = id;
        int count = this.messageList.getChildCount();
        // Both the old and the new url are redrawn: the old row loses its animation and the new
        // one gets it.
        if (this.playingUrl != null) {
          for (int i = 0; i < count; i++) {
            View item = this.messageList.getChildAt(i);
            ChatItemHolder voiceHolder = (ChatItemHolder)item.getTag();
            if ((voiceHolder != null) && (voiceHolder.itemType == 2) && (
              (voiceHolder.url.equals(oldUrl)) || 
              (voiceHolder.url.equals(this.playingUrl))))
            {
              applyMediaState(voiceHolder, voiceHolder.status);
            }
          }
        }
      }
    } catch (Exception e) {
      // On any exception nothing counts as playing.
      this.playingUrl = null;
      e.printStackTrace();
    }
  }

  /**
   * After a voice message ends, plays the next message id if it is a downloaded, unheard voice
   * message; otherwise clears the playback state and redraws the row that was playing.
   */
  public void playNextAutoItem()
  {
    try
    {
      // Look up the voice message right after the last played one.
      AutoPlayManger manager = this.autoPlayManager;
      // Only the id right after the last one is tried: after 41 the lookup is 42. The nextId >
      // lastId test fails only when lastId + 1 overflows at Long.MAX_VALUE.
      long lastId = this.autoPlayManager.lastPlayedId;
      AutoPlayItem item;
      if (lastId >= 0L)
      {
        manager.items.keySet();
        long nextId = 1L + lastId;
        QLog.v(manager.tag, "findNextAutoPalyItem: " + lastId + " nextId: " + nextId);
        if ((nextId > lastId) && (manager.items.containsKey(nextId))) {
          item = (AutoPlayItem)manager.items.get(nextId);
        } else {
          item = null;
        }
      }
      else
      {
        item = null;
      }
      // Status 1000 is the unheard value set by updateAutoPlayItem; a heard item (2000) ends
      // auto-play.
      if ((item != null) && (item.path != null) && (item.status == 1000)) {
        QLog.v("AutoPalyManger", "AutoPlayPtt findNextItem item status:" + item.status + "path: " + item.status);
        playVoice(item.path, item.id);
      } else {
        String oldUrl = this.playingUrl;
        this.playingUrl = null;
        // -1 stops further lookups until something plays again.
        this.autoPlayManager.lastPlayedId = -1L;

        stopProximity();
        int count = this.messageList.getChildCount();
        for (int i = 0; i < count; i++) {
          View v = this.messageList.getChildAt(i);
          ChatItemHolder holder = (ChatItemHolder)v.getTag();
          if ((holder == null) || (holder.itemType != 2) || (!holder.url.equals(oldUrl))) continue;
          QLog.v("AutoPalyManger", "");
          applyMediaState(holder, holder.status);
        }
      }
    }
    catch (Exception e) {
      this.playingUrl = null;
      e.printStackTrace();
    }
  }

  /**
   * Stops the player and redraws the playing row with playingUrl already null so its animation
   * goes away; the sensor and audio mode are reset.
   */
  public final void stopPlayback() {
    stopAudioPlayer();
    int count = this.messageList.getChildCount();
    for (int i = 0; i < count; i++) {
      View v = this.messageList.getChildAt(i);
      ChatItemHolder holder = (ChatItemHolder)v.getTag();
      if ((holder != null) && (holder.itemType == 2) && (holder.url.equals(this.playingUrl))) {
        this.playingUrl = null;
        applyMediaState(holder, holder.status);

        break;
      }
    }

    this.playingUrl = null;
    stopProximity();
  }

  /**
   * Tapping the row that is playing stops it; tapping another starts it and redraws the one that
   * was playing.
   */
  public final void playPtt(ChatItemHolder item) {
    try {
      QLog.v("chatDebug", "playPtt id: " + item.msgId + " url:" + item.url);
      // endsWith, not equals: a playingUrl that ends with the row's url counts as the same
      // message.
      if ((this.playingUrl != null) && (this.playingUrl.endsWith(item.url)))
      {
        stopPlayback();
      } else if (playAudio(item.url, new PttCompletionListener(this, item)))
      {
        if (this.playingUrl != null) {
          int count = this.messageList.getChildCount();
          for (int i = 0; i < count; i++) {
            View v = this.messageList.getChildAt(i);
            ChatItemHolder holder = (ChatItemHolder)v.getTag();
            if ((holder == null) || (holder.itemType != 2) || (!holder.url.equals(this.playingUrl)))
              continue;
            // playingUrl is switched to the new url before the old row is redrawn, so the old row
            // no longer matches and loses its animation.
            this.playingUrl = item.url;
            applyMediaState(holder, holder.status);

            break;
          }
        }
        // Only received messages start the auto-play chain; sent ones set -1.
        this.autoPlayManager.lastPlayedId = (item.isSend ? -1L : item.msgId);
        this.playingUrl = item.url;
        applyMediaState(item, item.status);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Rewrites a voice message's stored protocol data with its read flag set and refreshes the list.
   */
  private void markPttRead(long dbId)
  {
    EntityManager manager = this.app.getDefaultEntityManagerFactory().createEntityManager();
    List reads = manager.query(MessageRecord.class, StorageMessage.getDBTableName(this.friendUin, this.chatType), "_id =?", new String[] { String.valueOf(dbId) }, null);

    // The query must return a row for this id.
    MessageRecord record = (MessageRecord)reads.get(0);
    QLog.v("chatDebug", "setPttMessageReaded: " + record);
    if (record != null)
    {
      String protocolData;
      // For type 1001 with msgtype 201 the msg column is a hex string of a serialized MsgBody
      // whose own msg holds the protocol data, so it is decoded, changed and re-encoded as hex,
      // using UTF-8 both ways.
      if ((record.istroop == 1001) && (record.msgtype == 201))
      {
        JceInputStream is = new JceInputStream(HexUtil.hexStr2Bytes(record.msg));
        is.setServerEncoding("utf-8");
        MsgBody body = new MsgBody();
        body.readFrom(is);

        String[] values = TransfileUtile.analysisTransFileProtocolData(body.msg);
        // The first three parsed fields go back in the same positions, with the last argument set
        // to true.
        body.msg = TransfileUtile.makeTransFileProtocolData(values[0], Long.valueOf(values[1]), Integer.valueOf(values[2]), true);

        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("utf-8");
        body.writeTo(os);
        protocolData = HexUtil.bytes2HexStr(os.toByteArray());
      }
      else
      {
        String[] values = TransfileUtile.analysisTransFileProtocolData(record.msg);
        protocolData = TransfileUtile.makeTransFileProtocolData(values[0], Long.valueOf(values[1]), Integer.valueOf(values[2]), true);
      }

      record.msg = protocolData;
      manager.update(record);
      manager.close();

      requestRefresh(false);
    }
  }

  /**
   * Returns a cursor over this conversation's messages, or null when no writable database exists;
   * the caller owns the cursor.
   */
  public Cursor queryMessages()
  {
    String sql = MessageRecord.getSqlStatment(this.friendUin, this.chatType);
    SQLiteDatabase db = this.app.getCurrentWritableDb();
    return db == null ? null : db.rawQuery(sql, (String[]) null);
  }

  /**
   * Observer callback from the message facade; only MessageRecord payloads for incoming messages
   * are handled, and data must not be null.
   */
  public void update(Observable observable, Object data)
  {
    if (data.getClass() == MessageRecord.class)
    {
      MessageRecord msg = (MessageRecord)data;
      if (!msg.issend)
      {
        // An incoming message for this conversation is marked read at once; for chatType 1001 a
        // match on the sender counts too.
        if (this.friendUin.equals(msg.frienduin)) {
          this.app.getMessageFacade().markAsRead(this.friendUin, this.chatType);

          this.refreshState = 1;
        } else if ((this.chatType == 1001) && (this.friendUin.equals(msg.senderuin))) {
          this.app.getMessageFacade().markAsRead(this.friendUin, this.chatType);

          this.refreshState = 1;
        }
        else if (isResume()) {
          // A message for another conversation while this screen is resumed is kept in
          // latestMessage.
          this.latestMessage = this.app.getMessageFacade().lastMessage;
        }

        // The UI work goes through runOnUiThread because the facade may call observers off the UI
        // thread.
        runOnUiThread(new MessageUpdateTask(this));
      }
    }
  }

  /**
   * Keeps auto-play entries for voice messages (type 2). A downloaded message (2003) gets 2000 if
   * read and 1000 if not, an entry already at 2000 stays there, and an unknown id is added; any
   * other status adds the id with no path and status 0.
   */
  public final void updateAutoPlayItem(int type, int status, long id, String path, boolean isRead)
  {
    if (type == 2)
    {
      switch (status)
      {
      case 2003:
        AutoPlayManger manager = this.autoPlayManager;
        int itemStatus = isRead ? 2000 : 1000;
        if (manager.items.containsKey(id)) {
          AutoPlayItem item = (AutoPlayItem)manager.items.get(id);
          if ((item != null) && (item.status != 2000)) {
            item.path = path;
            item.status = itemStatus;
            QLog.v(manager.tag, "updateItem: " + id + " path: " + path + " status: " + itemStatus);
          }
          break;
        }
        manager.addItem(this.friendUin, this.chatType, id, path, itemStatus);
        break;
      default:
        this.autoPlayManager.addItem(this.friendUin, this.chatType, id, null, 0);
      }

    }
  }

  private boolean isRecordingNow()
  {
    return (this.recorder != null) && (this.recorder.isRecording());
  }

  private boolean hasPlayingUrl() {
    return this.playingUrl != null;
  }

  /**
   * Feeds the gesture detector for touches inside the list's visible rect, removes the floating
   * emoticon preview when the gesture ends, and always passes the event on.
   */
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    this.messageList.getLocalVisibleRect(this.visibleRect);
    if (this.visibleRect.contains((int)event.getX(), (int)event.getY()))
    {
      this.gestureDetector.onTouchEvent(event);
    }
    switch (event.getAction())
    {
    // 1 is ACTION_UP, 3 ACTION_CANCEL and 4 ACTION_OUTSIDE.
    case 1:
    case 3:
    case 4:
      if (this.windowManager != null && this.floatingPreview != null && this.floatingPreview.getVisibility() == View.VISIBLE)
      {
        this.windowManager.removeViewImmediate(this.floatingPreview);
        this.floatingPreview.setVisibility(View.INVISIBLE);
      }
      break;
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Same steps as the requestType 12 branch of onActivityResult, without the list refresh.
   */
  private void handleCustomEmoResult(Intent data) {
    List list = app.getDefaultEntityManagerFactory().createEntityManager().query(CustomEmotionData.class, null, null, null);

    this.emoCount = (list == null ? 0 : list.size());
    saveCustomEmo(data);
    refreshEmoPanel();
    Toast.makeText(this, getString(2131362450), Toast.LENGTH_SHORT).show();
  }

  /**
   * Makes the thumbnail for a new custom emoticon and stores it with id emoCount, so callers set
   * emoCount to the current count first.
   */
  private void saveCustomEmo(Intent data) {
    String path = data.getExtras().getString("filePath");
    String thumbpath = ImageUtil.getThumbPath(this, Uri.parse(path));
    File testFile = new File(thumbpath);
    // A missing thumbnail or one over 20 480 bytes is recompressed to 160 by 120; File.length
    // reports 0 for a missing file.
    if ((!testFile.exists()) || (testFile.length() > 20480L))
      ImageUtil.compressImagetoSize(BaseApplication.getContext(), path, thumbpath, 160, 120);
    QLog.v("chatDebug", "thumbFile.length" + testFile.length());
    // A second try when the first compression left no file.
    if (!new File(thumbpath).exists())
      ImageUtil.compressImagetoSize(BaseApplication.getContext(), path, thumbpath, 160, 120);
    EntityManager em = app.getDefaultEntityManagerFactory().createEntityManager();
    CustomEmotionData customeEmotionData = new CustomEmotionData();
    customeEmotionData.uin = app.selfUin;
    customeEmotionData.emoId = this.emoCount;
    customeEmotionData.emoPath = path;
    em.persist(customeEmotionData, false);
    em.close();
  }

  /**
   * Rebuilds every emoticon page, the built-in ones from EmoWindow and one or more pages of custom
   * emoticons, then selects the tab for selectedIndex.
   */
  public final void refreshEmoPanel()
  {
    System.currentTimeMillis();
    if (this.emoView == null) {
      // Inflated from its ViewStub on first use and kept hidden until shown.
      this.emoView = ((EmoView)((ViewStub)findViewById(2131558501)).inflate());

      this.emoView.setVisibility(View.GONE);
    }

    int cols = 21;
    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      cols = 21;
    }
    else
    {
      cols = 22;
    }
    // One slot less than cols holds emoticons; pages are EMO_NUM / itemsPerGrid, plus one when
    // EMO_NUM % cols is not 0. With 90 emoticons in portrait: 90 / 20 = 4 and 90 % 21 = 6, so 5
    // pages, the last holding 90 % 20 = 10.
    int itemsPerGrid = cols - 1;
    int pages = EmoWindow.EMO_NUM / itemsPerGrid;
    if (EmoWindow.EMO_NUM % cols != 0) {
      pages++;
    }
    getResources().getDisplayMetrics();
    if (this.floatingPreview == null) {
      // Inflated once and reused by showFloatingPreview.
      this.floatingPreview = ((Button)getLayoutInflater().inflate(2130903199, null));

      this.floatingPreview.setVisibility(View.INVISIBLE);
    }

    // Each pass removes one tab and one page together, which relies on both holding matching
    // counts.
    while (this.emoView.viewFlipper.getChildCount() > 0) {
      if (this.emoView.tabLayout.getChildCount() > 0) {
        this.emoView.tabLayout.removeViewAt(0);
        this.emoView.viewFlipper.removeViewAt(0);
      }
    }

    for (int i = 1; i <= pages; i++) {
      GridView gv = (GridView)getLayoutInflater().inflate(2130903103, null);

      // 7 columns in portrait, 11 in landscape.
      int emoNumCols = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 7 : 11;

      gv.setNumColumns(emoNumCols);
      int currentPageItemCount = i == pages ? EmoWindow.EMO_NUM % itemsPerGrid : itemsPerGrid;
      EmoWindowAdapter adapter = new EmoWindowAdapter(this, i, currentPageItemCount, cols);
      gv.setAdapter(adapter);
      getResources().getConfiguration();
      this.emoView.addEmoPage(gv, 0, getString(2131362932));
      gv.setOnItemClickListener(new EmoItemClickListener(this, adapter));
    }

    List emotionList = this.app.getDefaultEntityManagerFactory().createEntityManager().query(CustomEmotionData.class, null, null, null);

    this.emoCustomCount = (emotionList == null ? 0 : emotionList.size());

    // 10 per page and 5 columns in portrait, 8 and 8 in landscape (orientation 2).
    int cusColumns = 5; int cusPageCount = 10;
    if (getResources().getConfiguration().orientation == 2)
    {
      cusColumns = 8; cusPageCount = 8;
    } else {
      cusColumns = 5; cusPageCount = 10;
    }
    // There is always one page more than full pages, and the last page has one slot more than its
    // leftover count: 12 in portrait give 2 pages, the last with 12 % 10 + 1 = 3 slots; 10 give 2
    // pages, the last with 1 slot.
    int cusPage = this.emoCustomCount / cusPageCount + 1;
    for (int i = 0; i < cusPage; i++)
    {
      GridView gv = (GridView)getLayoutInflater().inflate(2130903103, null);

      gv.setNumColumns(cusColumns);
      int cuPageCount = i == cusPage - 1 ? this.emoCustomCount % cusPageCount + 1 : cusPageCount;

      CustomEmoAdapter adapter = new CustomEmoAdapter(this, this, i, cuPageCount, cusPageCount);
      gv.setOnItemClickListener(new CustomEmoItemClickListener(this, adapter));

      gv.setOnItemLongClickListener(new CustomEmoLongClickListener(this, adapter));

      gv.setOnFocusChangeListener(new EmoFocusChangeListener(this));
      gv.setAdapter(adapter);
      getResources().getConfiguration();
      this.emoView.addEmoPage(gv, 1, getString(2131362024));
    }

    // Show the page of the selected tab and disable that tab.
    EmoView view = this.emoView;
    // The selected tab's page is shown and its button disabled with a highlight; the others are
    // enabled with no background.
    for (int i = 0; i < view.tabLayout.getChildCount(); i++) {
      Button tab = (Button)view.tabLayout.getChildAt(i);
      if (view.selectedIndex != i) {
        tab.setEnabled(true);
        tab.setBackgroundDrawable(null);
      } else {
        view.viewFlipper.setDisplayedChild(i);
        tab.setBackgroundResource(2130837782);
        tab.setEnabled(false);
      }
    }
  }

  /**
   * Shows the emoticon for emoId enlarged in its own window 16 dp left of and 100 dp above the
   * touched cell.
   */
  public final void showFloatingPreview(int bg, Rect rect, int emoId)
  {
    if (this.floatingPreview == null) {
      return;
    }
    if (this.windowManager == null) {
      this.windowManager = ((WindowManager)getSystemService("window"));
    }
    // Type 2 is TYPE_APPLICATION, flags 24 are FLAG_NOT_FOCUSABLE plus FLAG_NOT_TOUCHABLE so
    // touches pass through, and -3 is TRANSLUCENT; gravity 51 is TOP | LEFT, so x and y count from
    // the top-left corner.
    WindowManager.LayoutParams wl = new WindowManager.LayoutParams(-2, -2, 2, 24, -3);

    wl.gravity = 51;
    DisplayMetrics dm = getResources().getDisplayMetrics();
    wl.x = (rect.left - (int)(16.0F * dm.density));
    wl.y = (rect.top - (int)(100.0F * dm.density));

    String emoCode = EmoWindow.idToEmoCode(emoId);
    String inCodeStr = EmoWindow.EmoCode2Symbol(emoCode);
    Drawable d = getResources().getDrawable(bg);
    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
    this.floatingPreview.setCompoundDrawables(null, d, null, null);
    this.floatingPreview.setText(inCodeStr);

    // A view can be added to the window manager only once at a time, so a visible preview is
    // removed before being added again at the new spot.
    if (this.floatingPreview.getVisibility() == View.VISIBLE) {
      this.windowManager.removeViewImmediate(this.floatingPreview);
    }
    this.windowManager.addView(this.floatingPreview, wl);
    this.floatingPreview.setVisibility(View.VISIBLE);
  }

  /**
   * Needs mounted external storage; saves the count for saveCustomEmo's id and opens the picker
   * with request 10.
   */
  public void pickCustomEmo(int customEmoCount) {
    String state = Environment.getExternalStorageState();
    if (!state.equals("mounted")) {
      Toast.makeText(this, 2131362627, Toast.LENGTH_LONG).show();
      return;
    }
    this.emoCount = customEmoCount;
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("image/*");
    startActivityForResult(intent, ADD_CUSTOMEMOTION_REQUEST);
  }

  /**
   * Deletes the emoticon and moves every later id down by one so ids stay contiguous: deleting 1
   * from 0, 1, 2, 3 leaves 0, 1, 2. The panel is rebuilt afterwards.
   */
  public void deleteCustomEmo(int emoId) {
    EntityManager manager = app.getDefaultEntityManagerFactory().createEntityManager();
    CustomEmotionData data = (CustomEmotionData)manager.find(CustomEmotionData.class, String.valueOf(emoId));

    if (data != null) {
      manager.remove(data);
    }
    List list = manager.query(CustomEmotionData.class, null, null, null);

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        CustomEmotionData ced = (CustomEmotionData)list.get(i);
        if (ced.emoId > emoId) {
          ced.emoId -= 1;
          manager.update(ced);
        }
      }
    }
    manager.close();
    refreshEmoPanel();
  }

  /**
   * Sends the custom emoticon with this id as an image: a missing file gives a toast; otherwise a
   * record is stored, the upload routed for chatType 1001, 2000, 0 or 1, and the list refreshed.
   */
  public void sendCustomEmo(int emoId) {
    EntityManager manager = app.getDefaultEntityManagerFactory().createEntityManager();
    List list = manager.query(CustomEmotionData.class, "emoId=?", new String[] { String.valueOf(emoId) }, null);

    manager.close();
    if ((list == null) ||(((CustomEmotionData)list.get(0)).emoPath == null)) return;
    String path = ((CustomEmotionData)list.get(0)).emoPath;
    File temFile = new File(path);
    if (!temFile.exists())
    {
      Toast.makeText(this, getString(2131362466), Toast.LENGTH_SHORT).show();
    }
    else {
      long msgId = saveSendRecord(path, this.friendUin);
      if (this.chatType == 1001) {
        this.app.getTransFileController().sendTransFile(this.friendUin, this.chatType, path, null, msgId, 1, true);
      } else if (this.chatType == 2000) {
        this.app.getTransFileController().sendTransFileAlt(this.friendUin, this.chatType, path, null, msgId, 1, true);
      } else if (this.chatType == 0) {
        this.app.getTransFileController().sendFileMessage(this.friendUin, path, msgId, 1, 0L, true);
      }
      else if (this.chatType == 1) {
        this.app.getTransFileController().sendBuddyTransFile(this.friendUin, path, msgId, 1, true);
      }

      requestRefresh(true);
    }
  }

  /**
   * Inserts the emoticon's symbol at the cursor, or appends it when the cursor is at the end, then
   * focuses the box.
   */
  public void insertEmoCode(int position) {
    String emoCode = EmoWindow.idToEmoCode(position);
    String inCodeStr = EmoWindow.EmoCode2Symbol(emoCode);

    if (this.inputEdit.getSelectionStart() >= this.inputEdit.length())
    {
      this.inputEdit.append(inCodeStr);
    }
    else {
      // Inserting into a SpannableStringBuilder copy keeps the spans already in the text when it
      // is set back.
      SpannableStringBuilder currentText = new SpannableStringBuilder(this.inputEdit.getText());

      currentText.insert(this.inputEdit.getSelectionStart(), inCodeStr);
      this.inputEdit.setText("");
      this.inputEdit.append(currentText);
    }
    this.inputEdit.requestFocus();
  }

  private int getCustomEmoCount() {
    List list = app.getDefaultEntityManagerFactory().createEntityManager().query(CustomEmotionData.class, null, null, null);

    return list == null ? 0 : list.size();
  }

  /**
   * Opens the actions dialog only for indices below emoCustomCount; any earlier dialog is
   * dismissed first.
   */
  public void showEmoDialog(int index)
  {
    if (index < this.emoCustomCount) {
      if (this.itemDialog != null) this.itemDialog.dismiss();
      this.itemDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(2131362024)).setItems(2131165190, new CustomEmoDialogListener(this, index)).create();

      this.itemDialog.show();
    }
  }

  /**
   * Builds the same dialog as showEmoDialog without showing it.
   */
  private AlertDialog buildEmoDialog(int index) {
    if (this.itemDialog != null) {
      this.itemDialog.dismiss();
    }
    this.itemDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(2131362024)).setItems(2131165190, new CustomEmoDialogListener(this, index)).create();

    return this.itemDialog;
  }

  /**
   * Removes the preview window if it is shown.
   */
  public void hideFloatingPreview() {
    if ((this.windowManager != null) && (this.floatingPreview != null) && (this.floatingPreview.getVisibility() == View.VISIBLE)) {
      this.windowManager.removeViewImmediate(this.floatingPreview);
      this.floatingPreview.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Starts a video call with the friend and, on result -2 or -1, sends the friend a notice text.
   * friendUin must parse as a long.
   */
  public void showVideoStatus()
  {
    if (BaseApplicationImpl.checkVersion()) {
      long uin = Long.parseLong(this.friendUin);
      int result = callVideoService(uin);
      switch (result) {
      case -2:
        this.app.sendTransFileMessage(uin, getString(2131362079));
        break;
      case -1:
        this.app.sendTransFileMessage(uin, getString(2131362098));
        break;
      }
    }
  }

  /**
   * Returns the service's result, -1 on RemoteException, and 0 when the service was not bound, in
   * which case the request is kept as pending data and binding is started.
   */
  public final int callVideoService(long uin)
  {
    this.app.getDefaultEntityManagerFactory().createEntityManager();
    Friends curFriend = app.cacheUtils.getFriends(String.valueOf(uin));
    String nick = null;
    short faceId = 0;

    if (curFriend != null) {
      nick = curFriend.name;
      // A friend with a blank name is shown by uin; an unknown friend also uses the uin, with face
      // id 0.
      if ((nick == null) || (nick.trim().length() == 0)) {
        nick = String.valueOf(uin);
      }

      faceId = curFriend.faceid;
    } else {
      nick = String.valueOf(uin);
    }

    Bundle data = new Bundle();
    data.putString("uin", String.valueOf(uin));
    data.putShort("faceID", faceId);
    data.putString("name", nick);

    int result = 0;
    VideoCtrlInterface videoService = this.app.getVideoCtrl();
    if (videoService != null)
      try {
        result = videoService.startVideo(data);
      }
      catch (RemoteException e) {
        e.printStackTrace();
        result = -1;
      }
    else {
      this.app.setPendingBundle(data);
      this.app.bindVideoService();
      result = 0;
    }

    return result;
  }

  /**
   * Resizes the background for the new display, drops the option popup so it is rebuilt for the
   * new geometry, and rebuilds a visible emoticon panel for the new column counts.
   */
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    applyChatBackground();
    if (this.optionsDialog != null) {
      this.optionsDialog.dismiss();
      this.optionsDialog = null;
    }
    if ((this.emoView != null) && (this.emoView.getVisibility() == View.VISIBLE))
    {
      refreshEmoPanel();
    }
  }
}
