package com.tencent.mobileqq.activity;

import QQService.SecretInfo;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.mobileqq.activity.photopreview.NewPhotoPreview;
import com.tencent.mobileqq.app.CheckPttListener;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.QQMessageFacade;
import com.tencent.mobileqq.bubble.ChatXListView;
import com.tencent.mobileqq.chat.SecretFileContents;
import com.tencent.mobileqq.data.Friends;
import com.tencent.mobileqq.data.SecretFileInfo;
import com.tencent.mobileqq.drawable.ChatBackgroundDrawable;
import com.tencent.mobileqq.emoticonview.EmoticonMainPanel;
import com.tencent.mobileqq.model.FriendManager;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.util.BitmapManager;
import com.tencent.mobileqq.util.SkinUtils;
import com.tencent.mobileqq.utils.ContactUtils;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.PTTAudioPlayer;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.BubblePopupWindow;
import com.tencent.widget.OnSizeChangeListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Observer;

public class ChatActivity extends IphoneTitleBarActivity implements View.OnClickListener, View.OnTouchListener, GuideDialog.GuideCloseListener, CheckPttListener, IIconListener, IImageListener, OnSizeChangeListener, Observer {

    /**
     * Black with alpha 0x99. The default nicknameTextColor of -1 is opaque white.
     */
    public static final int NICKNAME_TEXT_COLOR_BLACK = Color.parseColor("#99000000");
    volatile byte recordState;
    public int chatType;
    ClipDrawable clipDrawable;
    View bottomBarView;
    private ViewGroup inputBarLayout;
    FrameLayout emoticonContainer;
    ImageButton switchButton;
    ImageView emoticonIcon;
    TextView backTextView;
    public ChatActivity.PlayingPttInfo playingPttInfo;
    ChatAdapter.ViewHolder forwardHolder;
    ChatAdapter chatAdapter;
    ChatXListView chatListView;
    private ChatBackgroundDrawable backgroundDrawable;
    EmoticonMainPanel emoticonPanel;
    BubblePopupWindow bubblePopupWindow;
    public String friendUin;
    long pendingTime;
    View emptyView;
    TextView backTextView2;
    String peerName;
    Dialog confirmDialog;
    ImageButton emoticonButton;
    private TextView rightTextView;
    volatile long lastActiveTime2;
    private TextView statusTextView;
    long lastActionTime;
    private TextView hintTextView;
    int inputMode;
    private View panelView;
    private View chatBackgroundView;
    int pageIndex;
    int pendingCount;
    private int anchorOffset;
    private boolean firstEntry;
    int pttAnimState = 0;
    int lastSelection = 0;
    private int maxMessageCount = 0;
    private boolean isKeyboardVisible = false;
    boolean isBubbleEnabled = true;
    int nicknameTextColor = -1;
    long[] msgTimeStamps = new long[60];
    String troopUin;
    private boolean isBackToRoot;
    private String backgroundPath;
    byte[] waitLock;

