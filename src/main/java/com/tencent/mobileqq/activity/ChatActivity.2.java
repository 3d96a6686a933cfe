/*
 * Runs one chat session's screen. createNewSession reads the launching Intent, rejects a wrong
 * account, a missing peer or a missing type, and then fills the shared session fields
 * curFriendUin, curType, troopUin, troopCode, contactUin and sessionName. It then sets the title,
 * input text and send button, and loads the message list. Later steps such as initSessionName,
 * updateRightButton and handleForwardData read those fields, so they must be set first. Forwarded
 * content arrives through the forward_type extras: handleForwardData sends it by kind and then
 * scrolls the list to the newest item.
 */
package com.tencent.mobileqq.activity;

import SecurityAccountServer.RespondQueryQQBindingStat;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.taf.jce.HexUtil;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.mobileqq.activity.photo.ImageInfo;
import com.tencent.mobileqq.app.CheckPttListener;
import com.tencent.mobileqq.app.FriendListHandler;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.MessageObserver;
import com.tencent.mobileqq.app.QQMessageFacade$RefreshMessageContext;
import com.tencent.mobileqq.bubble.ChatXListView;
import com.tencent.mobileqq.chat.ChatContext;
import com.tencent.mobileqq.data.Card;
import com.tencent.mobileqq.data.Friends;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.data.PhoneContact;
import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.filemanager.data.ForwardFileInfo;
import com.tencent.mobileqq.filemanager.util.FMDialogUtil;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.international.LocaleUtil;
import com.tencent.mobileqq.managers.TroopRemindSettingManager;
import com.tencent.mobileqq.model.FriendManager;
import com.tencent.mobileqq.model.PhoneContactManager;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.richstatus.RichStatus;
import com.tencent.mobileqq.service.MobileQQService;
import com.tencent.mobileqq.structmsg.AbsShareMsg;
import com.tencent.mobileqq.structmsg.AbsStructMsg;
import com.tencent.mobileqq.structmsg.StructMsgFactory;
import com.tencent.mobileqq.util.GlobalConfig;
import com.tencent.mobileqq.utils.ContactUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.QQRecorder;
import com.tencent.mobileqq.utils.QQRecorder$OnQQRecorderListener;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.OnSizeChangeListener;
import java.util.Observer;

