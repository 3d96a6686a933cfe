/*
 * Runs a chat screen as an activity. onCreate reads the launch extras to decide whether this is a
 * share chat, then builds and wires the message list, input box, emoticon grid and bottom-bar
 * buttons. Only when an account is logged in does it register observers, handlers and listeners,
 * start the load thread, and set up the title, input bar, public-account menu and share-result
 * dialog. The lifecycle callbacks undo this in stages: onPause suspends timers, drops queued read
 * confirms and may end a share chat; onStop halts playback; onDestroy releases players, the cursor
 * and every registration and wakes the waitLock waiter. finish always saves the draft before
 * onDestroy closes the draft manager.
 */
package com.tencent.mobileqq.activity;

import AccostSvc.EventItem;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.qq.taf.jce.JceOutputStream;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.biz.pubaccount.PublicAccountManager;
import com.tencent.biz.ui.CustomMenuBar;
import com.tencent.biz.widgets.ShareAioResultDialog;
import com.tencent.mobileqq.R;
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
import com.tencent.mobileqq.app.QQInitHandler;
import com.tencent.mobileqq.app.proxy.ProxyObserver;
import com.tencent.mobileqq.bubble.BubbleAnimationView;
import com.tencent.mobileqq.bubble.BubbleSettingManager;
import com.tencent.mobileqq.bubble.ChatXListView;
import com.tencent.mobileqq.chat.BubbleUtils;
import com.tencent.mobileqq.data.Card;
import com.tencent.mobileqq.emoticonview.EmojiEmoticonInfo;
import com.tencent.mobileqq.emoticonview.EmoticonMainPanel;
import com.tencent.mobileqq.filemanager.app.FMObserver;
import com.tencent.mobileqq.model.FriendManager;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.richstatus.StatusManager;
import com.tencent.mobileqq.service.MobileQQService;
import com.tencent.mobileqq.service.QQPlayerService;
import com.tencent.mobileqq.service.message.MessageCache;
import com.tencent.mobileqq.statistics.StatisticCollector;
import com.tencent.mobileqq.streamtransfile.AutoPlayManger;
import com.tencent.mobileqq.structmsg.AbsShareMsg;
import com.tencent.mobileqq.structmsg.AbsStructMsg;
import com.tencent.mobileqq.structmsg.StructMsgFactory;
import com.tencent.mobileqq.transfile.BuddyTransfileProcessor;
import com.tencent.mobileqq.transfile.C2CPicUploadProcessor;
import com.tencent.mobileqq.transfile.DrawableFowardProcessor;
import com.tencent.mobileqq.transfile.ForwardImageProcessor;
import com.tencent.mobileqq.transfile.LbsTransfileProcessor;
import com.tencent.mobileqq.transfile.TransProcessorHandler;
import com.tencent.mobileqq.transfile.group.DiscussionTransFileProcessor;
import com.tencent.mobileqq.transfile.group.GroupTransFileProcessor;
import com.tencent.mobileqq.utils.PTTAudioPlayer;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.mobileqq.widget.ScrollerRunnable;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.AbsListView;
import com.tencent.widget.BubblePopupWindow;
import com.tencent.widget.OnSizeChangeListener;
import com.tencent.widget.TraceUtils;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Observer;

import mqq.app.NewIntent;

/**
 * 聊天界面
 */