    @Override
    protected boolean onBackEvent() {
        // Each back press closes only the topmost open layer, returning true. Leaving the activity
        // happens only when none is open.
        boolean flag = true;
        // Playback stops on any back press, even one that only closes a panel.
        if (playingPttInfo != null && playingPttInfo.isPlaying()) {
            stopPlayback();
        }
        if (emoticonIcon != null && emoticonIcon.getVisibility() == 0) {
            hideMaskView();
        } else {
            if (emoticonPanel.isShowing()) {
                emoticonButton.setImageResource(2130839470);
                emoticonPanel.hide();
            } else {
                if (emoticonContainer != null && emoticonContainer.getVisibility() == 0) {
                    switchButton.setImageResource(2130837569);
                    emoticonContainer.setVisibility(8);
                } else if (bubblePopupWindow != null && bubblePopupWindow.isShowing()) {
                    bubblePopupWindow.dismiss();
                } else {
                    if (isBackToRoot) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("tab_index", 0);
                        // Intent.FLAG_ACTIVITY_CLEAR_TOP, so the existing MainActivity is brought
                        // back on tab 0 instead of stacking a new one.
                        intent.setFlags(67108864);
                        startActivity(intent);
                    }
                    if (emoticonPanel != null) {
                        emoticonPanel.close();
                    }
                    flag = super.onBackEvent();
                }
            }
        }
        return flag;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
        if (item.getItemId() == 2131296726) {
            app.performMenuAction();
        }
        return false;
    }

    void refreshUnreadTitle() {
        if (backTextView != null) {
            QQMessageFacade facade = app.getMessageFacade();
            if (facade != null) {
                int unread = facade.getUnreadCount();

                if (unread > 0) {
                    String unreadStr = unread + "";
                    // More than two digits shows as "99+": 99 stays "99" and 100 becomes "99+".
                    if (unreadStr.length() > 2) {
                        unreadStr = "99+";
                    }
                    backTextView.setText(getString(2131495482) + "(" + unreadStr + ")");
                } else {
                    backTextView.setText(getString(2131495482));
                }
            }
        }
    }

    void refreshTitleAndStatus() {
        String title = peerName;
        if (3000 == chatType) {
            title = genDiscussTitle(peerName, friendUin);
        }
        setTitle(title);

        if (statusTextView.getVisibility() == 0) {
            FriendManager friend = (FriendManager) app.getManager("FRIEND_MANAGER");
            Friends friends = friend.findFriend(friendUin);
            String status = getString(2131497206);
            // A peer not found in the friend list keeps the default status string.
            if (friends != null) {
                status = ContactUtils.getStatusName(this, friends.status, friends.detalStatusFlag, friends.isMqqOnLine, friends.sqqOnLineState, friends.isIphoneOnline == 1, friends.iTermType);
            }
            statusTextView.setText(status);
        }
    }

    private void updateSwitchView(boolean onlyInit, boolean isSwitchState, boolean switchState, boolean showEmpty, boolean bottomTipBar) {
        if (isSwitchState) {
            // The switch state is only stored when showEmpty is set. Otherwise the bar is just
            // redrawn.
            if (showEmpty) {
                isBubbleEnabled = switchState;
                app.setBubbleEnabled(switchState);
            }
            // When this hardware check returns true, the bar stays hidden even with switching on.
            if (PTTAudioPlayer.isSamsungFolderPhoneAndHardKeyboardHidden(app)) {
                if (inputBarLayout != null) {
                    inputBarLayout.setVisibility(8);
                }
            } else if (inputBarLayout != null) {
                inputBarLayout.setVisibility(0);
                String tip = getString(2131495515);
                if (!switchState) {
                    tip = getString(2131495516);
                }
                hintTextView.setText(tip);
                inputBarLayout.setSelected(switchState);
            }
        } else {
            if (inputBarLayout != null) {
                inputBarLayout.setVisibility(8);
            }
        }
    }

    private void showToastMessage(boolean bEnableBrush, boolean bForceOpenBubble) {
        int resId;
        // Forcing the bubble open takes precedence over the brush flag.
        if (bForceOpenBubble) {
            resId = 2131495792;
        } else if (bEnableBrush) {
            resId = 2131495791;
        } else {
            resId = 2131495790;
        }
        QQToast.makeText(this, resId, 0).show(getTitleBarHeight());
    }

    private void resetBackground() {
        // With backgroundPath null, the next applyBackgroundPath call always reapplies, because no
        // sentinel equals null.
        backgroundPath = null;
        backgroundDrawable = null;
        nicknameTextColor = -1;
    }

    private boolean applyBackgroundPath(String path) {
        // Null, "" and the literal "null" all select the default resource. backgroundPath
        // remembers what was applied, so the same path is not decoded twice.
        if (path == null || "".equals(path) || "null".equals(path)) {
            if (!"null".equals(backgroundPath)) {
                chatBackgroundView.setBackgroundResource(2130837708);
                backgroundPath = "null";
            }
        } else if ("none".equals(path)) {
            if (!"none".equals(backgroundPath)) {
                chatBackgroundView.setBackgroundResource(2130839936);
                backgroundPath = "none";
            }
        } else {
            if (!path.equals(backgroundPath)) {
                Bitmap bitmap = BitmapManager.decodeFile(path);
                // On a failed decode the previous background, path and nickname colour are left as
                // they were.
                if (bitmap == null) {
                    return false;
                }
                backgroundDrawable = new ChatBackgroundDrawable(getResources(), bitmap);
                chatBackgroundView.setBackgroundDrawable(backgroundDrawable);

                backgroundPath = path;
            }
        }
        // Runs on every successful call, even when nothing changed, so a cleared cached colour is
        // looked up again.
        cacheNicknameColor();
        return true;
    }

    private void cacheNicknameColor() {
        SharedPreferences sp = getSharedPreferences("chat_background_path_" + app.getCurrentAccountUin(), 0);
        // The key is per background path, including "null" and "none", in a file per account. Its
        // spelling must stay as it is or stored colours are no longer found.
        String key = "chat_backgournd_nickname_color" + backgroundPath;
        if (sp.contains(key)) {
            nicknameTextColor = sp.getInt(key, -1);
        } else {
            Bitmap bitmap = SkinUtils.getDrawableBitmap(chatBackgroundView.getBackground());
            if (bitmap != null) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int[] ps = new int[h];
                // sample the middle column of the background
                bitmap.getPixels(ps, 0, 1, w / 2, 0, 1, h);
                int r = 0;
                int g = 0;
                int b = 0;
                for (int i = 0; i < h; i++) {
                    int pixel = ps[i];
                    r += Color.red(pixel);
                    g += Color.green(pixel);
                    b += Color.blue(pixel);
                }

                // The channel sums are averaged twice with integer division. A column of 100
                // pixels at (240, 240, 240) gives 72000 / 100 / 3 = 240, above 220, so black text
                // is used. The int sums hold up to about 2.8 million rows.
                int value = (r + g + b) / h / 3;
                if (value > 220) {
                    nicknameTextColor = NICKNAME_TEXT_COLOR_BLACK;
                } else {
                    nicknameTextColor = -1;
                }
                if (QLog.isColorLevel()) {
                    QLog.d("ChatActivity", 2, "setChatBgPath text color " + nicknameTextColor);
                }
                sp.edit().putInt(key, nicknameTextColor).commit();
            }
        }
    }

    private void loadBackgroundFromPrefs() {
        SharedPreferences settings = getSharedPreferences("chat_background_path_" + app.getCurrentAccountUin(), 0);
        // The per-friend key is tried before the uniform one, so a chat's own setting wins.
        String[] keys = new String[]{friendUin, "chat_uniform_bg"};

        if (settings.getString(keys[0], null) == null && settings.getString(keys[1], null) == null) {
            applyBackgroundPath("null");
        } else {
            int nLen = keys.length;
            for (int i = 0; i < nLen; ++i) {

                String path = settings.getString(keys[i], null);
                if (path != null) {
                    // A sentinel value or a missing file ends the search. A friend key naming a
                    // deleted file gives the default even when a uniform background is set. Only a
                    // decode failure moves on to the next key.
                    if ("".equals(path) || "null".equals(path) || "none".equals(path)) {
                        applyBackgroundPath(path);
                        return;
                    }
                    File file = new File(path);
                    if (file.exists() == false) {
                        applyBackgroundPath("null");
                        return;
                    }
                    if (applyBackgroundPath(path)) {
                        return;
                    }
                }
            }
            applyBackgroundPath("null");
        }
    }

    private void reuploadExistingPhoto() {
        // A missing or zero-byte file is only logged. Nothing is marked read or sent.
        if (FileUtils.fileExistsAndNotEmpty(forwardHolder.filePath)) {
            markMessageRead(forwardHolder);
            long rowId = insertTransFileRecord(forwardHolder.filePath, forwardHolder.friendUin);
            sendForwardPic(forwardHolder.istroop, forwardHolder.friendUin, forwardHolder.filePath, rowId, 1001, forwardHolder.picInfo.extra, "ChatActivity.reuploadExistingPhoto");
        } else {
            ImageUtil.log(forwardHolder.uniseq, forwardHolder.istroop, true, "image_send_prepared_failed", "ChatActivity.reuploadExistingPhoto");
            if (QLog.isColorLevel()) {
                QLog.d("foward", 2, "reuploadExistingPhoto is not exist or size is 0");
            }
        }
    }

    private boolean checkPhotoFile(ChatAdapter.ViewHolder holder, String photoPath) {
        // the outcome of these checks does not change the result
        if (FileUtils.fileExists(photoPath) && FileUtils.isLocalPath(photoPath) && FileUtils.getFileSizes(photoPath) < forwardHolder.maxFileSize) {
        }
        return true;
    }

    void markMessageRead(ChatAdapter.ViewHolder hostItem) {
        QQMessageFacade messageFacade = app.getMessageFacade();
        // Contacts is notified only when at least one row changed.
        if (messageFacade.setMessageRead(hostItem.friendUin, hostItem.istroop, hostItem.uniseq) > 0) {
            Handler handler = app.getHandler(Contacts.class);
            if (handler != null) {
                handler.sendEmptyMessage(1009);
            }
        }
        // A message still being sent has its transfer processor removed, keyed by uin and uniseq.
        if (hostItem.isSending()) {
            String msgUid = app.getTransFileController().makeKey(hostItem.friendUin, hostItem.uniseq);
            app.getTransFileController().removeProcessor(msgUid);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        // Runs before the text is chosen, on every title change.
        updateStatusView();
        if (chatType == 1008) {
            if (friendUin.equals(String.valueOf(1604674428L))) {
                text = getString(2131494096);
            }
        }

        // The same text goes to both views when they exist.
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
        if (centerView != null) {
            centerView.setText(text);
        }
    }

    /**
     * recordState is volatile and set before notify, so the woken waiter reads 3 for success or 2
     * for failure. resetWaitState puts it back to 1 before a new wait.
     */
    void notifyWaiter(boolean isSuccess) {
        recordState = isSuccess ? (byte) 3 : 2;
        synchronized (waitLock) {
            waitLock.notify();
        }
    }

    void resetWaitState() {
        recordState = 1;
    }

    void changeCursor(Cursor cursor, boolean sessionKeyChanged, boolean scrollPtt, boolean isCameraChanged) {
        if (cursor != null) {
            lastActionTime = -1;

            int time_pos = -1;
            int msgtype_pos = -1;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long[] arrTimeStamp = new long[cursor.getCount()];
                // The array only grows. The old stamps are copied over, and a cursor shorter than
                // the array leaves its tail untouched.
                if (arrTimeStamp.length > msgTimeStamps.length) {
                    System.arraycopy(msgTimeStamps, 0, arrTimeStamp, 0, msgTimeStamps.length);
                    msgTimeStamps = arrTimeStamp;
                }
                ArrayList<SecretInfo> infoList = null;
                int preRow = 0;
                for (; ; ) {
                    int row = cursor.getPosition();
                    // read timestamp; one is kept only if more than three minutes passed since the last kept one
                    if (time_pos == -1) {
                        time_pos = cursor.getColumnIndex("time");
                    }
                    long ts = cursor.getLong(time_pos);
                    // preRow always points at the last row whose stamp was kept, because a dropped
                    // row sets row back to preRow before it is copied forward. Times 0, 100, 200,
                    // 250 keep 0, drop 100 (100 ≤ 180), keep 200 (200 > 180) and drop 250.
                    if (row == 0 || ts - msgTimeStamps[preRow] > 3 * 60) {
                        msgTimeStamps[row] = ts;
                    } else {
                        msgTimeStamps[row] = 0;
                        row = preRow;
                    }
                    if (msgtype_pos == -1) {
                        msgtype_pos = cursor.getColumnIndex("msgtype");
                    }
                    int msgtype = cursor.getInt(msgtype_pos);
                    if (msgtype == -10000) {
                        lastActionTime = cursor.getLong(0);
                    }
                    if (msgtype == -2008) {
                        if (infoList == null) {
                            infoList = new ArrayList<SecretInfo>();
                        }
                        byte[] fileInfoBytes = cursor.getBlob(cursor.getColumnIndex("msgData"));
                        long msgId = cursor.getLong(0);
                        SecretFileInfo secretFileInfo = null;
                        try {
                            secretFileInfo = new SecretFileInfo(fileInfoBytes);
                        } catch (Exception e) {
                            if (QLog.isColorLevel()) {
                                QLog.d(SecretFileContents.TAG, 2, new StringBuilder().append("msgId:").append(msgId).append(" ChatActivity changeCursor get secretInfo fail:").toString(), e);
                            }
                            secretFileInfo = null;
                        } catch (OutOfMemoryError e) {
                        }
                        // A blob that cannot be parsed ends the whole method here, so the adapter,
                        // badge and auto-play are not updated for this cursor.
                        if (secretFileInfo == null) {
                            return;
                        }
                        int status = secretFileInfo.status;
                        String peerUin = cursor.getString(cursor.getColumnIndex("frienduin"));
                        cursor.getLong(cursor.getColumnIndex("uniseq"));
                        QQMessageFacade facade = app.getMessageFacade();
                        SecretFileInfo fileInfo = facade.getSecretFileInfo(peerUin, 0, msgId);
                        if (fileInfo != null && fileInfo.status == 7 && (fileInfo.localpath == null || fileInfo.localpath.equals(""))) {
                            String fileKey = fileInfo.fileKey;
                            if (fileKey != null && fileInfo != null) {

                                if (QLog.isColorLevel()) {
                                    String str1 = SecretFileContents.TAG;
                                    String msgidStr = "msgId:" + msgId;
                                    String str3 = msgidStr + " (ChatActivity.changeCursor):startDownloadSecretfilePic,msgid" + String.valueOf(msgId) + ",fileKey:";
                                    String str4 = "null";
                                    if (fileKey != null) {
                                        str4 = fileKey;
                                    }
                                    QLog.d(str1, 2, str3 + str4);
                                }
                                // Status 8 is written before the download starts, so a later pass
                                // that reads 8 back from the facade no longer matches the status 7
                                // test above.
                                app.getMessageFacade().updateSecretFileStatus(peerUin, msgId, 8);
                                app.getTransFileController().downloadSecretFile(peerUin, fileKey, msgId, fileKey, false, fileInfo.validTime, fileInfo.encryptKey);
                            }
                        }
                        if (status == 6 || status == 5 || status == 1) {
                            String fileKey = secretFileInfo.fileKey;

                            String myUin = cursor.getString(cursor.getColumnIndex("selfuin"));
                            String frienduin = cursor.getString(cursor.getColumnIndex("frienduin"));
                            String senderUin = cursor.getString(cursor.getColumnIndex("senderuin"));

                            // The two branches swap the account numbers: files sent by this
                            // account pass (self, peer), received ones pass (peer, self). A uin
                            // that does not parse as a long only skips this entry.
                            if (myUin != null) {
                                if (myUin.equals(senderUin) ? true : false) {
                                    try {
                                        byte[] fileKeyBuffer = fileKey.getBytes("UTF-8");
                                        long senderId = Long.parseLong(senderUin);
                                        long friendUin = Long.parseLong(frienduin);
                                        SecretInfo _secretInfo = new SecretInfo(fileKeyBuffer, senderId, friendUin);
                                        infoList.add(_secretInfo);
                                    } catch (NumberFormatException e2) {
                                        if (QLog.isColorLevel()) {
                                            QLog.d(SecretFileContents.TAG, 2, "parse data error in changeCursor", e2);
                                        }
                                    } catch (UnsupportedEncodingException e3) {
                                        if (QLog.isColorLevel()) {
                                            QLog.d(SecretFileContents.TAG, 2, "parse data error in changeCursor", e3);
                                        }
                                    }
                                } else {
                                    try {
                                        byte[] bytes = fileKey.getBytes("UTF-8");
                                        long friendUin = Long.parseLong(frienduin);
                                        long myUin2 = Long.parseLong(myUin);
                                        SecretInfo _secretInfo2 = new SecretInfo(bytes, friendUin, myUin2);
                                        infoList.add(_secretInfo2);
                                    } catch (NumberFormatException e5) {
                                        if (QLog.isColorLevel()) {
                                            QLog.d(SecretFileContents.TAG, 2, "parse data error in changeCursor", e5);
                                        }
                                    } catch (UnsupportedEncodingException e6) {
                                        if (QLog.isColorLevel()) {
                                            QLog.d(SecretFileContents.TAG, 2, "parse data error in changeCursor", e6);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (cursor.moveToNext()) {
                        preRow = row;
                    } else {
                        break;
                    }
                }
            }
            // With no adapter yet, this is treated as a new session, so the badge is reset and the
            // list jumps to the last row.
            if (chatAdapter == null) {
                sessionKeyChanged = true;
            }
            if (sessionKeyChanged) {
                lastSelection = 0;
            } else {
                View lastChild = chatListView.getChildAt(chatListView.getChildCount() - 1);
                if (scrollPtt) {
                    lastSelection = 0;
                    pttAnimState = cursor.getCount();
                } else if (isCameraChanged) {
                    pttAnimState += maxMessageCount;
                    lastSelection = cursor.getCount() - pttAnimState;
                } else {
                    // When the last visible child is emptyView, no badge is shown and the list
                    // scrolls to the last row as for a new session.
                    if (lastChild == emptyView) {
                        lastSelection = 0;
                        sessionKeyChanged = true;
                    } else {
                        // pttAnimState is the row count already seen, so a cursor grown from 40 to
                        // 45 rows shows a badge of 5.
                        lastSelection = cursor.getCount() - pttAnimState;
                    }
                }
            }
            // The badge is capped at 99. At zero or below, the baseline is reset to the current
            // count so only later rows are counted.
            if (lastSelection > 0) {
                if (lastSelection > 99) {
                    lastSelection = 99;
                }
                backTextView2.setVisibility(View.VISIBLE);
                backTextView2.setText(lastSelection + "");
            } else {
                backTextView2.setVisibility(View.GONE);
                lastSelection = 0;
                pttAnimState = cursor.getCount();
            }

            if (chatAdapter == null) {
                chatAdapter = new ChatAdapter(this, this, cursor);
                chatListView.setAdapter(chatAdapter);
                refreshAdapterData(cursor);
                setOverScrollVisible(cursor.getCount() != 0);
                scrollToBottom();
            } else if (isCameraChanged) {
                // These offsets are read from the current child views before the merge, so the row
                // that was on screen can be put back at the same height above the older rows.
                int offsetTime = 0;
                int offsetToTop = 0;
                int offsetToTime = 0;
                Cursor oldCursor = chatAdapter.getCurrentCursor();
                if (oldCursor != null && oldCursor.getCount() > 1) {
                    try {
                        offsetToTop = chatListView.getHeaderView().getHeight();
                        View timeView = chatListView.getChildAt(0).findViewById(2131296672);
                        if (timeView != null) {
                            offsetToTime = timeView.getBottom();
                        }
                        View view = chatListView.getChildAt(1);

                        offsetTime = view.getTop();
                    } catch (Exception e) {
                    }
                }

                refreshAdapterData(cursor);
                maxMessageCount = chatAdapter.mergeCursor(cursor, maxMessageCount);
                if (QLog.isColorLevel()) {
                    QLog.d("ChatActivity", 2, "changeCursor refreshMessageCount " + maxMessageCount);
                }
                if (maxMessageCount != 0) {
                    chatListView.onLoadMoreComplete();
                    QLog.d("ChatActivity", 2, "destPosition: " + offsetTime + " scrollHeight: " + offsetToTop + " timeHeight: " + offsetToTime);
                    if (offsetTime > 0) {
                        chatListView.setSelectionFromTop(maxMessageCount + 1, offsetToTop + offsetTime);
                    } else {
                        chatAdapter.getCurrentCursor().moveToPosition(maxMessageCount);
                        if (msgTimeStamps[cursor.getPosition()] > 0) {
                            QLog.d("ChatActivity", 2, "has time stamp");
                            chatListView.setSelectionFromTop(maxMessageCount, offsetToTop);
                        } else {
                            QLog.d("ChatActivity", 2, "no time stamp");
                            chatListView.setSelectionFromTop(maxMessageCount, offsetToTop + offsetToTime);
                        }
                    }
                } else {
                    chatListView.onLoadMoreEmpty();
                }
                setOverScrollVisible(!isKeyboardVisible);
                isKeyboardVisible = false;
                // maxMessageCount only carries the merged count for this call and is cleared
                // afterwards.
                maxMessageCount = 0;
            } else {
                refreshAdapterData(cursor);
                chatAdapter.updateCursor(cursor);
                if (firstEntry) {
                    setOverScrollVisible(cursor.getCount() != 0);
                }
            }
            // Posted so the selection runs after the list has taken the new rows.
            if (sessionKeyChanged) {
                final int rowNum = cursor.getCount();
                chatListView.post(new Runnable() {
                    @Override
                    public void run() {
                        chatListView.setSelection(rowNum - 1);
                    }
                });
            }
            loadAutoPlayItems(cursor);
        }
    }

    /**
     * Called before setAdapter, mergeCursor and updateCursor in changeCursor, so the adapter has
     * the colour and size before it reads rows.
     */
    private void refreshAdapterData(Cursor cursor) {
        chatAdapter.prepareCursor(cursor);
        chatAdapter.setNicknameColor(nicknameTextColor);
        chatAdapter.setTextSize((float) inputMode);
    }

    private void startPhotoPreview(int requestCode, Intent intent, String action) {
        Uri mUri = null;
        String realPath = null;
        if (requestCode == 9 || requestCode == 1) {
            String mCameraPhotoPath = PreferenceManager.getDefaultSharedPreferences(this).getString("camera_photo_path", "");

            if (!mCameraPhotoPath.equalsIgnoreCase("")) {
                mUri = Uri.fromFile(new File(mCameraPhotoPath));
            }
            // The stored camera path is removed right after it is read, before any early return,
            // so a later result cannot reuse it.
            PreferenceManager.getDefaultSharedPreferences(this).edit().remove("camera_photo_path").commit();
            // An empty stored path leaves mUri null and stops here.
            if (mUri == null) {
                return;
            }
            realPath = ImageUtil.getRealPathFromContentURI(this, mUri);

            //保存照片
            ImageUtil.savePhotoToSysAlbum(this, realPath);

            if (realPath == null) {
                QQToast.makeText(this, getString(2131496144), 0).show(getTitleBarHeight());
                return;
            }

            if (!FileUtils.isPicFile(realPath)) {
                QQToast.makeText(this, getString(2131496143), 0).show(getTitleBarHeight());
                return;
            }

            if (!new File(realPath).exists()) {
                QQToast.makeText(this, getString(2131496144), 0).show(getTitleBarHeight());
                return;
            }
        }

        // For request codes other than 1 and 9, mUri and realPath stay null and the preview starts
        // without data.
        if (requestCode == 9) {
            SecretFileUtil.deleteDICMPhoto(realPath, intent, app);
        }

        Intent photoIntent = new Intent(this, NewPhotoPreview.class);
        photoIntent.setData(mUri);
        photoIntent.putExtra("requestType", requestCode);
        photoIntent.putExtra("uin", friendUin);
        photoIntent.putExtra("uintype", chatType);
        photoIntent.getExtras().remove("forward_type");
        photoIntent.putExtra("friendUin", friendUin);
        photoIntent.putExtra("curType", chatType);
        photoIntent.putExtra("groupUin", troopUin);
        photoIntent.setFlags(67108864);
        photoIntent.putExtra("extra_image_sender_tag", "NewPhotoPreview." + action);
        // The preview's result comes back under request code 4.
        startActivityForResult(photoIntent, 4);
    }

}
