/*
 * Runs a chat screen's input area and the screens it opens from there: camera, album, history,
 * doodle, file manager and secret-file viewer. Each screen is started with its own request code so
 * its result can be told apart. Taps go through onClick by view id. They toggle the emoticon
 * panel, switch between text input and hold-to-talk voice input, send text, and change the voice
 * play mode. Presses on the send button in voice mode reach onTouch, which checks external storage
 * before starting or stopping a recording. Recording results come back through
 * onRecordStatusChanged, which updates or removes the voice message and posts handler messages.
 * Shared view state includes the emoticon container's visibility, the emoticon button's Boolean
 * tag and the send button's visibility.
 */
package com.tencent.mobileqq.activity;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.photo.PhotoListActivity;
import com.tencent.mobileqq.activity.photo.SendPhotoActivity;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.CheckPttListener;
import com.tencent.mobileqq.app.FriendsManagerImp;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.MessageObserver;
import com.tencent.mobileqq.bubble.ChatXListView;
import com.tencent.mobileqq.data.Friends;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.data.SecretFileInfo;
import com.tencent.mobileqq.data.TransFileInfo;
import com.tencent.mobileqq.emoticonview.EmojiEmoticonInfo;
import com.tencent.mobileqq.emoticonview.EmoticonMainPanel;
import com.tencent.mobileqq.filemanager.activity.FMActivity;
import com.tencent.mobileqq.filemanager.data.FMDataCache;
import com.tencent.mobileqq.filemanager.data.FileManagerEntity;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.model.FriendManager;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.pluginproxy.ZebraPluginSplashDialog;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.service.MobileQQService;
import com.tencent.mobileqq.statistics.StatisticAssist;
import com.tencent.mobileqq.streamtransfile.StreamDataManager;
import com.tencent.mobileqq.structmsg.AudioShareMsg;
import com.tencent.mobileqq.transfile.BuddyTransfileProcessor;
import com.tencent.mobileqq.utils.ActivityLauncher;
import com.tencent.mobileqq.utils.AlbumUtil;
import com.tencent.mobileqq.utils.AudioUtil;
import com.tencent.mobileqq.utils.ContactUtils;
import com.tencent.mobileqq.utils.PTTAudioPlayer;
import com.tencent.mobileqq.utils.QQRecorder;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.VersionUtils;
import com.tencent.widget.OnSizeChangeListener;

import java.io.File;
import java.util.Observer;

/**
 * One instance serves as the click and touch listener for its own buttons. View ids route clicks
 * in onClick, and onTouch handles only the send button, so the listener wiring and these methods
 * must agree on which views they cover.
 */