public class ChatActivity extends IphoneTitleBarActivity implements View.OnClickListener, View.OnTouchListener, GuideDialog.GuideCloseListener, CheckPttListener, IIconListener, IImageListener, OnSizeChangeListener, Observer
{
	/**
	 * Static, so it is shared by every instance; the most recent onCreate sets it.
	 */
	public static float mDensity;
	/**
	 * Volatile because these fields are read and written from more than one thread.
	 */
	volatile byte recordState;
	/**
	 * Chat kind, compared against 0, 1 and 3000 to gate the bubble animation and to pick the
	 * friend type in the translate statistics; with friendUin it also keys the stored draft.
	 */
	public int chatType;
	ClipDrawable clipDrawable;
	private Drawable backgroundDrawable;
	View sideBarDim;
	private ViewGroup inputBar;
	WindowManager windowManager;
	Button sendButton;
	EditText contentEditText;
	FrameLayout tipViewGroup;
	private GridView faceGridView;
	ImageButton faceSwitchButton;
	CustomMenuBar menuBar;
	public PlayingPttInfo playingPttInfo;
	ChatAdapter chatAdapter;
	CardHandler cardHandler;
	FriendListHandler friendListHandler;
	public BubbleAnimationView bubbleAnimationView;
	ChatXListView chatListView;
	Card friendCard;
	EmoticonMainPanel emoticonMainPanel;
	PTTAudioPlayer pttPlayer;
	ScrollerRunnable scrollerRunnable;
	BubblePopupWindow bubblePopupWindow;
	public String friendUin;
	NewIntent menuIntent;
	long pendingTime;
	View listFooterView;
	private ViewGroup sendFrame;
	private Button menuButton;
	private ImageButton pttButton;
	TextView backTextView;
	Dialog confirmDialog;
	View overMask;
	ImageButton emoticonButton;
	ImageView avatarView;
	private View contentView;
	private ImageButton menuSwitchButton;
	private TextView titleTextView;
	volatile long lastMsgTime;
	private View sideBarFrame;
	private TextView statusTextView;
	long lastActionTime;
	private View bottombar;
	private TextView tipsTextView;
	int pageIndex;
	private View header;
	int inputMode;
	private String keyword;
	/**
	 * Counted as the Clk_bubble__translate value in reportTranslateStats; reset to zero in
	 * onCreate and after each report.
	 */
	private int retryCount;
	private String matchingUin;
	/**
	 * Counted as the Back_original_text value in reportTranslateStats; reset to zero in onCreate
	 * and after each report.
	 */
	private int anchorOffset;
	private String shareAppName;
	/**
	 * Counted as the Same_language value in reportTranslateStats; reset to zero in onCreate and
	 * after each report.
	 */
	int msgType;
	/**
	 * While true, onPause leaves a secret-share chat open.
	 */
	private boolean inStartingActivity = false;
	PublicAccountManager publicAccountManager = PublicAccountManager.getInstace();
	boolean isBubbleEnabled = true;
	/**
	 * Maps Long keys to Long click times; emptied in onStop, so nothing carries over after the
	 * screen is left.
	 */
	HashMap<Long, Long> lastClickTimes = new HashMap<>();
	public CountDownTimer countDownTimer = new CountDownTimer();
	private int chatFlags;
	private final AutoPlayManger autoPlayManager;
	private boolean isBackToRoot;
	boolean isSecretChat;
	private ShareAioResultDialog shareResultDialog;
	private boolean isPttCanceling;
	boolean isPaused;
	boolean hasSentMessage;
	AbsListView.OnScrollListener scrollListener;
	private AdapterView.OnItemClickListener itemClickListener;
	protected MessageObserver messageObserver;
	LBSObserver lbsObserver;
	private CardObserver cardObserver;
	private AudioManager audioManager;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Only messages with what == 0 are touched here: onPause removes any that are still queued.
	 */
	Handler mReadConfirmHandler;
	/**
	 * Monitor object: onDestroy takes its lock and calls notify() to wake one thread that is
	 * waiting on it.
	 */
	byte[] waitLock;
	/**
	 * Started once, in registerObservers, after initSession has processed the launch intent.
	 */
	private Thread loadThread;
	private TransProcessorHandler transHandler;
	private View.OnTouchListener touchListener;
	Handler appHandler;
	private ProxyObserver proxyObserver;
	ConfigObserver configObserver;
	DiscussionObserver discussionObserver;
	private FriendListObserver friendListObserver;
	FMObserver fileObserver;
	public QQPlayerService playerService;
	public ServiceConnection playerConnection;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Captured before super.onCreate, so the start time handed to the list covers the whole
		// creation.
		long st = SystemClock.uptimeMillis();
		TraceUtils.traceBegin("onCreate");
		super.onCreate(savedInstanceState);
		// "audio" is the platform's AUDIO_SERVICE name, so the cast to AudioManager holds.
		audioManager = ((AudioManager) getApplication().getSystemService("audio"));
		mDensity = getResources().getDisplayMetrics().density;
		// The three translate counters start at zero each time onCreate runs, so the report in
		// onDestroy covers only this instance's activity.
		retryCount = 0;
		anchorOffset = 0;
		msgType = 0;