public class ChatActivity extends IphoneTitleBarActivity implements View.OnClickListener, View.OnTouchListener,
        GuideDialog.GuideCloseListener, CheckPttListener, IIconListener, IImageListener, OnSizeChangeListener, Observer {
    /**
     * Declared volatile, so writes from one thread are visible to reads from another.
     */
    volatile byte stateFlag;
    /**
     * Session type read from the uintype extra. The values tested here are 0, 1, 1000, 1001, 1003,
     * 1004, 1005, 1006, 1008, 1009 and 3000, and -1 means the extra was absent.
     */
    public int curType;
    long lastTime;
    Dialog maskDialog;
    ClipDrawable clipDrawable;
    EditText input;
    private GridView panelGrid;
    ChatActivity$PanelAdapter panelAdapter;
    ChatAdapter chatAdapter;
    FriendListHandler friendListHandler;
    QQMessageFacade$RefreshMessageContext refreshMessageContext;
    ChatXListView listView;
    Card card;
    QQRecorder recorder;
    public String curFriendUin;
    long lastTimestamp;
    String sessionName;
    Dialog confirmDialog;
    ImageButton toolButton;
    ImageView sendButton;
    Dialog actionDialog;
    private View statusView;
    volatile long pendingTime;
    int chatTextSize;
    /**
     * Widest the title may be: the screen width minus centerView's left margin counted on both
     * sides.
     */
    int maxTitleWidth;
    private int pendingCount;
    private String shareInfo;
    private boolean newSession;
    /**
     * Read from the entrance extra with a default of 0, and used here only in the log line written
     * when the uin is missing.
     */
    int entrance = 0;
    /**
     * Reset to 1 whenever a session is created.
     */
    int loadPage = 1;
    /**
     * Set back to true with newSession unless the intent forwards into the chat that is already
     * open.
     */
    boolean firstLoad = true;
    /**
     * Filled from the rich_status_sig extra only for type 1009 sessions.
     */
    byte[] richStatusSig = null;
    String troopUin;
    String troopCode;
    String phoneNum;
    /**
     * Set only for type 1006 sessions, as the uin found for the phone number in curFriendUin. It
     * stays null for every other type.
     */
    String contactUin;
    /**
     * Set true for forward type 0 in createNewSession, and reloaded from the activity's own Intent
     * extras in handleForwardData.
     */
    private boolean isBack2Root;
    protected MessageObserver messageObserver;

    // Shows the friend status view instead of the title when status display is enabled
    protected void updateTitleStatus() {
        // Acts as a flag: 1 shows the status view, 0 shows the centre title.
        int i;
        if (curType == 0) {
            Friends friends = ((FriendManager) app.getManager("FRIEND_MANAGER")).findFriend(curFriendUin);
            // A friend missing from the friend manager counts as status 0, which keeps the title
            // showing.
            int i1 = friends != null
                    ? ContactUtils.getFriendStatus(friends.status, friends.detalStatusFlag, friends.isMqqOnLine,
                    friends.sqqOnLineState, friends.iTermType) : 0;
            // Boolean.valueOf gives true only for the text "true" in any letter case, so a null or
            // any other config value hides the status view.
            i = Boolean.valueOf(GlobalConfig.getConfig(this, app.getCurrentAccountUin(), "CONFIG_ITEM_DISPLAY_STATUS")).booleanValue()
                    && i1 != 0 ? 1 : 0;
        } else {
            i = 0;
        }
        if (i != 0) {
            // 0 is VISIBLE and 4 is INVISIBLE, so the hidden view keeps its layout space and the
            // title bar does not shift.
            statusView.setVisibility(0);
            centerView.setVisibility(4);
        } else {
            statusView.setVisibility(4);
            centerView.setVisibility(0);
        }
    }

    private void initCenterViewSize() {
        if (centerView != null) {
            maxTitleWidth = getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
            if (QLog.isColorLevel()) {
                QLog.d("ChatActivity", 2, "initCenterViewSize : centerView marginL=" + layoutParams.leftMargin);
            }
            // For example, a 1080 px wide screen with a 120 px left margin gives 1080 - 240 = 840
            // px.
            maxTitleWidth -= layoutParams.leftMargin * 2;
            if (QLog.isColorLevel()) {
                QLog.d("ChatActivity", 2, "initCenterViewSize : maxTitle=" + maxTitleWidth);
            }
        }
    }

    private void createNewSession(Intent intent) {
        refreshMessageContext = new QQMessageFacade$RefreshMessageContext();
        String stringExtra = intent.getStringExtra("account");
        // A null account extra passes this check. Only an explicit account that differs from the
        // logged-in one closes the screen.
        if (stringExtra != null && !app.getCurrentAccountUin().equals(stringExtra)) {
            finish();
            // The toast text ends with the rejected account string.
            QQToast.makeText(this, getString(2131495428) + stringExtra, 1).show(getTitleBarHeight());
        } else {
            // Clears the previous session first, because the extras below overwrite the shared
            // fields.
            resetSession();
            int i;
            // a forward into the chat that is already open keeps the current session state
            if (intent.getExtras().containsKey("forward_type") && curFriendUin != null
                    && curFriendUin.equals(intent.getStringExtra("uin"))) {
                i = 1;
            } else {
                i = 0;
            }
            curFriendUin = intent.getStringExtra("uin");
            // When the extra is missing the type defaults to -1, which closes the screen further
            // down.
            curType = intent.getIntExtra("uintype", -1);
            entrance = intent.getIntExtra("entrance", 0);
            phoneNum = intent.getStringExtra("phonenum");
            if (curFriendUin == null) {
                QLog.e("ChatActivity", 1, "curFriendUin is null  curType:" + curType + " entrance:" + entrance);
                // finish() does not stop this method; the else branch is what keeps the rest of
                // the setup from running.
                finish();
            } else {
                refreshMessageContext.chatContext = new ChatContext(curFriendUin);
                loadPage = 1;
                if (curType == -1) {
                    finish();
                    QQToast.makeText(this, getString(2131495429), 1).show(getTitleBarHeight());
                } else if (intent.getBooleanExtra("shortcut", false)
                        && !((FriendManager) app.getManager("FRIEND_MANAGER")).isFriend(curFriendUin)) {
                    QQToast.makeText(this, getString(2131495360), 0).show(getTitleBarHeight());
                    finish();
                } else {
                    // The panel adapter is rebuilt for each session because it is built from
                    // curType.
                    panelAdapter = new ChatActivity$PanelAdapter(this, curType);
                    panelGrid.setAdapter(panelAdapter);
                    troopUin = intent.getStringExtra("troop_uin");
                    contactUin = null;
                    // A troop session (type 1) with no troop_uin extra falls back to the troop
                    // code stored in the friend manager's troop info. It stays empty if nothing is
                    // found.
                    if ((troopUin == null || troopUin.length() == 0) && curType == 1) {
                        TroopInfo info = ((FriendManager) app.getManager("FRIEND_MANAGER")).findTroopInfo(curFriendUin);
                        if (info != null) {
                            troopUin = info.troopcode;
                        }
                    }
                    if (QLog.isColorLevel()) {
                        QLog.d("ChatActivity", 2, "curFriendUin " + curFriendUin + " curType " + curType + " troopUin " + troopUin);
                    }
                    String stringExtra1 = intent.getStringExtra("uinname");
                    troopCode = null;
                    // troopCode depends on the type: for 1000 the extra wins, with a lookup by
                    // troopUin when the extra is empty or blank; for 1004 it is troopUin itself;
                    // for every other type it stays null.
                    if (curType == 1000) {
                        troopCode = intent.getStringExtra("troop_code");
                        if (troopCode == null || troopCode.trim().length() == 0) {
                            troopCode = ((FriendManager) app.getManager("FRIEND_MANAGER")).getTroopCode(troopUin);
                        }
                    } else if (curType == 1004) {
                        troopCode = troopUin;
                    } else if (curType == 1006) {
                        RespondQueryQQBindingStat stat = ((PhoneContactManager) app.getManager("CONTACT_MANAGER")).getBindingStat();
                        // The nation code and mobile number are joined with no separator.
                        phoneNum = stat.nationCode + stat.mobileNo;
                        // contactUin must be resolved before initSessionName, which uses it as a
                        // fallback for type 1006.
                        contactUin = ContactUtils.getUinByPhoneNum(app, curFriendUin);
                        if (contactUin == null && QLog.isColorLevel()) {
                            QLog.e("ChatActivity", 2, "contactUin == null");
                        }
                    }
                    initSessionName(stringExtra1, troopCode);
                    String name = this.sessionName;
                    // Only type 3000 builds its title from both the name and the uin; every other
                    // type shows sessionName as is.
                    setTitle(3000 == curType ? buildTitle(this.sessionName, curFriendUin) : name);
                    if (curType == 1009) {
                        richStatusSig = intent.getByteArrayExtra("rich_status_sig");
                        if (QLog.isColorLevel()) {
                            QLog.d("ChatActivity", 2,
                                    "From chatActivity : sameState Sig--->" + HexUtil.bytes2HexStr(richStatusSig));
                        }
                        if (richStatusSig != null) {
                            // The signature is cached by peer uin only when the extra was present.
                            app.getMessageFacade().getMsgCache().putRichStatusSig(curFriendUin, richStatusSig);
                        }
                    }
                    insertRichStatusSign();
                    String stringExtra2 = intent.getStringExtra("input_text");
                    String s = getDraftText();
                    // The extra is removed so that a later pass over the same Intent shows the
                    // saved draft instead of this preset text again.
                    intent.removeExtra("input_text");
                    // Text priority: preset input_text first, then the stored draft, then an empty
                    // field.
                    if (stringExtra2 != null) {
                        input.setText(stringExtra2);
                    } else if (s != null) {
                        input.setText(s);
                    } else {
                        input.setText("");
                    }
                    // Text that is empty or only whitespace leaves the send button unclickable.
                    if (TextUtils.isEmpty(input.getText().toString().trim())) {
                        sendButton.setBackgroundResource(2130837773);
                        sendButton.setClickable(false);
                    } else {
                        sendButton.setBackgroundResource(2130837534);
                        sendButton.setClickable(true);
                    }
                    initInputArea();
                    initTextSize();
                    updateUi();
                    refreshList(true);
                    // Forward type 0 changes the left button text and sets isBack2Root. Type 1001
                    // attaches a structured message, parsed from bytes when present or else from
                    // the extras. Every forward type then posts a task holding the Intent for 500
                    // ms later.
                    if (intent.getExtras().containsKey("forward_type")) {
                        int intExtra = intent.getIntExtra("forward_type", 0);
                        if (intExtra == 0) {
                            leftView.setText(2131495482);
                            isBack2Root = true;
                        } else if (intExtra == 1001) {
                            byte[] byteArrayExtra = intent.getByteArrayExtra("stuctmsg_bytes");
                            AbsStructMsg fromBytes;
                            if (byteArrayExtra != null) {
                                fromBytes = StructMsgFactory.getFromBytes(byteArrayExtra);
                            } else {
                                fromBytes = StructMsgFactory.getStructMsg(intent.getExtras());
                            }
                            if (fromBytes != null) {
                                if (fromBytes instanceof AbsShareMsg) {
                                    shareInfo = ((AbsShareMsg) fromBytes).shareInfo;
                                }
                                setForwardStructMsg(fromBytes);
                            }
                        }
                        new Handler().postDelayed(new ChatActivity$4(this, intent), 500L);
                    }
                    // This flag is read from the activity's current Intent, not from the intent
                    // parameter.
                    if (2 == getIntent().getExtras().getInt("cSpecialFlag")) {
                        showSpecialTip();
                    } else if (curType == 1001 || curType == 1003) {
                        // Types 1001 and 1003 need the card. When none is loaded it is requested;
                        // otherwise the tip shows only if checkCard accepts the card.
                        loadCard();
                        if (card == null) {
                            requestCard();
                        } else if (checkCard(card)) {
                            showSpecialTip();
                        }
                    }
                    if (recorder != null) {
                        // Clears any listener left on an existing recorder by an earlier session.
                        recorder.setListener((QQRecorder$OnQQRecorderListener) null);
                    }
                    onSessionReady();
                    // Only a session that was not a forward into the already open chat counts as
                    // new and first-loaded.
                    if (i == 0) {
                        newSession = true;
                        firstLoad = true;
                    }
                    // The remind-setting tip shows for 3 s and is marked as reminded right after,
                    // so it is not shown again while shouldRemind returns false. Otherwise a new
                    // troop session whose mask is 3 gets a 7 s tip.
                    if (TroopRemindSettingManager.getInstance().shouldRemind(curFriendUin, app)) {
                        showTips(getString(2131495505), 3000L);
                        TroopRemindSettingManager.getInstance().markReminded(curFriendUin, app);
                    } else if (i == 0 && curType == 1 && app.getTroopMask(curFriendUin) == 3) {
                        showTips(getString(2131495504), 7000L);
                    }
                    // A positive res_share_id posts a task to run 20 ms later.
                    if (getIntent().getLongExtra("res_share_id", 0L) > 0L) {
                        new Handler().postDelayed(new ChatActivity$5(this), 20L);
                    }
                    if (curType == 3000) {
                        ((FriendManager) app.getManager("FRIEND_MANAGER")).updateDiscussionInfo(curFriendUin);
                    } else if (curType == 1008) {
                        initLbsSession();
                    }
                    // Runs after curType is final, since the icon is chosen by type.
                    updateRightButton();
                    onSessionCreated(curFriendUin, curType, intent);
                    if (QLog.isColorLevel()) {
                        QLog.d("ChatActivity", 2,
                                "--->current AIO info<--- createNewSession. troopUin:" + troopUin + ",curFriendUin:" + curFriendUin
                                + ",type:" + curType);
                    }
                }
            }
        }
    }

    private void initTextSize() {
        int i = 3;
        // Size types 2 and 3 limit the input to 2 lines; any other stored type, including the
        // default 0, allows 3.
        int i1 = getSharedPreferences("setting_text_size", 0).getInt("chat_text_size_type", 0);
        chatTextSize = ChatTextSizeSettingActivity.getChatTextSize(this);
        switch (i1) {
            case 2:
                i = 2;
                break;
            case 3:
                i = 2;
                break;
            default:
                break;
        }
        input.setMaxLines(i);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so chatTextSize is taken as raw pixels.
        input.setTextSize(0, chatTextSize);
    }

    private void updateRightButton() {
        int i;
        // Troop (1) and discussion (3000) sessions share one icon, type 1008 has its own, and
        // every other type uses the default.
        switch (curType) {
            case 1:
            case 3000:
                i = 2130839977;
                break;
            case 1008:
                i = 2130838730;
                break;
            default:
                i = 2130839978;
                break;
        }
        rightViewImg.setImageResource(i);
    }

    // Inserts the friend's signature message when it is at most seven days old
    final void insertRichStatusSign() {
        // Only type 0 sessions get a signature message; every other type returns without doing
        // anything.
        if (curType == 0) {
            Friends friends = ((FriendManager) app.getManager("FRIEND_MANAGER")).findFriend(curFriendUin);
            if (friends != null) {
                RichStatus richStatus = friends.getRichStatus();
                // A richTime of 0 means no signature time is known, so nothing is inserted.
                if (friends.richTime == 0L) {
                    if (QLog.isColorLevel()) {
                        QLog.d("AIOSign", 2, "richTime is 0,do not insert this sign msg");
                    }
                } else {
                    if (QLog.isColorLevel()) {
                        QLog.d("AIOSign", 2, "richTime is:" + friends.richTime);
                    }
                    // richTime is in seconds and is scaled to milliseconds. For example, a time
                    // three days in the past gives l = 259200000, which is within 604800000 (seven
                    // days), so the message is inserted.
                    long l = System.currentTimeMillis() - friends.richTime * 1000L;
                    // A negative interval, meaning a signature time in the future, is skipped as
                    // well as one older than seven days.
                    if (l <= 604800000L && l >= 0L) {
                        app.getMessageFacade().insertSignMsg(curFriendUin, curType, richStatus, friends.richTime);
                    } else if (QLog.isColorLevel()) {
                        // The log reports whole days, since 86400000 ms is one day.
                        QLog.d("AIOSign", 2, "intervalTime is:" + l / 86400000L + ",do not insert this sign msg");
                    }
                }
            } else if (QLog.isColorLevel()) {
                QLog.e("AIOSign", 2, "f is null,insert sign msg failed,curFriendUin is:" + curFriendUin);
            }
        }
    }

    protected void initSessionName(String name, String code) {
        // A caller-supplied name always wins. Types 1000 and 1004 look up the display name using
        // code as the troop argument; all other types use troopUin.
        if (name != null) {
            this.sessionName = name;
        } else if (curType != 1000 && curType != 1004) {
            if (curType == 1006) {
                PhoneContact contact = ((PhoneContactManager) app.getManager("CONTACT_MANAGER")).queryContact(curFriendUin);
                // Type 1006 tries the phone contact's name first, then the display name for
                // contactUin, and last the raw curFriendUin.
                if (contact != null) {
                    this.sessionName = contact.name;
                } else if (contactUin != null) {
                    this.sessionName = ContactUtils.getDisplayName(app, contactUin, troopUin, ContactUtils.getEntry(curType), 3);
                } else {
                    this.sessionName = curFriendUin;
                }
            } else {
                this.sessionName = ContactUtils.getDisplayName(app, curFriendUin, troopUin, ContactUtils.getEntry(curType), 3);
                // For type 1005, when the name is unresolved (null or equal to the uin), friend
                // info is requested from the handler. sessionName keeps its current value here.
                if ((this.sessionName == null || this.sessionName.equals(curFriendUin)) && curType == 1005) {
                    friendListHandler.requestFriendInfo(curFriendUin);
                }
            }
        } else {
            this.sessionName = ContactUtils.getDisplayName(app, curFriendUin, code, ContactUtils.getEntry(curType), 3);
        }
    }

    public void showTips(String s, long l) {
        // A fresh dialog is built on every call; the tap listener and the dismiss task both hold
        // this dialog.
        Dialog dialog = new Dialog(this, 2131558734);
        Handler handler = new Handler();
        View view = LayoutInflater.from(this).inflate(2130903075, null);
        view.setOnClickListener(new ChatActivity$6(this, dialog));
        ChatActivity$7 dismissTask = new ChatActivity$7(this, dialog);
        TextView view1 = (TextView) view.findViewById(2131296535);
        ((LinearLayout.LayoutParams) view1.getLayoutParams()).topMargin = getTitleBarHeight();
        view1.setText(s);
        AlphaAnimation animation = new AlphaAnimation(0.1F, 0.9F);
        animation.setDuration(500L);
        // The listener receives the handler, the dismiss task and the duration l together.
        animation.setAnimationListener(new ChatActivity$8(this, handler, dismissTask, l));
        view1.startAnimation(animation);
        dialog.setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        dialog.show();
    }

    public void showMaskDialog() {
        // The mask dialog is built once and reused. Its fade-in is set up only at that first
        // build, so later calls just show the same dialog.
        if (maskDialog == null) {
            maskDialog = new Dialog(this, 2131558734);
            ImageView view = new ImageView(this);
            view.setBackgroundResource(2130837581);
            AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
            animation.setDuration(500L);
            view.startAnimation(animation);
            maskDialog.setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        }
        maskDialog.show();
    }

    public void dismissMaskDialog() {
        // Dismisses only a dialog that exists, is showing and still has a window; otherwise the
        // call does nothing.
        if (maskDialog != null && maskDialog.isShowing() && maskDialog.getWindow() != null) {
            maskDialog.dismiss();
        }
    }

    public int getCurType() {
        return curType;
    }

    public EditText getInput() {
        return input;
    }

    void handleForwardData(Intent intent) {
        // Forward type is read with a default of 0, so an Intent without it takes the file branch
        // below.
        int intExtra = intent.getIntExtra("forward_type", 0);
        String stringExtra = intent.getStringExtra("forward_text");
        String stringExtra1 = intent.getStringExtra("forward_filepath");
        String stringExtra2 = intent.getStringExtra("forward_latitude");
        String stringExtra3 = intent.getStringExtra("forward_longitude");
        String stringExtra4 = intent.getStringExtra("forward_location");
        ForwardFileInfo parcelableExtra = (ForwardFileInfo) intent.getParcelableExtra("fileinfo");
        String stringExtra5 = intent.getStringExtra("forward_download_image_task_key");
        String stringExtra6 = intent.getStringExtra("forward_download_image_org_uin");
        int intExtra1 = intent.getIntExtra("forward_download_image_org_uin_type", -1);
        String stringExtra7 = intent.getStringExtra("forward_download_image_server_path");
        long longExtra = intent.getLongExtra("forward_download_image_item_id", -1L);
        String stringExtra8 = intent.getStringExtra("forward_urldrawable_thumb_url");
        String stringExtra9 = intent.getStringExtra("forward_urldrawable_big_url");
        ImageInfo parcelableExtra1 = (ImageInfo) intent.getParcelableExtra("forward_urldrawable_imageinfo");
        intent.getIntExtra("billd_emo_type", -1);
        intent.getIntExtra("billd_emo_index", -1);
        // Read from the activity's own Intent rather than the intent parameter.
        isBack2Root = getIntent().getExtras().getBoolean("isBack2Root");
        switch (intExtra) {
            // Structured messages go to the discussion path for type 3000, the troop path for type
            // 1, and the direct path otherwise. Each send uses the current MobileQQService.seq and
            // then increments it.
            case -3:
                {
                    byte[] byteArrayExtra = intent.getByteArrayExtra("stuctmsg_bytes");
                    if (byteArrayExtra != null) {
                        AbsStructMsg fromBytes = StructMsgFactory.getFromBytes(byteArrayExtra);
                        if (fromBytes != null) {
                            if (curType == 3000) {
                                // The post-increment hands out one sequence value per send.
                                app.getMessageFacade().sendStructMsgToDiscussion(curFriendUin, fromBytes, MobileQQService.seq++, messageObserver);
                                break;
                            }
                            if (curType == 1) {
                                app.getMessageFacade().sendStructMsgToTroop(curFriendUin, fromBytes, MobileQQService.seq++, messageObserver);
                                break;
                            }
                            app.getMessageFacade().sendStructMsg(curFriendUin, fromBytes, MobileQQService.seq++, messageObserver);
                            break;
                        }
                        // Bytes that fail to parse are only logged; nothing is sent.
                        if (QLog.isColorLevel()) {
                            QLog.d("structMsg", 2, "forward structMsg msgobj is null");
                        }
                        break;
                    }
                    if (QLog.isColorLevel()) {
                        QLog.d("structMsg", 2, "forward structMsg data is null");
                    }
                    break;
                }
            case -2:
                {
                    // location is sent as a map link text message
                    String s = getString(2131493827) + "http://maps.google.com/maps?q=" + stringExtra2 + ","
                            + stringExtra3 + "&iwoc=A";
                    // The language code of the current locale is appended as the hl parameter, and
                    // the location name follows in parentheses.
                    String s1 = s + "&hl="
                            + LocaleUtil.getLocaleById(LocaleUtil.getCurrentLanguageIndex(getApplicationContext()))
                            .getLanguage().trim();
                    // Sent with -1L as the second argument.
                    sendTextMessage(s1 + " (" + stringExtra4 + ")", -1L);
                    break;
                }
            case -1:
                sendForwardText(stringExtra);
                break;
            case 0:
                // Files from a share send one local file unless sendMultiple is set. Either way
                // the method returns here, so onFileForwarded and the final scroll are skipped.
                if (intent.getBooleanExtra("isFromShare", false)) {
                    if (!intent.getBooleanExtra("sendMultiple", false)) {
                        app.getFileManagerEngine().sendLocalFile(stringExtra1, curFriendUin, 0, true);
                    }
                    return;
                }
                // A session id unknown to the file data centre is logged, and the method returns
                // without forwarding anything.
                if (app.getFileManagerDataCenter().queryEntity(parcelableExtra.getSessionId()) == null) {
                    if (QLog.isColorLevel()) {
                        QLog.e("ChatActivity", 2, "there has a Bug!,sissionId[" + parcelableExtra.getSessionId() + "]");
                    }
                    return;
                }
                switch (parcelableExtra.getType()) {
                    case 10000:
                        {
                            // large files on a mobile network need confirmation first
                            if (FileManagerUtil.is2GOr3G() && parcelableExtra.getFileSize() > 5242880L) {
                                FMDialogUtil.dialog(getActivity(), 2131493079,
                                        new ChatActivity$9(this, parcelableExtra));
                                break;
                            }
                            app.getFileManagerEngine().sendLocalFile(parcelableExtra.getLocalPath(), curFriendUin, 0, true);
                            break;
                        }
                    case 10001:
                    case 10002:
                    case 10003:
                        {
                            // Types 10001 to 10004 forward the existing file by session id instead
                            // of uploading from a local path.
                            app.getFileManagerEngine().forwardFile(parcelableExtra.getSessionId(), curFriendUin, true);
                            break;
                        }
                    case 10004:
                        {
                            app.getFileManagerEngine().forwardFile(parcelableExtra.getSessionId(), curFriendUin, true);
                            break;
                        }
                    default:
                        break;
                }
                // Also runs for an unmatched file type, after nothing was sent.
                onFileForwarded();
                break;
            case 1:
                ImageUtil.log(-1L, curType, true, "image_send_prepare", "ChatActivity.handleForwardData");
                // Shared images are sent one at a time only when sendMultiple is false; other
                // image forwards build full forward parameters, including the thumbnail and
                // large-image URLs.
                if (intent.getBooleanExtra("isFromShare", false)) {
                    if (!intent.getBooleanExtra("sendMultiple", false)) {
                        sendSharedImage(stringExtra1, stringExtra7, stringExtra6, longExtra, intExtra1, stringExtra5);
                    }
                    break;
                }
                forwardImage(buildImageForwardParams(stringExtra1, stringExtra6, intExtra1, stringExtra7, longExtra, stringExtra8, stringExtra9,
                        parcelableExtra1));
                break;
            case 2:
            case 8:
                {
                    // Voice forwards (types 2 and 8) first insert a local record. The send happens
                    // only when a record came back, using its msgId; a null record leaves the id
                    // at -1 and skips both the send and the list refresh.
                    MessageRecord record = insertPttRecord(stringExtra1, curFriendUin, -3);
                    long l = -1L;
                    if (record != null) {
                        l = record.msgId;
                    }
                    if (l != -1L) {
                        sendPtt(curType, curFriendUin, stringExtra1, l, 1002);
                        refreshList(true);
                    }
                    break;
                }
            default:
                break;
        }
        if (chatAdapter != null && listView != null) {
            // Scrolls to the last row. For example, 5 items select index 4, while a list with at
            // most one item is left where it is.
            int i = chatAdapter.getCount() - 1;
            if (i > 0) {
                listView.setSelection(i);
            }
        }
    }
}
