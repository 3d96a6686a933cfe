/*
 * A chat screen activity that declares the request codes, handler message codes and status values
 * its conversation UI relies on, and holds the views, dialogs, recorder, player and observer
 * objects that screen needs. The constructor sets the fixed input-mode numbers, the text length
 * cap and the default flags. It also creates each listener, observer, handler and the refresh
 * thread as inner-class instances bound to this activity, so they exist before any lifecycle
 * callback runs. initTitleBar picks the left title view's click handler from its current text,
 * then lets intent extras override that text. openChatOption chooses a detail screen by whether
 * the chat is a public account and starts it for a result under ENTER_CHATOPTION_REQUEST.
 */
package com.tencent.mobileqq.activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.biz.pubaccount.AccountDetailActivity;
import com.tencent.biz.pubaccount.PublicAccountManager;
import com.tencent.biz.ui.CustomMenuBar;
import com.tencent.biz.widgets.ShareAioResultDialog;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.activity.photopreview.CountDownTimer;
import com.tencent.mobileqq.app.CardHandler;
import com.tencent.mobileqq.app.CardObserver;
import com.tencent.mobileqq.app.CheckPttListener;
import com.tencent.mobileqq.app.ConfigObserver;
import com.tencent.mobileqq.app.DiscussionObserver;
import com.tencent.mobileqq.app.FriendListHandler;
import com.tencent.mobileqq.app.FriendListObserver;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.LBSObserver;
import com.tencent.mobileqq.app.MessageObserver;
import com.tencent.mobileqq.app.PublicAccountHandler;
import com.tencent.mobileqq.app.QQMessageFacade$Message;
import com.tencent.mobileqq.app.QQMessageFacade$RefreshMessageContext;
import com.tencent.mobileqq.app.proxy.ProxyObserver;
import com.tencent.mobileqq.bubble.BubbleAnimationView;
import com.tencent.mobileqq.bubble.ChatXListView;
import com.tencent.mobileqq.data.Card;
import com.tencent.mobileqq.data.DiscussionMemberInfo;
import com.tencent.mobileqq.drawable.ChatBackgroundDrawable;
import com.tencent.mobileqq.emoticon.EmoticonPackageDownloadListener;
import com.tencent.mobileqq.emoticonview.ArtTextEmoticonInfo;
import com.tencent.mobileqq.emoticonview.EmoticonMainPanel;
import com.tencent.mobileqq.filemanager.app.FMObserver;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.service.QQPlayerService;
import com.tencent.mobileqq.streamtransfile.AutoPlayManger;
import com.tencent.mobileqq.transfile.TransProcessorHandler;
import com.tencent.mobileqq.utils.PTTAudioPlayer;
import com.tencent.mobileqq.utils.ProximitySensor;
import com.tencent.mobileqq.utils.QQRecorder;
import com.tencent.mobileqq.widget.CustomAlertDialog;
import com.tencent.mobileqq.widget.ScrollerRunnable;
import com.tencent.widget.AbsListView$OnScrollListener;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.BubblePopupWindow;
import com.tencent.widget.OnSizeChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import mqq.app.NewIntent;
import mqq.observer.BusinessObserver;

/**
 * Inherits leftView, rightViewImg, rightViewText and app from IphoneTitleBarActivity, and acts as
 * click, touch, size-change and java.util.Observer callback itself, so one instance receives
 * events from several sources.
 */