		// A share launch is recognised by the presence of "res_share_id" alone, whatever its
		// value, or else by "is_share_flag" being true. These reads assume the intent carries
		// extras.
		isSecretChat = (getIntent().getExtras().containsKey("res_share_id"));
		if (!isSecretChat)
			isSecretChat = getIntent().getExtras().getBoolean("is_share_flag");
		// getBoolean returns false when the key is absent, so isBackToRoot is false unless the
		// launcher sets it.
		isBackToRoot = getIntent().getExtras().getBoolean("isBack2Root");

		// Read once here; later changes to the app setting do not reach this instance.
		isBubbleEnabled = app.isBubbleAnimationOn();
		setContentViewNoBackground(2130903088);
		header = findViewById(R.id.header);
		// Inflated with a null parent, so the bar is not attached to any layout by this call.
		bottombar = LayoutInflater.from(this).inflate(2130903169, null);
		backgroundDrawable = getResources().getDrawable(2130837953);

		contentView = findViewById(R.id.content);
		titleTextView = (TextView) findViewById(R.id.header_title);
		statusTextView = (TextView) findViewById(R.id.header_status);

		chatListView = (ChatXListView) findViewById(R.id.chat_list_view);
		chatListView.setStartTime(st);
		chatListView.setActTAG("actFPSAIO");
		chatListView.setOnSizeChangeListener(this);
		// New rows are laid out from the top rather than stacked from the bottom.
		chatListView.setStackFromBottom(false);
		chatListView.setOnTouchListener(touchListener);
		chatListView.setOnScrollListener(scrollListener);
		chatListView.setOverscrollFooter(null);
		// Gives overscroll the full current list height rather than a fixed distance.
		chatListView.setOverScrollListener(new ChatXListView.OverScrollListener()
		{
			// Reports the whole list height as the drag height for overscroll.
			public int getDragedHeight()
			{
				return chatListView.getHeight();
			}
		});
		listFooterView = new View(this);
		// The footer height is 10dp converted to pixels for this screen. Example: density 2.0
		// gives 20px.
		listFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())));
		chatListView.addFooterView(listFooterView);
		// Bound to chatListView here; onDestroy stops it before the list is torn down.
		scrollerRunnable = new ScrollerRunnable(chatListView);


		sendButton = (Button) findViewById(R.id.aio_bottom_send_btn);
		// The send button reacts through this activity's onTouch rather than a click listener.
		sendButton.setOnTouchListener(this);
		emoticonButton = (ImageButton) findViewById(R.id.aio_bottom_expression_btn);
		emoticonButton.setOnClickListener(this);

		inputBar = (ViewGroup) findViewById(R.id.aio_pressbar);
		inputBar.setOnClickListener(this);
		tipsTextView = (TextView) findViewById(R.id.aio_pressbar_text);
		tipViewGroup = (FrameLayout) findViewById(R.id.chat_emoji_tip_container);
		faceGridView = (GridView) findViewById(R.id.chat_emoji_gv);
		faceGridView.setOnItemClickListener(itemClickListener);
		contentEditText = (EditText) findViewById(R.id.aio_input_text);

		// On these models the input box takes the text select handle of a plain TextView
		String product = Build.MODEL;
		// && binds tighter than ||, so the match is either a non-null model starting with SH-, SBM
		// or SHL, or a model starting with WX and ending with SH. Example: "SH-01" matches the
		// first group, and "WX10SH" matches the second.
		if ((product != null) && (product.startsWith("SH-") || product.startsWith("SBM") || product.startsWith("SHL"))
				|| product.startsWith("WX") && product.endsWith("SH"))
		{
			try
			{
				// Takes the handle resource id from a freshly built TextView and writes it into
				// the input box's field. The field is private to the platform class, so any
				// failure, such as the field being absent, is only logged and the default handle
				// stays.
				Field mSelectHandleRight = TextView.class.getDeclaredField("mTextSelectHandleRes");
				mSelectHandleRight.setAccessible(true);
				int handleRes = (Integer) mSelectHandleRight.get(new TextView(this));
				mSelectHandleRight.set(contentEditText, handleRes);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Returning false leaves the touch unconsumed, so the EditText still handles focus, cursor
		// and selection itself.
		contentEditText.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				return false;
			}
		});

		contentEditText.addTextChangedListener(new TextWatcher()
		{

			public void afterTextChanged(Editable editable)
			{
				// The send button takes no layout space while the box is empty.
				sendButton.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
				hasSentMessage = false;
			}

			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

		});


		avatarView = (ImageView) findViewById(R.id.header_left_image);
		// Shown only the first time for this account, and only for the uintype values that
		// showGuide accepts.
		showGuide(2130838977);
		avatarView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});


		menuButton = (Button) findViewById(R.id.aio_menu_btn);
		menuButton.setOnClickListener(this);

		pttButton = (ImageButton) findViewById(R.id.aio_speak_btn);
		pttButton.setOnClickListener(this);
		sendFrame = (ViewGroup) findViewById(R.id.aio_right);
		faceSwitchButton = (ImageButton) findViewById(R.id.aio_menu_face_btn);
		faceSwitchButton.setOnClickListener(this);
		sideBarDim = findViewById(R.id.aio_side_bar_dim);
		sideBarDim.setOnClickListener(this);
		sideBarFrame = findViewById(R.id.aio_drawer);
		sideBarFrame.setOnClickListener(this);
		backTextView = (TextView) findViewById(R.id.aio_pressbar_back_text);
		backTextView.setOnClickListener(this);

		// Same value as the one stored at the start of onCreate; the static field is simply
		// written again.
		mDensity = getResources().getDisplayMetrics().density;

		// Fetched before the login check, so the field is set even on the path that finishes right
		// away.
		friendListHandler = (FriendListHandler) app.getBusinessHandler(2);
		initCenterViewSize();

		// Without a login, the login screen is started (request code 1000) and this activity
		// finishes. All of the later setup, including observer registration, is skipped.
		if (!app.isLogin())
		{
			//start login activity
			startActivityForResult(new Intent("com.tencent.qqjp.action.LOGIN").addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION), 1000);
			finish();
		} else
		{
			if (QLog.isColorLevel())
			{
				QLog.d("ChatActivity", 2, "--->current AIO info<--- init from onCreate.");
			}

			// Starts loadThread, so this branch must run only once per instance; it also adds the
			// activity as observer of the message facade, which onDestroy removes again.
			registerObservers();

			// getStringExtra yields null when the launcher did not supply these keys, so keyword
			// and matchingUin may be null.
			keyword = getIntent().getStringExtra("PREVIOUS_WINDOW");
			matchingUin = getIntent().getStringExtra("PREVIOUS_UIN");

			// Paired with the null listener set in onDestroy.
			app.setCheckPttListener((CheckPttListener) this);

			cardHandler = (CardHandler) app.getBusinessHandler(3);
			// Each observer added here has a matching removeObserver in onDestroy.
			addObserver(cardObserver);
			addObserver(friendListObserver);
			addObserver(discussionObserver);

			initTitleBar();
			updateInputBarForType();

			// Paired with removeObserver(configObserver) in onDestroy.
			addObserver(configObserver);
			// Paired with deleteObserver on the same notify center in onDestroy.
			app.getFileManagerNotifyCenter().addObserver(fileObserver);
			// Hidden again in onDestroy if it exists.
			emoticonMainPanel = new EmoticonMainPanel(this);
			bubbleAnimationView = (BubbleAnimationView) findViewById(R.id.videoanim);
			// Ties the animation view to the chat list so it can place bubbles over the list's
			// rows.
			bubbleAnimationView.setParent(chatListView);


			initChatViews();

			overMask = findViewById(R.id.aio_overlay);
			menuBar = (CustomMenuBar) findViewById(R.id.aio_custom_menubar);
			View menuBarCoverView = findViewById(R.id.aio_custom_menubar_cover);
			// Setting a listener makes the cover clickable, so its empty handler absorbs taps that
			// would otherwise reach views beneath the menu bar.
			menuBarCoverView.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View paramAnonymousView)
				{
				}
			});
			menuBar.setCoverView(menuBarCoverView);
			menuSwitchButton = (ImageButton) findViewById(R.id.aio_bottom_custommenu_toggle_btn);

			// show public account menu
			if (isPublicAccountChat())
			{
				initPublicAccountMenu();
			}
			reportPcPush();

			applyInputBarTheme();

			Bundle bundle = getIntent().getExtras();
			// A missing bundle counts as not refusing, so the dialog is shown.
			boolean notShowShareResultToast = (bundle == null ? false : bundle.getBoolean("refuse_show_share_result_dialog", false));
			// The share-result dialog appears only for share launches whose bundle does not set
			// refuse_show_share_result_dialog.
			if (isSecretChat && !notShowShareResultToast)
			{
				// When app_name is missing, shareAppName keeps its previous value and the dialog
				// shows the base string alone.
				String appName = getIntent().getExtras().getString("app_name");
				if (appName != null)
				{
					shareAppName = appName;
				}
				// shareMsg stays null unless the request bundle yields an AbsShareMsg.
				AbsStructMsg absStructMsg = StructMsgFactory.getStructMsg(getIntent().getBundleExtra("req_bundle"));
				AbsShareMsg shareMsg = null;
				if (absStructMsg != null && absStructMsg instanceof AbsShareMsg)
				{
					shareMsg = (AbsShareMsg) absStructMsg;
				}

				showShareResultDialog(shareMsg);
			}
			TraceUtils.traceEnd();
		}
	}

	/**
	 * The guide is shown only for uintype 0, 1 or 3000, or when there is no intent. It appears
	 * once per account and resource, because the key is suffixed with the current uin and is
	 * committed as seen right after showing.
	 */
	private void showGuide(int resId)
	{
		// With no intent at all, the uintype filter is skipped and the guide check proceeds.
		if (getIntent() != null)
		{
			// A missing uintype reads as -1, which fails the filter, so no guide is shown.
			int type = getIntent().getIntExtra("uintype", -1);
			if (type != 0 && type != 3000 && type != 1)
			{
				return;
			}
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String guide_key = "";
		switch (resId)
		{
			case 2130838974:
				guide_key = "jp_guide_arttext" + app.getCurrentAccountUin();
				break;
			case 2130838977:
				guide_key = "jp_guide_translate" + app.getCurrentAccountUin();
				break;

		}
		// An unseen guide reads as false, the default, and is shown.
		if (!sp.getBoolean(guide_key, false))
		{
			Dialog dialog = new Dialog(ChatActivity.this, 2131558487)
			{
				// Back closes the guide and is consumed, so it does not reach the activity.
				public boolean dispatchKeyEvent(KeyEvent event)
				{
					// Only BACK is intercepted; every other key goes through the normal dialog
					// dispatch.
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					{
						cancel();
						return true;
					}
					return super.dispatchKeyEvent(event);
				}
			};
			View view = ChatActivity.this.getLayoutInflater().inflate(2130903349, null);
			dialog.setContentView(view);
			ImageView img = (ImageView) view.findViewById(R.id.image);
			img.setImageResource(resId);
			dialog.show();
			// commit() writes synchronously, so the seen flag is stored before this method
			// returns.
			sp.edit().putBoolean(guide_key, true).commit();

		}
	}

	public ChatAdapter.ViewHolder getHolderAt(int index)
	{
		// Returns null before the list view exists.
		if (chatListView != null)
		{
			// index is an adapter position and is mapped to a child slot. Example: index 12 with
			// first visible 10 gives child 2. Rows that are off screen have no child, so the
			// method returns null.
			View v = chatListView.getChildAt(index - chatListView.getFirstVisiblePosition());
			if (v != null)
			{
				return (ChatAdapter.ViewHolder) v.getTag();
			}
			return null;
		}
		return null;
	}

	/**
	 * Only the rows currently laid out are searched, so a message scrolled off screen yields null
	 * even if it exists.
	 */
	public ChatAdapter.ViewHolder findHolderById(long id)
	{
		ChatAdapter.ViewHolder holder = null;
		if (chatListView != null)
		{
			for (int i = 0; i < chatListView.getChildCount(); i++)
			{
				// Rows whose tag is null are passed over; the first holder whose messageId equals
				// id wins.
				holder = (ChatAdapter.ViewHolder) chatListView.getChildAt(i).getTag();
				if (holder != null && holder.messageId == id)
					return holder;
			}
		}
		return null;
	}

	public void checkBubbleAnimation()
	{
		// Only chatType 1, 0 and 3000 get the animation, and only while bubbleAnimationView
		// exists.
		if (bubbleAnimationView != null && (1 == chatType || 0 == chatType || 3000 == chatType))
		{
			// Visible rows are indexed from the first visible position, so lastVisible -
			// firstVisible is the last visible row. The extra -1 steps back one row, over the 10dp
			// footer when the list sits at the bottom. Example: first=5, last=12 gives child 6,
			// the row at position 11.
			View lastChild = chatListView.getChildAt(chatListView.getLastVisiblePosition() - chatListView.getFirstVisiblePosition() - 1);
			if (lastChild != null)
			{
				ChatAdapter.ViewHolder viewHolder = (ChatAdapter.ViewHolder) lastChild.getTag();
				if (viewHolder != null && viewHolder.getMessageText() != null)
				{
					Log.v("ChatActivity", "checkBubbleAnimation height:" + viewHolder.getBubbleHeight() + ",text:" + viewHolder.getMessageText());
					// Plays the bubble animation for the row found above, using its holder's text
					// and bubble size.
					bubbleAnimationView.playAnimation(lastChild, viewHolder);
				} else
				{
					// The flag is raised when the row has no holder or no text. Any edit in the
					// input box clears it again (afterTextChanged).
					hasSentMessage = true;
				}

			}
		}
	}

	/**
	 * The dialog is built once and reused on later calls. Its message is the base string followed
	 * by the sharing app's name when one is known. The button only dismisses the dialog;
	 * cancelling it (back or outside touch) finishes the activity.
	 */
	private void showShareResultDialog(AbsShareMsg shareMsg)
	{
		if (shareResultDialog != null)
		{
			shareResultDialog.show();
		} else
		{
			shareResultDialog = new ShareAioResultDialog(this);
			String showStr = getString(2131494897);
			if (shareAppName != null)
			{
				// The app name is appended straight after the base string, with no separator
				// added.
				showStr += shareAppName;
			}
			shareResultDialog.setMessageAndAction(showStr, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					shareResultDialog.dismiss();
				}

			});
			shareResultDialog.setCancelAction(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					finish();
				}
			});
			shareResultDialog.show();
		}
	}

	private void loadFriendCard()
	{
		// findCard may return null; hasCertificationInfo below treats a null card as having no
		// certification.
		friendCard = ((FriendManager) app.getManager("FRIEND_MANAGER")).findCard(friendUin);
	}

	private void requestCardInfo()
	{
		// A card is requested only for a uin that passes verifyUin. Others are ignored without a
		// request.
		if (StringUtil.verifyUin(friendUin))
		{
			CardHandler cardHandler = (CardHandler) app.getBusinessHandler(3);
			// Uses a handler fetched on the spot from the app rather than the cardHandler field.
			cardHandler.requestCard(app.getCurrentAccountUin(), friendUin, (byte) 1, 0);
		}
	}

	private boolean hasCertificationInfo(Card card)
	{
		if (card != null)
		{
			// True only for a non-null, non-empty certification string.
			return (card.strCertificationInfo != null && !card.strCertificationInfo.equals(""));
		}
		return false;
	}

	void sendEventMessage()
	{
		// The value 18 is used both here and as the byte type in sendEvent below, so the item and
		// the event carry the same kind.
		EventItem localEventItem = new EventItem(18, null);
		localEventItem.eventType = 538052865;
		JceOutputStream localJceOutputStream = new JceOutputStream();
		// Sets the encoding the JCE stream uses for string fields when the item is written.
		localJceOutputStream.setServerEncoding("utf-8");
		localEventItem.writeTo(localJceOutputStream);
		// The serialized bytes become a String using the platform default charset; that string is
		// the event body.
		String eventStr = new String(localJceOutputStream.toByteArray());
		// seq++ hands out the current shared sequence number and advances it, so each event sent
		// from here gets its own number.
		app.getMessageHandler().sendEvent(friendUin, eventStr, (byte) 18, app.getCurrentNickName(), MobileQQService.seq++, -1L);
	}

	private void registerObservers()
	{
		// Registers this activity as an Observer of the message facade; onDestroy deletes it.
		app.getMessageFacade().addObserver(this);
		// The corrected message time becomes the auto-play manager's start time before the session
		// is set up.
		autoPlayManager.setStartTime(MessageCache.getMessageCorrectTime());

		// Only transfer events from these processor types reach transHandler. The filter is set
		// before the handler is added.
		transHandler.addFilter(LbsTransfileProcessor.class, BuddyTransfileProcessor.class,
				C2CPicUploadProcessor.class,
				GroupTransFileProcessor.class, ForwardImageProcessor.class,
				DiscussionTransFileProcessor.class, DrawableFowardProcessor.class);
		addHandler(transHandler);
		StatusManager statusManager = ((StatusManager) app.getManager("STATUS"));
		statusManager.addListener(this);

		// Paired with setHandler(ChatActivity.class, null) and unregisterHandler in onDestroy.
		app.setHandler(ChatActivity.class, appHandler);
		// Runs before loadThread starts, so the session is set up from the launch intent first.
		initSession(getIntent());
		// A Thread can be started only once, so this method must run at most once per instance. A
		// second start throws IllegalThreadStateException.
		loadThread.start();


		addObserver(lbsObserver);
		addObserver(messageObserver);
		addProxyObserver(proxyObserver);
		// Paired with unregisterHeadsetReceiver in onDestroy.
		registerHeadsetReceiver();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Runs first, so the counters gathered during this visit are reported before the teardown.
		reportTranslateStats();
		if (bubbleAnimationView != null)
		{
			bubbleAnimationView.release();
		}

		if (scrollerRunnable != null)
		{
			scrollerRunnable.stop();
		}
		if (pttPlayer != null)
		{
			pttPlayer.release();
			// Cleared after release so that no later code reaches the released player.
			pttPlayer = null;
		}
		if (playerService != null)
		{
			playerService.stopPlay();
			// The field is cleared before unbinding, so it is null even when unbindService throws.
			playerService = null;
			// Unbinding failures are ignored so that the rest of the teardown still runs.
			try
			{
				unbindService(playerConnection);
			} catch (Exception ex)
			{

			}
		}
		if (chatAdapter != null)
		{
			// The adapter's cursor is closed here; the adapter must not be queried after destroy.
			chatAdapter.getCursor().close();
		}

		if (autoPlayManager != null)
		{
			autoPlayManager.release();
		}

		if (app.getMessageFacade() != null)
		{
			app.getMessageFacade().deleteObserver(this);
		}

		if (app.getDraftManager() != null)
		{
			// Closed after finish has already saved the draft, since finish runs before onDestroy.
			app.getDraftManager().close();
		}

		if (app.getChatResourceManager() != null)
		{
			app.getChatResourceManager().release();
		}


		// These removals mirror the additions in onCreate and registerObservers, one for each
		// observer, handler and proxy observer.
		removeObserver(lbsObserver);
		removeObserver(messageObserver);
		removeObserver(cardObserver);
		removeObserver(friendListObserver);
		removeObserver(discussionObserver);
		removeHandler(transHandler);
		removeProxyObserver(proxyObserver);


		StatusManager statusManager = ((StatusManager) app.getManager("STATUS"));
		if (statusManager != null)
		{
			statusManager.removeListener(this);
		}

		unregisterHeadsetReceiver();

		// Clears the listener that onCreate installed on the app.
		app.setCheckPttListener((CheckPttListener) null);

		if (emoticonMainPanel != null)
		{
			emoticonMainPanel.hide();
		}

		removeObserver(configObserver);
		// Paired with the addObserver on the same file-manager notify center in onCreate.
		app.getFileManagerNotifyCenter().deleteObserver(fileObserver);
		hideEmoticonPreview();

		if (bubblePopupWindow != null)
		{
			bubblePopupWindow.dismiss();
		}

		stopRecord2();

		// Walks the whole window view tree starting at the decor view.
		recycleView(getWindow().getDecorView());

		resetBackground();
		// The handler slot is first set to null and then unregistered for this class.
		app.setHandler(ChatActivity.class, null);

		app.unregisterHandler(ChatActivity.class);

		if (menuIntent != null)
		{
			// Detaches the observer from the pending menu intent.
			menuIntent.setObserver(null);
		}
		publicAccountManager.clearOldPublicAccountData();

		// notify() needs the monitor held and wakes at most one thread waiting on waitLock.
		synchronized (waitLock)
		{
			waitLock.notify();
		}
		BubbleSettingManager.getInstance(app).release();
		BubbleUtils.clearCache();
	}

	/**
	 * Each counter is reported only when non-zero and is then reset. A second call therefore
	 * reports nothing until the counters grow again. The friend type maps chatType 0, 1 and 3000
	 * to "0", "1" and "2".
	 */
	private void reportTranslateStats()
	{
		String friendType = "";
		if (chatType == 0)
		{
			friendType = "0";
		} else if (chatType == 1)
		{
			friendType = "1";
		} else if (chatType == 3000)
		{
			friendType = "2";
		}

		if (retryCount != 0)
		{
			// The counter goes in as the value argument. Example: retryCount 3 with chatType 1
			// reports Clk_bubble__translate with value 3 and friend type "1".
			StatisticCollector.getInstance(BaseApplication.getContext()).reportEvent(app, app.getCurrentAccountUin(),
					"", "Translate_external", "Clk_bubble__translate", 0, retryCount, 0,
					"", friendType, "", "");
		}

		if (anchorOffset != 0)
		{
			StatisticCollector.getInstance(BaseApplication.getContext()).reportEvent(app, app.getCurrentAccountUin(),
					"", "Translate_external", "Back_original_text", 0, anchorOffset, 0,
					"", friendType, "", "");
		}

		if (msgType != 0)
		{
			StatisticCollector.getInstance(BaseApplication.getContext()).reportEvent(app, app.getCurrentAccountUin(),
					"", "Translate_external", "Same_language", 0, msgType, 0,
					"", friendType, "", "");
		}
		retryCount = 0;
		anchorOffset = 0;
		msgType = 0;
	}

	/**
	 * Every exit path goes through here, including the not-logged-in exit in onCreate and the
	 * secret-share exit in onPause, so the draft is always stored before super.finish(). This must
	 * stay ahead of onDestroy, which closes the draft manager.
	 */
	@Override
	public void finish()
	{
		saveDraft();
		super.finish();
	}

	private String getDraft()
	{
		// Drafts are keyed by friendUin together with chatType, so the same uin in two chat types
		// keeps separate drafts.
		return app.getDraftManager().getDraftText(friendUin, chatType);
	}

	/**
	 * Non-empty input is stored in its EmojiEmoticonInfo text form. Empty input deletes any stored
	 * draft rather than saving it. Nothing happens when the draft manager is null.
	 */
	private void saveDraft(){
		String draft = "";
		CharSequence text = null;
		if(contentEditText!=null)
			text=contentEditText.getText();
		if(app.getDraftManager()!=null){
			if (text!=null && text.length()>0) {
			  draft = EmojiEmoticonInfo.getText(text.toString());
				// The draft is saved under friendUin and chatType, the same pair that getDraft
				// reads.
				app.getDraftManager().saveDraftText(friendUin, chatType, draft);
			}
			else{
			  app.getDraftManager().deleteDraft(friendUin, chatType);
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Playback is stopped only when a voice clip is actually playing.
		if (playingPttInfo != null && playingPttInfo.isPlaying())
		{
			stopPlayback();
		}

		if (chatAdapter != null)
		{
			chatAdapter.onActivityStop();
		}

		// onStop stops the timer, while onPause only pauses it.
		if (countDownTimer != null)
			countDownTimer.stop();
		// Click times are forgotten on stop, so tracking starts fresh on return.
		lastClickTimes.clear();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (countDownTimer != null)
			countDownTimer.pause();
		app.getMessageFacade().onChatPause();
		// Set on every pause; no code in this class resets it.
		isPaused = true;

		// When isPttCanceling is set, a read confirm is sent right away, before the queued ones
		// are dropped below.
		if (isPttCanceling)
		{
			sendReadConfirm();
		}
		// Pending read-confirm messages (what == 0) are dropped so that none fire while paused.
		if (mReadConfirmHandler.hasMessages(0))
		{
			mReadConfirmHandler.removeMessages(0);
		}
		if (QLog.isColorLevel())
		{
			QLog.d("ChatActivity", 2, " read confirm onPause " + " mReadConfirmHandler");
		}
		// broadcastReceiver must have been registered since the last pause, or unregisterReceiver
		// throws IllegalArgumentException.
		unregisterReceiver(broadcastReceiver);

		// A secret-share chat never survives going to the background: unless inStartingActivity
		// marks a deliberate launch of another screen, pausing finishes the activity (which saves
		// the draft) and clears the shared opening-share flag.
		if (isSecretChat && !inStartingActivity)
		{
			if (QLog.isColorLevel())
			{
				QLog.d("ChatActivity", 2, "finishing chatActivity (ask ippan)");
			}
			finish();
			// Cleared only on this path, after finish() has run.
			QQInitHandler.isOpeningShare = false;
		}

		// Runs on every pause, including the one that finishes a share chat.
		unregisterEmoticonListener();
	}
}