public class ChatActivity extends IphoneTitleBarActivity implements View.OnClickListener, View.OnTouchListener,
        GuideDialog.GuideCloseListener, CheckPttListener, IIconListener, IImageListener, OnSizeChangeListener, Observer {

    private int minWidth;

    private int chatFlags;

    private int anchorOffset;

    private PowerManager.WakeLock wakeLock;

    /**
     * lockOrientation(false) saves the requested orientation here, and lockOrientation(true)
     * passes it back to setRequestedOrientation.
     */
    private int fontSize;

    /**
     * Peer type. Sending and failure reporting treat 0 as a one-to-one chat, 1 as a troop and 3000
     * as a discussion. It is also passed as uintype or peerType to the screens and entities
     * created here.
     */
    public int chatType;

    /**
     * Peer uin. It keys message lookups, conversation updates and file entities, and every screen
     * launched from here receives it.
     */
    public String friendUin;

    /**
     * Sent as FriendNick to the history screen by both history launchers.
     */
    String peerName;

    private Drawable backgroundDrawable2;

    /**
     * Created on the first play-mode tap with the current isBubbleEnabled. Later taps only change
     * its mode.
     */
    PTTAudioPlayer pttPlayer;

    /**
     * Created lazily by startAudioRecord2. onTouch reads it to refuse a second recording, and
     * scheduleRecordFinish reads it before posting.
     */
    QQRecorder recorder;

    Dialog confirmDialog;

    Dialog progressDialog2;

    /**
     * volatile so writes made on other threads are seen here.
     */
    volatile byte recordState;

    /**
     * Besides its icon, its tag holds a Boolean that toggleEmoticonPanel sets to true when the
     * panel opens and to false when it closes.
     */
    ImageButton emoticonButton;

    ImageButton switchButton;

    /**
     * Its visibility marks the input mode. It is VISIBLE in voice input, where presses record
     * through onTouch, and INVISIBLE in text input.
     */
    Button sendButton;

    EmoticonMainPanel emoticonPanel;

    /**
     * onClick reads a GONE visibility as the signal to open the panel. Any other visibility closes
     * it.
     */
    FrameLayout emoticonContainer;

    long pendingTime;

    volatile long lastActiveTime2;

    private int retryCount;

    /**
     * Receives message 1002 after an invalid recording and message 3 from scheduleRecordFinish. It
     * must be set before either path runs.
     */
    Handler handler;

    /**
     * Passed with every struct message send so that send results reach this observer.
     */
    protected MessageObserver messageObserver;

    /**
     * 已经发送过消息了
     */
    boolean hasSentMessage;

    /**
     * 1 until the first successful report, which sets it to 0.
     */
    int currentPage = 1;

    private ChatAudioPlayerListener audioPlayerListener;

    /**
     * May be null. The jump-to-bottom button then does nothing and stays visible.
     */
    ChatAdapter chatAdapter;

    ChatXListView chatListView;

    int pageIndex;

    /**
     * 群uin
     */
    String troopUin;

    String tag;

    /**
     * 草稿
     */
    String draftText2;

    int msgType;

    /**
     * Its window token is used each time the soft keyboard is hidden or shown.
     */
    EditText inputEditText;

    boolean isBusy;

    /**
     * 发消息入口，用于统计上报
     */
    int entrance = 0;

    /**
     * Set to the adapter count when the user jumps to the bottom of the list.
     */
    int pttAnimState = 0;

    /**
     * Reset to 0 together with pttAnimState on a jump to the bottom.
     */
    int lastSelection = 0;

    /**
     * 语音播放模式
     */
    boolean isBubbleEnabled = true;

    /**
     * 启动拍照
     *        <br><br>
     * <p>Description: startCamera</p>
     *        <br>
     */
    void startCamera(int requestCode) {
        // The photo folder is created if it is absent, and the same folder string then builds the
        // file path below.
        File dir = new File(AppConstants.SDCARD_PATH + "photo/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The file name comes from the current time in milliseconds, so two shots within the same
        // millisecond would share a path.
        String photoPath = AppConstants.SDCARD_PATH + "photo/" + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(photoPath);
        // Only the system camera branch uses this URI. The plugin branch relies on the saved
        // preference path.
        Uri photoUrl = Uri.fromFile(photoFile);
        //保存下路径，拍照回来需要用到
        PreferenceManager.getDefaultSharedPreferences(ChatActivity.this).edit().putString("camera_photo_path", photoPath).commit();

        // Request code 23 selects the plugin camera. Any other code uses the system capture
        // intent, and in both cases the result returns under the same code.
        if (requestCode == 23) {
            //水印相机插件拍照
            Intent intent = new Intent();
            // A copy of an empty intent, so intent2 starts with no extras.
            Intent intent2 = new Intent(intent);
            // The self nickname is added only when both the friend manager and the account's own
            // entry are found. Otherwise self_nick is absent.
            FriendManager friendManager = (FriendManager) app.getManager("FRIEND_MANAGER");
            if (friendManager != null) {
                Friends me = friendManager.findFriendByUin(app.getCurrentAccountUin());
                if (me != null) {
                    intent2.putExtra("self_nick", me.name);
                }
            }
            String uinStr = app.getCurrentAccountUin();
            intent2.putExtra("market", "photocamera");
            // The account uin must be numeric. Long.parseLong throws NumberFormatException
            // otherwise.
            intent2.putExtra("qq", Long.parseLong(uinStr));

            if (QLog.isDevelopLevel()) {
                QLog.d("STARTUPTIMELOG", 4, "[STARTUPTIMELOG] DemoActivity mButton onClick, time=" + System.currentTimeMillis());
            }
            // The plugin activity is launched for a result with intent2 and the caller's request
            // code, so the answer comes back the same way as the system camera's.
            ActivityLauncher.launchPluingActivityForResult(getString(2131494623), ZebraPluginSplashDialog.class,
                    0, this, uinStr, "水印相机", "WaterMarkCamera.jpg", "com.tencent.zebra.ui.camera.CameraMainActivity", intent2, requestCode);

        } else {
            // With EXTRA_OUTPUT, the capture app writes the image to photoFile, whose path was
            // stored under camera_photo_path.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUrl);
            //0 最低画质、最小文件大小， 1最高画质、最大文件大小
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 打开相册功能
     *        <br><br>
     * <p>Description: openAlbum</p>
     *        <br>
     */
    void openAlbum() {
        // The second class is not started. It only reappears below as the DEST class extra.
        Intent intent = new Intent(this, SendPhotoActivity.class);
        // setClass replaces the target set in the constructor, so PhotoListActivity is launched
        // and SendPhotoActivity is only passed as the destination extra.
        intent.setClass(this, PhotoListActivity.class);
        // The picker is told the class and package it came from, and the class and package that
        // should receive the picked photos.
        intent.putExtra("PhotoConst.INIT_ACTIVITY_CLASS_NAME", ChatActivity.class.getName());
        intent.putExtra("PhotoConst.INIT_ACTIVITY_PACKAGE_NAME", "com.tencent.qq.kddi");
        intent.putExtra("PhotoConst.DEST_ACTIVITY_CLASS_NAME", SendPhotoActivity.class.getName());
        intent.putExtra("PhotoConst.DEST_ACTIVITY_PACKAGE_NAME", "com.tencent.qq.kddi");
        intent.putExtra("PhotoConst.HANDLE_DEST_RESULT", true);
        // At most 6 photos can be picked, and raw photos are sent by default.
        intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM", 6);
        intent.putExtra("PhotoConst.SHOULD_SEND_RAW_PHOTO", true);//默认发送原图

        intent.putExtra("PhotoConst.SHOW_MAGICSTICK", false);
        // The peer identity goes along so the selected photos can be sent to this chat.
        intent.putExtra("uin", friendUin);
        intent.putExtra("uintype", chatType);
        intent.putExtra("troop_uin", troopUin);
        intent.getExtras().remove("forward_type");
        intent.putExtra("extra_image_sender_tag", "ChatActivity.enterAlbum");

        // Started without a result, so nothing returns to onActivityResult from the album.
        startActivity(intent);
        // The album transition is applied right after startActivity.
        AlbumUtil.anim(this, false, true);
    }

    /**
     * 打开聊天记录
     *
     * @param friendUin 好友UIN
     * @param chatType  好友类型
     */
    void openChatHistoryWith(String friendUin, int chatType) {
        // The parameters shadow the fields, so the given uin and type go into the intent.
        // FriendNick is still the field peerName, not a nickname of the given uin.
        Intent intent = new Intent(this, ChatHistory.class);
        // SINGLE_TOP reuses the history screen if it is already on top. Request code 0 is used for
        // its result.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("uin", friendUin);
        intent.putExtra("uintype", chatType);
        intent.putExtra("FriendNick", peerName);
        startActivityForResult(intent, 0);
    }

    /**
     * 打开涂鸦功能
     *        <br><br>
     * <p>Description: openDoodle</p>
     *        <br>
     */
    void openDoodle(boolean screenShort, String filePath, int rotation) {
        // doodletype carries the screenShort flag. The file path and rotation pass through
        // unchanged, so the doodle screen gets the image as the caller described it.
        Intent intent = new Intent(this, DoodleActivity.class);
        intent.putExtra("doodletype", screenShort);
        intent.putExtra("friendtype", chatType);
        intent.putExtra("frienduin", friendUin);
        intent.putExtra("photofilepath", filePath);
        intent.putExtra("rotation", rotation);
        intent.putExtra("groupUin", troopUin);
        // Doodle results come back under request code 4, and CLEAR_TOP removes activities above an
        // existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 4);
    }

    /**
     * 打开聊天记录
     *        <br><br>
     * <p>Description: openChatHistory</p>
     *        <br>
     */
    void openChatHistory() {
        // Same intent as openChatHistoryWith but built from the fields. Both use request code 0,
        // so their results cannot be told apart by code.
        Intent intent = new Intent(this, ChatHistory.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("uin", friendUin);
        intent.putExtra("uintype", chatType);
        intent.putExtra("FriendNick", peerName);
        startActivityForResult(intent, 0);
    }

    /**
     * Opens the background settings for this peer without waiting for a result. Only the uin is
     * passed.
     */
    private void openChatBackground() {
        Intent intent = new Intent(this, ChatBackgroundSettingActivity.class);
        intent.putExtra("uin", friendUin);
        startActivity(intent);
    }

    /**
     * 打开文件管理器
     *        <br><br>
     * <p>Description: openFileManager</p>
     *        <br>
     */
    void openFileManager() {
        // The static file-manager cache is reset and filled with this chat's peer before launch,
        // so no selection is left over from an earlier session.
        FMDataCache.setFromAio(true);
        FMDataCache.setCancel(false);
        FMDataCache.clearSelected();
        FMDataCache.friendUin = friendUin;
        FMDataCache.peerType = chatType;
        // The file manager is started with from set to 200 and returns under request code 5. The
        // peer reaches it through FMDataCache rather than extras.
        Intent intent = new Intent(this, FMActivity.class);
        intent.putExtra("from", 200);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 5);
    }

    /**
     * 取离线文件实体 没有自建
     */
    public FileManagerEntity getFileEntity(ChatAdapter.ViewHolder holder) {

        FileManagerEntity entity = null;

        // An existing entity for this uniseq, peer and type is returned as it is. Only a missing
        // one is built from the row's holder.
        entity = app.getFileManagerDataCenter().queryFileEntityByUniseq(holder.uniseq, friendUin, chatType);

        if (entity == null) {

            // The new entity is filled field by field from the holder below before it is stored.
            entity = app.getFileManagerDataCenter().createFileEntityByUniseq(holder.uniseq, friendUin, chatType);

            if (QLog.isColorLevel()) {
                QLog.d("FileManager", 2, "QueryFileEntityByuniseq " + "return null, create new! " + "sessionId[" + entity.nSessionId + "]," + " messageId["
                        + entity.uniseq + "]," + " peerUin[" + FileManagerUtil.enCodecString(entity.peerUin) + "]," + " peerType[" + entity.peerType + "]");
            }
            // The lookup key is time, msgSeq, the account uin and senderUin. The first two become
            // strings by concatenation with an empty string.
            EntityManager entityManager = app.getEntityManagerFactory().createEntityManager();
            TransFileInfo transFileInfo = (TransFileInfo) entityManager.find(TransFileInfo.class, holder.time + "", holder.msgSeq + "", app
                    .getCurrentAccountUin(), holder.senderUin);
            // The entity manager is closed right after the lookup. After that, only fields of the
            // found TransFileInfo are read.
            entityManager.close();

            // Status is mapped before the cloud type is chosen, because the received branch reads
            // it.
            entity.status = FileManagerUtil.getStatus(holder.fileStatus);

            // Sent files use cloud type 3 and the sender's local path.
            if (holder.isSend()) {
                entity.cloudType = 3;
                entity.strFilePath = holder.filePath;
            } else {
                // Received files start at cloud type 1, and their lastTime is set to seven days
                // after the send time.
                entity.cloudType = 1;
                // The send time is in seconds, so it is scaled to milliseconds and seven days are
                // added. The day term, 7*24*3600*1000 = 604,800,000, still fits in an int, and
                // holder.time * 1000L makes the sum a long. For example, time 1,000 gives
                // 1,000,000 + 604,800,000 = 605,800,000.
                entity.lastTime = holder.time * 1000L + 7 * 24 * 3600 * 1000;
                // A received file whose mapped status is 1 is treated like a sent one: cloud type
                // 3 with the local path, instead of cloud type 1.
                if(entity.status == 1) {
                    entity.cloudType = 3;
                    entity.strFilePath = holder.filePath;
                }
            }

            if (transFileInfo != null) {
                // A null uuid is stored as an empty string. Without a TransFileInfo row, Uuid is
                // not set here.
                entity.Uuid = transFileInfo.uuid == null ? "" : new String(transFileInfo.uuid);
            }
            // Name and size are copied from the row no matter which cloud type was chosen.
            entity.fileName = holder.fileName;
            entity.fileSize = holder.fileSize;
            // 0 marks a sent file and 1 a received one, matching isSend().
            entity.nOpType = holder.isSend() ? 0 : 1;
            entity.peerUin = friendUin;
            entity.peerType = chatType;

            entity.peerNick = FileManagerUtil.getPeerNick(app, String.valueOf(holder.senderUin), 0); //寻找联系人昵称

            // Seconds become milliseconds. For example, time 1,000 gives srvTime 1,000,000.
            entity.srvTime = holder.time * 1000L;
            entity.strServerPath = holder.serverPath;
            // The controller's progress is divided by 100.0f, so a value of 50 becomes 0.5f.
            entity.fProgress = app.getTransFileController().getFileProgress(holder.senderUin, holder.fileSize, holder.msgId,
                    holder.fileSeq) / 100.0f;
            // Stored with every field above filled in. bDelInFM is assigned afterwards, on the
            // same object that is returned.
            app.getFileManagerDataCenter().insertFileEntity(entity);

            //设置默认状态
            entity.bDelInFM = true;

        } else {
            if (QLog.isColorLevel()) {
                QLog.d("FileManager", 2, "QueryFileEntityByuniseq finded," +

                        "FileEntity["
                        + FileManagerUtil.printFileManagerEntityInfo(entity) + "]");
            }
        }

        // Found and newly built entities are returned the same way, so callers cannot tell which
        // path produced them.
        return entity;
    }

    /**
     * A true argument opens the panel and marks the button tag true. A false argument closes it,
     * marks the tag false and may ask for the keyboard.
     */
    private void toggleEmoticonPanel(final boolean show) {
        long delay = 0;
        // The manager is looked up here only to decide the delay. The posted task looks it up
        // again when it runs.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // If the keyboard is active it is hidden first, and the panel change waits 200 ms. With no
        // keyboard the delay is 0.
        if (imm.isActive()) { //输入法处于活动状态时先隐藏
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

            delay = 200;
        }

        if (QLog.isColorLevel()) {
            QLog.d("ChatActivity", 2, "delay is:" + delay);
        }

        // The Handler is bound to the calling thread's looper, so this must be called from the UI
        // thread. The view changes run there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // show is final so the anonymous Runnable can capture it.
                if (show) {
                    emoticonContainer.setVisibility(View.VISIBLE);
                    emoticonButton.setImageResource(2130839245);
                    emoticonButton.setTag(true);
                } else {
                    // The panel is hidden before its container is set to GONE.
                    emoticonPanel.hide();
                    emoticonButton.setImageResource(2130839470);
                    emoticonContainer.setVisibility(View.GONE);
                    emoticonButton.setTag(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // On hiding, the keyboard is asked for only when the input method is not
                    // already active.
                    if (!imm.isActive()) {
                        imm.showSoftInputFromInputMethod(inputEditText.getWindowToken(), 0);
                    }
                }
            }
        }, delay);
    }

    /**
     * Dispatches on the clicked view's id. Ids not listed, including emo_del, do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.emo_btn) {
            // The panel is shown when its container is GONE and hidden otherwise.
            toggleEmoticonPanel(emoticonContainer.getVisibility() == View.GONE);
        } else if (id == R.id.input || id == R.id.chat_input) {
            // The text is read before the branch but used only in the send path.
            String text = inputEditText.getText().toString();
            // A visible send button means the hold-to-talk mode is on, so a tap on the input
            // switches back to text.
            if (sendButton.getVisibility() == View.VISIBLE) {
                //点击键盘键
                showTextInput();
            } else {
                //点击发送键
                if (null != text && text.length() > 0) {
                    // The text goes through EmojiEmoticonInfo.getText, and its result is what gets
                    // sent.
                    String content = EmojiEmoticonInfo.getText(text);
                    sendTextMessage(content);
                    // The input is cleared and the draft dropped only after the send call, and the
                    // send is then reported with ret -1.
                    inputEditText.setText("");
                    draftText2 = null;
                    reportMessage(entrance, -1);//发送成功
                } else {
                    // An empty input with the send button hidden switches to voice input instead
                    // of sending.
                    showVoiceInput();
                }
            }
        } else if (id == R.id.tips) {
            // The tips view's tag must hold an Intent. Any other tag fails the cast, and a null
            // tag makes getExtras throw.
            Intent intent = (Intent) view.getTag();
            //非好友的单聊改为临时会话类型
            if (intent.getExtras().getInt("uintype") == 0 && !isFriend(intent.getExtras().getString("uin"))) {
                // For example, uintype 0 with a uin that isFriend rejects is launched as uintype
                // 1003. Friends and other types keep their value.
                intent.removeExtra("uintype");
                intent.putExtra("uintype", 1003);
            }

            startActivity(intent);
            // The tip is hidden only after the launch call returns.
            view.setVisibility(View.GONE);
        } else if (id == R.id.switch_button) {
            // While the emoticon panel shows, the button returns to text input. Otherwise it
            // enters voice mode and shows a guide image.
            if (emoticonPanel.isShowing()) {
                //点击键盘图标
                showTextInput();
            } else {
                //点击+图标
                switchToVoiceMode();
                showGuide(2130838974);
            }
        } else if (id == R.id.toolbar_control_btn) {
            // With no adapter nothing scrolls, and the button stays visible.
            if (chatAdapter != null) {
                int count = chatAdapter.getCount();
                // Selecting position count scrolls to the end of the list. The tracking fields are
                // reset and the button is hidden.
                chatListView.setSelection(count);
                pttAnimState = count;
                lastSelection = 0;
                //隐藏按钮
                view.setVisibility(View.GONE);
            }
        } else if (id == R.id.emo_del) {
            //此按钮不在这里处理
        } else if (id == R.id.switch_left_zone) {
            // The elapsed time is measured only for the develop-level log below.
            long preTime = System.currentTimeMillis();
            // The current play mode is passed negated to updateSwitchView. The player is then
            // created or updated with isBubbleEnabled as it stands afterwards.
            updateSwitchView(true, true, !isBubbleEnabled, true, false);
            // The player gets the mode that updateSwitchView has just left in isBubbleEnabled.
            if (pttPlayer == null) {
                pttPlayer = new PTTAudioPlayer(this.app, this.audioPlayerListener, isBubbleEnabled);
            } else {
                pttPlayer.setPlayMode(isBubbleEnabled);
            }
            long cost = System.currentTimeMillis() - preTime;

            if (QLog.isDevelopLevel()) {
                QLog.d("ChatActivity", 4, "setPlayModeCost is:" + cost);
            }
        } else if (id == R.id.chat_menu_bar_btn) {
            // Switches this chat to its menu bar.
            switchToMenuBar(true);
        }
    }

    /**
     * Sends AudioShareMsg.getTestObj() as a struct message to the peer. Afterwards it clears the
     * input, updates the conversation, marks that a message was sent and calls notifyRecordReady.
     */
    private void sendAudioShare() {

        if (chatListView != null) {
            // Disabling transcript mode stops the list from scrolling to the bottom by itself when
            // the new message is added.
            chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }

        // Each send below passes the current MobileQQService.seq and advances the shared counter
        // by one.
        AudioShareMsg to = AudioShareMsg.getTestObj();
        // 3000 is sent as a discussion message, 1 as a troop message, and any other type as a
        // friend message.
        if (chatType == 3000) {
            //讨论组
            app.getMessageHandler().sendDiscussionStructMsg(friendUin, to, MobileQQService.seq++, messageObserver);
        } else if (chatType == 1) {
            //群
            app.getMessageHandler().sendTroopStructMsg(friendUin, to, MobileQQService.seq++, messageObserver);
        } else {
            app.getMessageHandler().sendFriendStructMsg(friendUin, to, MobileQQService.seq++, messageObserver);
        }

        // The input is cleared even though the sent content came from getTestObj, not from the
        // text field.
        inputEditText.setText("");
        app.getConversationManager().updateConversation(friendUin, chatType);
        // Recorded so later code can tell that this chat sent something.
        hasSentMessage = true;

        notifyRecordReady();
    }

    /**
     * Shorthand for reportMessageWithText with empty text.
     */
    private void reportMessage(int type, int ret) {
        reportMessageWithText(type, ret, "");
    }

    /**
     * ret -1 counts as success. Any other ret is reported as a failure, and txt is used only on
     * the failure path.
     */
    private void reportMessageWithText(int iType, int ret, String txt) {
        // ret -1 means success. On success only chat type 0 is reported, and the friend's status
        // and terminal type are added only for iType 2.
        if (ret == -1) {//发送成功
            if (chatType == 0) {
                String sveagst = "";
                String qqdevtype = "";
                // iType 2 adds the friend's status and terminal type to a successful report.
                if (iType == 2) {//记录发送向好友的状态和终端类型
                    FriendsManagerImp friendManager = (FriendsManagerImp) app.getManager("FRIEND_MANAGER");
                    Friends friends = friendManager.findFriendByUin(friendUin);
                    // Without a Friends entry, both fields stay empty strings.
                    if (friends != null) {
                        // Each value is turned into text through a StringBuilder. For example, a
                        // status of 3 becomes "3".
                        sveagst = (new StringBuilder()).append(ContactUtils.getFriendStatus(friends)).toString();
                        qqdevtype = (new StringBuilder()).append(ContactUtils.getFriendTermType(friends, app)).toString();
                    }
                }
                // The last argument is currentPage as text: "1" on the first successful report and
                // "0" afterwards.
                StatisticAssist.addMsgReport(app, "clt", app.getAccount(), friendUin, "msg", (new StringBuilder()).append(iType).toString(), "", "", sveagst, qqdevtype, (new StringBuilder()).append(currentPage).toString());
                // currentPage starts at 1 and is zeroed after the first successful report, so
                // later reports send 0.
                currentPage = 0;
            }
        } else {
            String s = null;
            // Failures are reported only for chat types 0, 1 and 3000. For any other type s stays
            // null and nothing is reported.
            switch (chatType) {
                default:
                    break;

                case 0:
                    s = "clt";
                    break;

                case 1:
                    s = "grp";
                    break;

                case 3000:
                    s = "discuss";
                    break;
            }
            if (s != null) {
                // For example, ret 5 in a troop chat reports "grp" with "pic", "5" and the given
                // text.
                StatisticAssist.addMsgReport(app, s, app.getAccount(), friendUin, "pic", "", (new StringBuilder()).append(ret).toString(), txt, "", "", "");
            }
        }

    }

    /**
     * 显示文本输入框
     */
    public void showTextInput() {
        // emoticonPanel is used without a null check, unlike the container below, so it must
        // already be set.
        emoticonPanel.hide();
        emoticonButton.setImageResource(2130839470);
        if (emoticonContainer != null && emoticonContainer.getVisibility() == View.VISIBLE) {
            emoticonContainer.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the layout space when the input and send views are
        // swapped.
        sendButton.setVisibility(View.INVISIBLE);
        inputEditText.setVisibility(View.VISIBLE);
        // Called after the visibility swap, so it runs with the new visibilities in place.
        updateSendButtons();
        switchButton.setImageResource(2130837569);
        // Focus is requested before showSoftInput, which acts on the focused input view.
        inputEditText.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(inputEditText, 0);
    }

    /**
     * 显示语音输入
     */
    public void showVoiceInput() {

        // Mirrors showTextInput. The panel is closed and the keyboard hidden before the send
        // button is shown for recording.
        emoticonPanel.hide();
        if (emoticonContainer != null && emoticonContainer.getVisibility() == View.VISIBLE) {
            emoticonContainer.setVisibility(View.GONE);
        }
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

        // Makes the send button the press-to-record target that onTouch handles.
        sendButton.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.INVISIBLE);
        updateSendButtons();
        emoticonButton.setImageResource(2130839470);
        switchButton.setImageResource(2130837569);
    }

    /**
     * Assumes the friend manager exists. A null manager would throw here.
     */
    private boolean isFriend(String uin) {
        FriendManager friendManager = (FriendManager) app.getManager("FRIEND_MANAGER");
        return friendManager.isFriend(uin);
    }

    /**
     * Presses on the send button start recording once storage checks pass, and releases or cancels
     * stop it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // Only touches on the send button are consumed. For other views false is returned, so
        // their normal handling runs.
        boolean bool = true;
        int action = motionevent.getAction();
        // The timestamp is used only in log lines. It is final so it could be captured.
        final long time = System.currentTimeMillis();

        if (QLog.isColorLevel()) {
            QLog.d("ChatActivity", 2, "onTouch,action is:" + action + ",time is:" + time);
        }

        // Compared by identity, so only this exact button instance records.
        if (view == sendButton) {
            if (action == MotionEvent.ACTION_DOWN) {
                boolean canRecord = false;
                // Both a writable directory and the mounted state below are required.
                File file = Environment.getExternalStorageDirectory();
                if (file.exists() && file.canWrite()) {
                    canRecord = true;
                }
                // Recording needs external storage that is both mounted and writable.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !canRecord) {
                    //没有SD卡，不能录音
                    QQToast.makeText(app.getAppContext(), 2131495525, 0).show(getTitleBarHeight());
                } else {
                    // Available blocks are read from the same external storage root that was just
                    // checked.
                    StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                    long blockNum = statfs.getAvailableBlocks();
                    // One available block or fewer refuses recording. This counts blocks, not
                    // bytes, so the real size limit depends on the block size.
                    if (blockNum <= 1) {
                        //SD卡空间不够，不能录音
                        QQToast.makeText(app.getAppContext(), 2131495526, 0).show(getTitleBarHeight());
                    } else if (recorder != null && recorder.isRecording()) {
                        //正在录音中，不能再录
                        QQToast.makeText(app.getAppContext(), getString(2131493957), 0).show(getTitleBarHeight());

                        if (QLog.isColorLevel()) {
                            QLog.d("ChatActivity", 2, "isRecording is true,time is:" + time);
                        }
                    } else {
                        if (QLog.isColorLevel()) {
                            QLog.d("ChatActivity", 2, "startAudioRecord() is called,time is:" + time);
                        }
                        // Reached only when storage is mounted and writable, more than one block
                        // is free and no recording is running.
                        startRecord2();
                    }
                }
                // The pressed background is set on every ACTION_DOWN, even when recording was
                // refused.
                sendButton.setBackgroundResource(2130839933);

            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if (QLog.isColorLevel()) {
                    QLog.d("ChatActivity", 2, "stopAudioRecord() is called,time is:" + time);
                }
                // stopRecord2 is called on every UP or CANCEL, whether or not a recording was
                // started.
                stopRecord2();
                // Restores the released background after stopping.
                sendButton.setBackgroundResource(2130839932);

            }
        } else {
            bool = false;
        }
        return bool;
    }

    /**
     * 锁定或恢复屏幕方向
     *
     * @param bUnlock true 即解锁恢复 false 锁定当前方向
     */
    @TargetApi(8)
    private void lockOrientation(boolean bUnlock) {
        // Locking pins the current orientation, and unlocking restores the saved request.
        if (!bUnlock) {
            // The currently requested orientation is saved in fontSize, and the unlock branch
            // restores it. An unlock before any lock passes the field's initial 0, which is
            // SCREEN_ORIENTATION_LANDSCAPE.
            fontSize = getRequestedOrientation();
            int currentOrientation = getResources().getConfiguration().orientation;
            // When VersionUtils.isrFroyo() is false, only portrait and landscape can be pinned,
            // because the display rotation is not read.
            if (!VersionUtils.isrFroyo()) {
                // On this path only the current configuration is used, with the sensor variants
                // when VersionUtils.isGingerBread() is true.
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(VersionUtils.isGingerBread() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(VersionUtils.isGingerBread() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                // Rotation 0 or 90 keeps the normal portrait or landscape constant. Rotation 180
                // or 270 picks the reverse constant, so the screen stays as it is held.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                // For example, a phone held upside down in portrait reports ROTATION_180 and is
                // pinned to REVERSE_PORTRAIT.
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {//自然方向下 或者旋转90度
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {//旋转180度 或者旋转270度
                    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }
        } else {
            // Restores the orientation that was saved when the screen was locked.
            setRequestedOrientation(fontSize);
        }
    }

    /**
     * 录音状态变化时回调
     */
    void onRecordStatusChanged(RecordStatus status, String filePath, long pttTime) {
        // Only standby and invalid have effects. All other statuses are ignored.
        switch (status) {
            case standby:
                // The record message is updated with status -3 only when there is both a path and
                // a positive duration. Otherwise standby does nothing.
                if (null != filePath && pttTime > 0) {
                    if (QLog.isColorLevel()) {
                        QLog.i("QQRecorder", 2, "disPlayAudioRecord updatePttRecordMessage: " + filePath);
                    }
                    // The voice message for this file is updated with status -3 and its duration.
                    updatePttRecordMessage(filePath, -3, pttTime);
                    // Waiters are notified in both handled cases, but standby without a path or
                    // duration notifies no one.
                    notifyWaiter(true);
                }
                break;
            case invalid:
                if (null != filePath) {
                    // The path is resolved through StreamDataManager, and the file is deleted only
                    // if it exists.
                    File file = StreamDataManager.getFile(filePath);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                // Checking first keeps at most one pending 1002 message. It fires 1000 ms later,
                // however many invalid results arrive.
                if (!handler.hasMessages(1002)) {
                    handler.sendEmptyMessageDelayed(1002, 1000);
                }
                if (pttTime > 0) {
                    // pttTime is passed as the key of the message to remove, and only when it is
                    // positive.
                    app.getMessageFacade().removeMessage(friendUin, chatType, pttTime);
                }
                // Invalid results always notify waiters, even when there was no file or duration.
                notifyWaiter(true);
                break;
            default:
                break;
        }
    }

    /**
     * 开始录音
     */
    private void startAudioRecord2() {
        // One recorder is created lazily and reused for later recordings.
        if (null == recorder) {
            recorder = new QQRecorder();
        }

        // The recording path is built for the current account with type 2.
        String fileName = BuddyTransfileProcessor.getTransferFilePath(app.getCurrentAccountUin(), null, 2, null);

        if (QLog.isColorLevel()) {
            QLog.i("QQRecorder", 2, "path: " + fileName);
        }

        // A new listener is attached on each start, replacing any earlier one.
        recorder.setRecordListener(new ChatActivityRecordListener(this));

        // Audio focus is muted before recording starts.
        AudioUtil.muteAudioFocus(this, true);

        if (QLog.isColorLevel()) {
            QLog.d("ChatActivity", 2, "QQRecorder start() is called,time is:" + System.currentTimeMillis());
        }

        // Started last, so the new listener and the muted audio focus are in place before any
        // callback can arrive.
        recorder.start(fileName);

    }

    /**
     * Posts message 3 to the handler after 500 ms, but only once a recorder has been created.
     */
    private void scheduleRecordFinish(){
        if (recorder != null){
            // Message 3 is posted after 500 ms, and only when a recorder exists.
            handler.sendEmptyMessageDelayed(3, 500);
        }
    }

    /**
     * 打开一个秘密文件
     *
     * @param msgId 消息id
     * @param uin   好友uin
     */
    private void openSecretFile(long msgId, String uin) {
        // Runs scanDeletedSecretFiles before the keyboard is hidden and the file is checked.
        scanDeletedSecretFiles();

        InputMethodManager imm = (InputMethodManager) ChatActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }

        // The message is looked up with type 0 under the given uin.
        MessageRecord messageRecord = app.getMessageFacade().getMessage(uin, 0, msgId);
        // When no SecretFileInfo is found, nothing further happens and no message is shown.
        SecretFileInfo secretFileInfo = app.getMessageFacade().getSecretFileInfo(messageRecord);
        if (null != secretFileInfo) {
            // The local path from the info is checked. A missing file takes the status-2 path
            // instead of opening the viewer.
            File bakFile = new File(secretFileInfo.localpath);
            // If the local copy is gone, status 2 is sent to the server, applied to the matching
            // visible row, and saved, and the viewer is not opened. Only on-screen rows are
            // refreshed here. Rows off screen get status 2 only through the saved message state.
            if (!bakFile.exists()) {
                QQToast.makeText(this, 2131497320, Toast.LENGTH_LONG).show(ChatActivity.this.getTitleBarHeight());
                // The server is told status 2 before the visible row and the stored message are
                // updated.
                app.getMessageHandler().sendSecretFileStatus(uin, msgId, 2);
                // The loop stops at the first visible row whose msgId matches.
                for (int j = 0; j < chatListView.getChildCount(); j++) {
                    View view = chatListView.getChildAt(j);
                    if (null != view) {
                        // Rows whose tag is null are skipped. A row tag must be a ViewHolder or
                        // the cast fails.
                        ChatAdapter.ViewHolder holder = (ChatAdapter.ViewHolder) view.getTag();
                        if (null != holder && msgId == holder.msgId) {
                            holder.secretFileInfo.status = 2;
                            chatAdapter.refreshItem(holder);
                            break;
                        }
                    }
                }
                // Saving status 2 makes it reach rows that were not on screen.
                app.getMessageFacade().updateSecretFileStatus(uin, msgId, 2);

                return;
            }

            // The viewer receives the info, the send flag, the uin and the msgId.
            Intent intent = new Intent(this, SecretFileViewActivity.class);
            intent.putExtra("photo_secretinfo", secretFileInfo);
            intent.putExtra("photo_issend", messageRecord.isSend());
            intent.putExtra("photo_frienduin", uin);
            intent.putExtra("photo_msgid", msgId);
            // The viewer result comes back under request code 10000.
            startActivityForResult(intent, 10000);
        }
    }
}