public class ChatActivity extends IphoneTitleBarActivity implements
		View.OnClickListener, View.OnTouchListener,
		GuideDialog.GuideCloseListener, CheckPttListener, IIconListener,IImageListener, OnSizeChangeListener,Observer{
	/**
	 * Request codes and status constants reuse small integers across groups: DOWNLOADING and
	 * ENTER_FILE_BROWSER_REQUEST are both 5, and REUPLOAD and
	 * SECRETFILE_GUIDE_REQUEST_FROM_RECEIVE are both 9, so compare a value only against constants
	 * of its own group.
	 */
	public static final int ADD_CUSTOMEMOTION_REQUEST = 10;
	public static final int CANCEL_SEND_PHOTO = 1200;
	public static final String CATEGORY_CHAT = "android.intent.category.CHAT";
	public static final String CHAT_TOOL_FACE = "chat_tool_face";
	private static final String CHAT_TOOL_SECRETFILE = "chat_tool_secretfile";
	static final boolean DEBUG_LOG = false;
	static final int DIALOG_REPORT = 230;
	public static final int DISCUSSION_MEMBER_SELECT = 1300;
	public static final int DOODLE_REQUEST = 102;
	public static final int DOWNLOADING = 5;
	public static final int DOWNLOAD_FINISHED = 6;
	public static final int ENTER_CHATOPTION_REQUEST = 2000;
	public static final int ENTER_FILE_BROWSER_REQUEST = 5;
	public static final int ENTER_HISTORY_REQUEST = 0;
	public static final int ENTRANCE_CONTACTS_GROUP = 2;
	public static final int ENTRANCE_CONTACTS_WHOLE = 3;
	public static final int ENTRANCE_CONVERSATION = 1;
	public static final int ENTRANCE_OTHER = 0;
	public static final int EVENTTYPE_ENTER_CHAT = 538052865;
	public static final String EXTRA_INPUT_TEXT = "input_text";
	static final int FAIL_DIALOG = 233;
	public static final int FORWARD_REQUEST = 21;
	public static final String GOOGLEMAP_STATIC_API = "http://ditu.google.cn/maps/api/staticmap?center=%s,%s&zoom=14&size=%sx%s&sensor=false&&markers=color:red|%s,%s";
	public static final String GOOGLEMAP_STATIC_API_PREFIX = "http://ditu.google.cn/maps/api/staticmap";
	public static final String IMAGE_SENDER_TAG = "extra_image_sender_tag";
	/**
	 * The image state values combine as bits: 1 is the thumbnail bit and 16 the big-image bit, so
	 * 1 | 16 gives 17, and masking any state with IMG_STATE_MASK keeps just these two bits.
	 */
	static final int IMG_HAS_THUMB_HAS_BIG = 17;
	static final int IMG_HAS_THUMB_NO_BIG = 1;
	static final int IMG_NO_THUMB_HAS_BIG = 16;
	static final int IMG_NO_THUMB_NO_BIG = 0;
	static final int IMG_STATE_MASK = 17;
	public static final int INFO_FRIEND_CODE = 100;
	/**
	 * The value stored under this key matches the ENTRANCE_* constants, with ENTRANCE_OTHER as 0
	 * for any entry not listed in the note.
	 */
	public static final String KEY_ENTRANCE = "entrance";// 1-从最近聊天,主列表进入
															// 2-从通讯录组列表进入
															// 3-从整个通讯录进入
	public static final int LBS_REQUEST = 18;
	private static final long LENGTH_SHORT = 1000L;
	public static final int LOGIN_REQUEST = 1000;
	/**
	 * These handler codes sit in the 0xff0001 to 0xff0005 range, which keeps them apart from the
	 * small voice codes such as MSG_VOICE_MAX_STOP.
	 */
	public static final int MSG_CUR_FILE_TRANSFERING = 0xff0003;
	public static final int MSG_DEL_FRIEND = 0xff0001;
	public static final int MSG_UPDATE_PUBLIC_ACCOUNT_MENU = 0xff0004;
	public static final int MSG_UPDATE_REFRESH_MUSIC_PLAY = 0xff0005;
	public static final int MSG_UPLOADICON_FRIEND = 0xff0002;
	static final int MSG_VOICE_DELAY_STOP = 0x03;
	static final int MSG_VOICE_MAX_STOP = 0x01;
	/**
	 * As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
	 */
	public static final int NICKNAME_TEXT_COLOR_WHITE = -1;
	static final int PROGRESS_REFRESH_DELAY = 200;
	static final int PTT_RESET_STANDBY = 1002;
	/**
	 * The PTT size sentinels are all negative, so none of them can equal a size of zero or more.
	 */
	static final int PTT_SIZE_ANIM_START = -2;
	static final int PTT_SIZE_FAKE_FINISH = -3;
	static final int PTT_SIZE_SATUTS_ERROR = -1;
	private static final String QB_PLAY_GAME_URL = "http://games.example/games/zhuagui/game.html";
	private static final String QQ_FORWARD_URL = "http://forward.example:8080/forward.jsp?bid=681&srctype=42";
	static final long READ_CONFIRM_INTERVAL = 300000L; // 5分钟
	private static final int REFRESH_DELAY = 300;
	public static final String REFUSE_SHOW_SHARE_RESULT_DIALOG = "refuse_show_share_result_dialog";
	static final int REPORT_LOADING = 231;
	public static final int REQUEST_CODE_OPEN_EMOJIMALL_HOME = 4001;
	public static final int REQUEST_ONLINE_FILE = 3000;
	public static final int REQUEST_OPEN_FILE = 2001;
	public static final int REUPLOAD = 9;
	public static final int SECRETFILE_GUIDE_REQUEST_FROM_RECEIVE = 9;
	public static final int SECRETFILE_GUIDE_REQUEST_FROM_SEND = 8;
	public static final int SECRETFILE_PREVIEW_REQUEST = 10000;
	public static final int SECRETFILE_SELECTPHOTO_REQUEST = 7;
	public static final int SECRETFILE_SHOTPHOTO_REQUEST = 6;
	public static final int SELECT_AND_SEND_PHOTO_REQUEST = 2;
	public static final int SELECT_CHAT_BACKGROUND_REQUEST = 16;
	public static final int SEND_FILE_REQUEST = 22;
	public static final int SNAPSHOT_CHAT_BACKGROUND_REQUEST = 17;
	static final int SUCCESS_DIALOG = 232;
	static final String TAG = "ChatActivity";
	static final String TAG_FOWARD = "foward";
	static final String TAG_FOWARD_TO_PC = "foward_to_PC";
	/**
	 * recordSecondStamps is sized with the literal 60 rather than this constant, so changing this
	 * value alone leaves that array length unchanged.
	 */
	static final int TIME_VOICE_LENGTH = 60;
	private static final int TIP_GROUP_MASK_DELAY = 7000;
	private static final int TIP_NEW_GROUP_DELAY = 3000;
	public static final int UPLOADING = 7;
	public static final int UPLOAD_FINISHED = 8;
	public static final int UPLOAD_PREVIEWPHOTO_REQUEST = 4;
	public static final int UPLOAD_QZONE_LOACALPHOTO_REQUEST = 13;
	public static final int UPLOAD_QZONE_PHOTO_VIEW_REQUEST = 14;
	public static final int UPLOAD_QZONE_SHOTPHOTO_REQUEST = 15;
	public static final int UPLOAD_SHOTPHOTO_REQUEST = 1;
	public static final int UPLOAD_WATERMARK_SHOTPHOTO_REQUEST = 23;
	private static final boolean USE_WALTERMARK_CAMERA = false;
	public static final int VIDEO_REQUEST = 20;
	public static final int VIEW = 101;
	public static final int VIEW_PROCESS = 103;
	public static float mDensity;
	static ActionSheet videoActionSheet;
	/**
	 * Color.parseColor reads "#99000000" as ARGB, giving black with alpha 0x99, which is 153 of
	 * 255 or about 60 percent opacity.
	 */
	public static final int NICKNAME_TEXT_COLOR_BLACK = Color.parseColor("#99000000");
	public static String qbCurrentOpenID = null;
	public static String qbCurrentToken = null;
	/**
	 * volatile makes a write from one thread visible to reads on other threads without a lock, but
	 * it does not make a read-then-write step atomic.
	 */
	volatile byte recordState;
	public int uinType;
	long lastActiveTime;
	Dialog loadingDialog;
	ProgressDialog progressDialog;
	ClipDrawable clipDrawable;
	private Drawable backgroundDrawable2;
	private PowerManager.WakeLock wakeLock;
	View rootView;
	private ViewGroup inputContainer;
	WindowManager windowManager;
	Button sendButton;
	EditText inputEditText;
	FrameLayout.LayoutParams inputLayoutParams;
	FrameLayout bottomFrame;
	private GridView emoticonGrid;
	ImageButton emoticonButton;
	ImageView addButtonIcon;
	TextView leftBackTextView;
	private Toast toast;
	CustomMenuBar menuBar;
	URLDrawable bigImageDrawable;
	private ChatActivity$EnterForSend enterForSendListener;
	private ChatActivity$HeadsetPlugReceiver headsetPlugReceiver;
	ChatActivity$PanelAdapter panelAdapter;
	public ChatActivity$PlayingPttInfo playingPttInfo;
	ChatAdapter$ViewHolder forwardHolder;
	ChatAdapter chatAdapter;
	CardHandler cardHandler;
	FriendListHandler friendListHandler;
	/**
	 * Also volatile, so a value set on one thread is seen by the others; pendingTime below follows
	 * the same rule.
	 */
	volatile QQMessageFacade$Message pendingMessage;
	QQMessageFacade$RefreshMessageContext refreshContext;
	public BubbleAnimationView bubbleAnimationView;
	ChatXListView chatListView;
	Card friendCard;
	private ChatBackgroundDrawable backgroundDrawable;
	EmoticonMainPanel emoticonPanel;
	PTTAudioPlayer pttPlayer;
	QQRecorder recorder;
	ScrollerRunnable scroller;
	BubblePopupWindow bubblePopupWindow;
	public String friendUin;
	private List<DiscussionMemberInfo> discussionMembers;
	NewIntent menuIntent;
	long lastSendTime;
	Dialog confirmDialog;
	View headerView;
	private ViewGroup panelContainer;
	private Button funcButton;
	FrameLayout panelFrame;
	private ImageButton switchButton;
	ImageView emoticonIcon;
	TextView statusTextView;
	String friendName;
	protected boolean enterSendEnabled;
	Dialog errorDialog;
	View contentView;
	ImageButton plusButton;
	ImageView avatarView;
	TextView rightTextView;
	String draftText;
	Dialog progressDialog2;
	private View panelView;
	private ImageButton pttButton;
	private TextView previewText;
	volatile long pendingTime;
	Dialog tipDialog;
	private View sideBarView;
	private TextView hintTextView;
	long lastActionTime;
	private Dialog exitDialog;
	private View chatBackgroundView;
	private TextView forwardText;
	int maxInputLength;
	private View overlayView;
	private View emptyView;
	String pendingPath;
	int fontSize;
	String lastEmoticonId;
	int msgType;
	private String keyword;
	private int minWidth;
	private String shareMsgId;
	private int anchorOffset;
	private String pendingUrl;
	int inputMode;
	String targetUin;
	private boolean isPaused;
	String targetName;
	private boolean isSendingPhoto;
	boolean isSecretChat;
	private int retryCount;
	private boolean inStartingActivity = false;
	/**
	 * Looked up once when each activity instance is built, not on every use.
	 */
	PublicAccountManager publicAccountManager = PublicAccountManager.getInstace();
	int unreadCount = 0;
	int loadTimes = 1;
	int scrollState = 0;
	int inputHeight = 0;
	private int pendingPosition = 0;
	private boolean isKeyboardVisible = false;
	boolean isAutoScroll = true;
	boolean firstEntry = true;
	HashMap<String, Long> keyTimeMap = new HashMap<>();
	boolean keyTimeMapChanged = false;
	HashMap<Long, Long> idTimeMap = new HashMap<>();
	long lastRefreshTime = 0L;
	long lastPlayTime = 0L;
	int dividePosition = -1;
	byte[] recordBuffer = null;
	// 每秒一个时间点，共 TIME_VOICE_LENGTH 个
	long[] recordSecondStamps = new long[60];
	boolean isRecording = false;
	public CountDownTimer countDownTimer = new CountDownTimer();
	private final int inputModeText;
	private final int inputModeVoice;
	private final AutoPlayManger autoPlayManager;
	private ProximitySensor proximitySensor;
	private CustomAlertDialog alertDialog;
	boolean hasTroopUin;
	String troopUin;
	String troopName;
	String troopCode;
	String memberUin;
	int sourceType;
	private boolean hasPendingPtt;
	final int maxTextLength;
	boolean hideRightTitle;
	private ShareAioResultDialog shareResultDialog;
	private boolean shareDialogShown;
	boolean isBubbleEnabled;
	boolean isBubbleEnabledFlag;
	boolean showTips;
	private BusinessObserver businessObserver;
	AbsListView$OnScrollListener scrollListener;
	private String lastStatus;
	Handler uiHandler;
	private AdapterView.OnItemClickListener panelItemClickListener;
	private List<ArtTextEmoticonInfo> artTextEmoticons;
	Object lock;
	long lastClickTime;
	protected MessageObserver messageObserver;
	LBSObserver lbsObserver;
	private CardObserver cardObserver;
	View.OnClickListener headClickListener;
	View.OnClickListener bubbleClickListener;
	public View.OnClickListener picClickListener;
	View.OnClickListener pttClickListener;
	View.OnClickListener fileClickListener;
	private AudioManager audioManager;
	private ChatActivity$ChatAudioPlayerListener audioPlayerListener;
	private BroadcastReceiver broadcastReceiver;
	Handler pttHandler;
	private long pendingRecordingTime;
	byte[] refreshLock;
	private Thread refreshThread;
	private TransProcessorHandler transProcessorHandler;
	private View.OnTouchListener touchListener;
	Rect touchRect;
	private float layoutRatio;
	Handler refreshHandler;
	private ProxyObserver proxyObserver;
	long lastScrollTime;
	public View.OnClickListener resendClickListener;
	ChatActivity$BubbleOnlongClickListener bubbleLongClickListener;
	View.OnClickListener tipsClickListener;
	ConfigObserver configObserver;
	DiscussionObserver discussionObserver;
	private FriendListObserver friendListObserver;
	FMObserver fmObserver;
	EmoticonPackageDownloadListener emoticonDownloadListener;
	public long playingMusicId;
	public QQPlayerService playerService;
	public ServiceConnection serviceConnection;
	public View.OnClickListener musicClickListener;

	public ChatActivity() {
		// The text and voice input modes are final and fixed to 1 and 2 here, so inputMode can be
		// compared against them for the life of the instance.
		inputModeText = 1;
		inputModeVoice = 2;
		autoPlayManager = new AutoPlayManger();
		proximitySensor = null;
		alertDialog = null;
		hasTroopUin = false;
		troopUin = null;
		troopName = null;
		troopCode = null;
		memberUin = null;
		sourceType = 0;
		hasPendingPtt = false;
		// The text cap is final and set only here, at 512.
		maxTextLength = 512;
		hideRightTitle = false;
		shareResultDialog = null;
		shareDialogShown = false;
		isBubbleEnabled = false;
		isBubbleEnabledFlag = false;
		showTips = true;
		// Each observer and listener is built during construction with a reference to this
		// activity, so every one of them is non-null before onCreate runs.
		businessObserver = new ChatActivity$11(this);
		scrollListener = new ChatActivity$22(this);
		lastStatus = "n/a";
		uiHandler = new ChatActivity$27(this);
		panelItemClickListener = new ChatActivity$28(this);
		artTextEmoticons = new ArrayList<>();
		lock = new Object();
		lastClickTime = 0L;
		messageObserver = new ChatActivity$32(this);
		lbsObserver = new ChatActivity$35(this);
		cardObserver = new ChatActivity$36(this);
		headClickListener = new ChatActivity$40(this);
		bubbleClickListener = new ChatActivity$41(this);
		picClickListener = new ChatActivity$42(this);
		pttClickListener = new ChatActivity$43(this);
		fileClickListener = new ChatActivity$44(this);
		audioManager = null;
		audioPlayerListener = new ChatActivity$ChatAudioPlayerListener(this);
		broadcastReceiver = new ChatActivity$46(this);
		pttHandler = new ChatActivity$47(this);
		pendingRecordingTime = -1L;
		refreshLock = new byte[0];
		// Creating the thread does not start it; it runs only after start() is called, and a
		// Thread object can be started only once.
		refreshThread = new ChatActivity$51(this, "AIO_refreshThread");
		transProcessorHandler = new ChatActivity$52(this);
		touchListener = new ChatActivity$53(this);
		touchRect = new Rect();
		layoutRatio = 60.67F;
		refreshHandler = new ChatActivity$57(this);
		proxyObserver = new ChatActivity$58(this);
		lastScrollTime = 0L;
		resendClickListener = new ChatActivity$60(this);
		bubbleLongClickListener = new ChatActivity$BubbleOnlongClickListener(this);
		tipsClickListener = new ChatActivity$61(this);
		configObserver = new ChatActivity$63(this);
		discussionObserver = new ChatActivity$64(this);
		friendListObserver = new ChatActivity$65(this);
		fmObserver = new ChatActivity$67(this);
		emoticonDownloadListener = null;
		playingMusicId = -1L;
		playerService = null;
		serviceConnection = null;
		musicClickListener = new ChatActivity$78(this);
	}

	/**
	 * Returns true only when all four strings are non-null and both pairs are equal. The null
	 * checks come first so equals is never called on null. For example, uin "123" with targetUin
	 * "123" but a null name gives false.
	 */
	private boolean matchesTarget(String uin, String name) {
		return uin != null && name != null && targetUin != null && targetName != null && uin.equals(targetUin)
				&& name.equals(targetName);
	}

	/**
	 * Sets up the title bar views inherited from the superclass, then refreshes the title and
	 * subtitle text.
	 */
	private void initTitleBar() {
		// 左侧文字不是默认返回文案时，不单独处理它的点击
		leftBackTextView = leftView;
		// The text is checked before any setText below, so the listener is chosen from the text
		// present on entry, and later text changes do not switch it.
		if (!leftBackTextView.getText().toString().contains(getString(2131495482))) {
			leftBackTextView = null;
		}
		if (leftBackTextView != null) {
			leftBackTextView.setOnClickListener(new ChatActivity$1(this));
		} else {
			leftView.setOnClickListener(new ChatActivity$2(this));
		}
		ImageView rightViewImg = this.rightViewImg;
		// The right image is forced visible on each call, whatever state it was in before.
		rightViewImg.setVisibility(View.VISIBLE);
		rightViewImg.setOnClickListener(new ChatActivity$3(this));
		// The title is refreshed before the subtitle, and both run before the hideRightTitle and
		// intent checks, so those checks can still override the left text.
		refreshTitle();
		refreshSubTitle();
		// When hideRightTitle is set, the right text view is removed from layout with GONE and the
		// left text is replaced by a fixed resource string.
		if (hideRightTitle) {
			rightViewText.setVisibility(View.GONE);
			leftView.setText(2131496965);
		}
		Intent intent = getIntent();
		// The two intent checks run in order, so if both extras are true the discussion extra
		// wins, because its setText runs last; either one also overrides the text set under
		// hideRightTitle.
		if (intent.getBooleanExtra("key_jump_from_qzone_feed", false)) {
			leftView.setText(getLeftBackText(this, intent));
		}
		if (intent.getBooleanExtra("isFromDiscussionFlyTicket", false)) {
			leftView.setText(getString(2131495482));
		}
	}

	/**
	 * Builds the intent for the chat's detail screen and starts it for a result.
	 */
	void openChatOption() {
		Intent intent;
		// Public accounts get a click report and the account detail screen with need_finish set to
		// true; every other chat type opens ChatOptionActivity with no report.
		if (isPublicAccount()) {
			PublicAccountHandler.reportClickPublicAccountEvent(app, friendUin, "Pb_account_lifeservice",
					"mp_msg_sys_2", "detail");
			intent = new Intent(this, AccountDetailActivity.class);
			intent.putExtra("need_finish", true);
		} else {
			intent = new Intent(this, ChatOptionActivity.class);
		}
		// uin, uinname and uintype are put on both intents, so either target screen reads the same
		// three keys.
		intent.putExtra("uin", friendUin);
		intent.putExtra("uinname", friendName);
		intent.putExtra("uintype", uinType);
		// troop_uin is added only for uinType 1, 1000 or 1004; for other types the extra is
		// absent, and for these types it may still hold null if troopUin was never set.
		if (1 == uinType || 1000 == uinType || 1004 == uinType) {
			intent.putExtra("troop_uin", troopUin);
		}
		// ENTER_CHATOPTION_REQUEST, 2000, is the code a result handler must match to know the
		// result came from this screen.
		startActivityForResult(intent, ENTER_CHATOPTION_REQUEST);
	}
}
