/*
 * Handles part of the chat screen: it finds the list rows whose transfers or signature images have
 * changed, floats emoticon previews and a dimming mask as separate windows through the
 * WindowManager, and starts outgoing video calls. It also keeps the recent-emotion table as at
 * most 24 numbered slots, and it builds and sends funny-face messages, where the turntable picks
 * up to six members of the session. Each floating view records in its own visibility whether it is
 * attached, so every show removes a view first if it is visible and every hide checks before
 * removing.
 */
package com.tencent.mobileqq.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.av.activity.VideoChatActivity;
import com.tencent.av.audio.AudioSettingManager;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.CheckPttListener;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.MessageObserver;
import com.tencent.mobileqq.bubble.ChatXListView;
import com.tencent.mobileqq.data.CustomEmotionData;
import com.tencent.mobileqq.data.DiscussionMemberInfo;
import com.tencent.mobileqq.data.FunnyFaceMessage;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.data.RecentEmotionData;
import com.tencent.mobileqq.data.TroopInfo;
import com.tencent.mobileqq.data.TroopMemberInfo;
import com.tencent.mobileqq.emosm.EmosmUtils;
import com.tencent.mobileqq.emoticonview.ArtTextEmoticonInfo;
import com.tencent.mobileqq.emoticonview.EmoticonInfo;
import com.tencent.mobileqq.emoticonview.EmoticonMainPanel;
import com.tencent.mobileqq.emoticonview.PicEmoticonInfo;
import com.tencent.mobileqq.model.FriendManager;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.utils.ContactUtils;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.PTTAudioPlayer;
import com.tencent.mobileqq.utils.ProximitySensor;
import com.tencent.mobileqq.utils.QQRecorder;
import com.tencent.mobileqq.widget.CustomAlertDialog;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.OnSizeChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.Random;

/**
 * AIO 聊天界面
 */
public class ChatActivity extends IphoneTitleBarActivity implements View.OnClickListener, View.OnTouchListener,
        GuideDialog.GuideCloseListener, CheckPttListener, IIconListener, IImageListener, OnSizeChangeListener,
        Observer {

    /**
     * Scale from dp to pixels for the preview sizes; scaled values are truncated to int.
     */
    public static float mDensity;

    volatile byte statusFlag;

    /**
     * 0 is a private chat, 1 a troop and 3000 a discussion, as the switches below treat it; other
     * values fall to their default branches.
     */
    public int chatType;

    ClipDrawable clipDrawable;

    WindowManager windowManager;

    /**
     * Reused across previews, so sizes set by one preview stay until another preview overwrites
     * them.
     */
    FrameLayout.LayoutParams inputLayoutParams;

    FrameLayout emoticonContainer;

    private GridView faceGrid;

    /**
     * The full-screen gray mask of showMaskView; VISIBLE means it is attached to the window
     * manager.
     */
    ImageView emoticonIcon;

    /**
     * Describes the sound now playing; hideEmoticonPreview stops it when its type and id mark it
     * as the preview's sound.
     */
    public ChatActivity$PlayingPttInfo playingPttInfo;

    ChatAdapter chatAdapter;

    ChatXListView chatListView;

    EmoticonMainPanel emoticonPanel;

    PTTAudioPlayer pttPlayer;

    QQRecorder recorder;

    /**
     * The session's uin as a string: the friend in a private chat, and the troop or discussion
     * otherwise; startVideoChat parses it as a long.
     */
    public String friendUin;

    View headerView;

    private ViewGroup inputContainer;

    /**
     * The root of the preview window, built on the first showEmoticonPreview; VISIBLE means it is
     * attached to the window manager.
     */
    FrameLayout bottomFrame;

    /**
     * The image child of the preview frame; it and previewText take turns being shown.
     */
    ImageView addButtonIcon;

    /**
     * Sent as the call screen's name and used for the discussion title after a configuration
     * change.
     */
    String peerName;

    Dialog confirmDialog;

    View footerView;

    ImageView typeCheckView;

    TextView previewText;

    volatile long lastEventTime;

    int currentIndex;

    boolean isBubbleEnabled = true;

    /**
     * Uptime of the last wheel built, read by the one-second throttle.
     */
    long lastSendTime = 0L;

    private ProximitySensor proximitySensor;

    /**
     * Dismissed and cleared on every configuration change.
     */
    private CustomAlertDialog alertDialog;

    protected MessageObserver messageObserver;

    /**
     * Filled in place by dispatchTouchEvent on each touch with the list's visible area.
     */
    Rect visibleRect;

    /**
     * tag must not be null; only rows currently attached to the list are searched, so an item
     * scrolled off screen gives null.
     */
    public ChatAdapter.ViewHolder findViewHolder(String tag) {
        if (chatListView == null) {
            return null;
        }

        // getChildCount counts only the rows laid out now, so i is a child position, not an
        // adapter position.
        int num = chatListView.getChildCount();
        for (int i = 0; i < num; i++) {
            // The cast expects every row's tag to be a ChatAdapter.ViewHolder or null; a row with
            // a null tag is skipped.
            ChatAdapter.ViewHolder holder = (ChatAdapter.ViewHolder) chatListView.getChildAt(i).getTag();
            // Logs every holder that has a taskKey, not only the match.
            if (holder != null && holder.taskKey != null)
                if (QLog.isColorLevel()) {
                    QLog.d("ChatActivity", 2, "transferListener i " + (i) + " taskKey " + holder.taskKey);
                }
            // The first matching row wins; later rows with the same key are not returned.
            if (holder != null && tag.equals(holder.taskKey)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Returns null only when the list view is absent; no match gives an empty array. Only attached
     * rows are scanned, and both itemType and taskKey must match.
     */
    public ChatAdapter.ViewHolder[] findViewHolders(String sId, int diyIndex) {
        if (chatListView == null) {
            return null;
        }

        int count = chatListView.getChildCount();
        ArrayList<ChatAdapter.ViewHolder> array = new ArrayList<ChatAdapter.ViewHolder>();
        for (int i = 0; i < count; i++) {
            ChatAdapter.ViewHolder viewholder = (ChatAdapter.ViewHolder) chatListView.getChildAt(i).getTag();
            // A null sId matches nothing and never reaches equals.
            if (viewholder != null && viewholder.itemType == diyIndex && sId != null
                    && sId.equals(viewholder.taskKey)) {
                array.add(viewholder);
            }
        }
        // The zero-length array only fixes the element type; toArray allocates one of the right
        // size.
        return array.toArray(new ChatAdapter.ViewHolder[0]);
    }

    @Override
    public void onGetImage(int actionId, int stickerId, Bitmap gif, int repeat) {
        // The key is built from both the action and sticker ids, so only type 11 rows keyed to
        // this sticker are handed to the adapter, with repeat passed on unchanged.
        String taskKey = ChatAdapter.makeCoverSignItemKey(String.valueOf(actionId), String.valueOf(stickerId));
        if (QLog.isColorLevel()) {
            QLog.d("AIOSign", 2, "onGetImage() is called," + "actionId is:" + actionId + ",dataId is:" + stickerId);
        }
        ChatAdapter.ViewHolder[] holders = findViewHolders(taskKey, 11);
        // With no matching row on screen the method returns, and the bitmap is not kept here for
        // rows that appear later.
        if (holders == null || holders.length == 0) {
            return;
        }
        chatAdapter.updateSignBitmap(holders, gif, repeat);
    }

    @Override
    public void onGetIcon(int actionId, int iconId, Bitmap gif) {
        // The key uses actionId and the fixed 201; iconId is not part of it, so every type 11
        // holder for the action gets this bitmap.
        String taskKey = ChatAdapter.makeIconSignItemKey(String.valueOf(actionId), 201);
        if (QLog.isColorLevel())
            QLog.d("AIOSign", 2, "onGetIcon() is called," + "actionId is:" + actionId);
        ChatAdapter.ViewHolder[] holders = findViewHolders(taskKey, 11);
        if (holders == null || holders.length == 0) {
            return;
        }
        // Icons pass a repeat count of 0.
        chatAdapter.updateSignBitmap(holders, gif, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // visibleRect is refreshed on every touch event and must be non-null before the first one
        // arrives.
        chatListView.getLocalVisibleRect(visibleRect);
        // Only ACTION_UP hides the preview; every other action, ACTION_CANCEL included, leaves it
        // as it is.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                hideEmoticonPreview();
                break;
            default:
                break;
        }
        // The event always continues to normal dispatch, so the list still scrolls and taps still
        // land while a preview is shown.
        return super.dispatchTouchEvent(ev);
    }

    public void hideEmoticonPreview() {
        // Visibility doubles as the record of whether bottomFrame is attached to the window
        // manager; removing a view that is not attached throws, hence the check.
        if (windowManager != null && bottomFrame != null && bottomFrame.getVisibility() == View.VISIBLE) {
            // removeViewImmediate detaches synchronously, so a later showEmoticonPreview can add
            // the same frame again at once.
            windowManager.removeViewImmediate(bottomFrame);
            bottomFrame.setVisibility(View.INVISIBLE);
            // Type 3 with id -2 is the sound showEmoticonPreview starts for a PIC_EMO emoticon, so
            // hiding the preview also ends that sound.
            if (playingPttInfo != null && playingPttInfo.type == 3 && playingPttInfo.id == -2L) {
                stopPlayback();
            }
        }
    }

    public void showMaskView() {
        if (windowManager == null) {
            // Fetched lazily and shared with the preview window code.
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        if (emoticonIcon == null) {
            emoticonIcon = new ImageView(this);
            // It starts INVISIBLE so that the first attach check below treats it as not yet
            // attached.
            emoticonIcon.setVisibility(View.INVISIBLE);
            emoticonIcon.setBackgroundColor(Color.GRAY);
            emoticonIcon.setOnClickListener(new ChatActivity$54(this));
        }
        // Posted on every call, so each call queues its own runnable two seconds out.
        emoticonIcon.postDelayed(new ChatActivity$55(this), 2000L);
        // MATCH_PARENT with FLAG_DIM_BEHIND covers and dims the whole screen; unlike the preview,
        // this window is neither NOT_FOCUSABLE nor NOT_TOUCHABLE, so its click listener gets taps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
        // Adding a view that is already attached throws, so a visible mask is removed before it is
        // added again.
        if (emoticonIcon.getVisibility() == View.VISIBLE) {
            windowManager.removeViewImmediate(emoticonIcon);
        }
        windowManager.addView(emoticonIcon, params);
        emoticonIcon.setVisibility(View.VISIBLE);
    }

    public void hideMaskView() {
        // Uses the same visibility check as showMaskView, so a second hide does nothing.
        if (windowManager != null && emoticonIcon != null && emoticonIcon.getVisibility() == View.VISIBLE) {
            windowManager.removeViewImmediate(emoticonIcon);
            emoticonIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void showEmoticonPreview(Drawable drawable, Rect rect, EmoticonInfo info) {
        // A null info returns before anything is built; a missing drawable returns later, after
        // the frame exists but before it is shown.
        if (info == null) {
            return;
        }
        String emoticonType = info.action;
        int width = 0, height = 0, padding = 0;
        if (bottomFrame == null) {
            bottomFrame = new FrameLayout(this);
            // Built once; previewText and addButtonIcon share inputLayoutParams, so every size set
            // below applies to both children.
            inputLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            previewText = new TextView(this);
            previewText.setTextColor(Color.BLACK);
            previewText.setGravity(Gravity.CENTER);
            bottomFrame.setVisibility(View.INVISIBLE);
            bottomFrame.addView(previewText, inputLayoutParams);
            addButtonIcon = new ImageView(this);
            addButtonIcon.setAdjustViewBounds(false);
            addButtonIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            bottomFrame.setVisibility(View.INVISIBLE);
            bottomFrame.addView(addButtonIcon, inputLayoutParams);
        }
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        // Art text draws its own text, so only other types need a drawable.
        if (!"art_text".equals(info.action) && drawable == null) {
            return;
        }

        // Five dp of padding, truncated to int, e.g. 10 px at mDensity 2.
        padding = (int) (5 * mDensity);

        // The image child is the default; the art_text branch swaps the two.
        addButtonIcon.setVisibility(View.VISIBLE);
        previewText.setVisibility(View.GONE);
        if ("system".equals(emoticonType) || "emoji".equals(emoticonType)) {// 传统表情
            // At mDensity 2 this is a 128 by 142 px window holding a 56 by 56 px icon.
            width = (int) (64 * mDensity);
            height = (int) (71 * mDensity);
            bottomFrame.setBackgroundResource(R.drawable.bk_getphoto);
            bottomFrame.setPadding(padding, padding, padding, padding);
            inputLayoutParams.width = (int) (28 * mDensity);
            inputLayoutParams.height = (int) (28 * mDensity);
            inputLayoutParams.bottomMargin = (int) (6 * mDensity);
        } else if ("art_text".equals(emoticonType)) {
            addButtonIcon.setVisibility(View.GONE);
            previewText.setVisibility(View.VISIBLE);
            bottomFrame.setBackgroundResource(R.drawable.chat_prv_img);
            bottomFrame.setPadding(0, 0, 0, 0);
            inputLayoutParams.bottomMargin = (int) (mDensity * 6);
            Rect bounds = new Rect();
            // The TextView's own paint is used, so the measured bounds follow its current text
            // size and typeface.
            Paint paint = previewText.getPaint();
            String text = ((ArtTextEmoticonInfo) info).getText();
            // getTextBounds measures the tight box around the drawn glyphs, so the +50 and +80
            // below leave room around the text.
            paint.getTextBounds(text, 0, text.length(), bounds);
            // These sizes are raw pixels, not scaled by mDensity; e.g. text bounds of 100 by 30
            // give a 150 by 110 window, and the child is laid out square at 150 by 150.
            height = bounds.height() + 80;
            width = bounds.width() + 50;
            inputLayoutParams.width = width;
            inputLayoutParams.height = width;
        } else {
            // This branch leaves bottomMargin as it is, so the shared params keep any margin that
            // an earlier system, emoji or art_text preview set.
            width = (int) (110 * mDensity);
            height = (int) (110 * mDensity);
            bottomFrame.setBackgroundResource(R.drawable.kb_eface_bg);
            bottomFrame.setPadding(padding, padding, padding, padding);
            inputLayoutParams.width = (int) (100 * mDensity);
            inputLayoutParams.height = (int) (100 * mDensity);
        }

        // NOT_FOCUSABLE and NOT_TOUCHABLE send keys and touches on to the activity, so the finger
        // that opened the preview can lift and reach the ACTION_UP hide in dispatchTouchEvent.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.width = width;
        params.height = height;
        // TOP | LEFT makes x and y offsets from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Centers the preview horizontally over rect and lifts it 15dp above rect's top; e.g.
        // rect.left 200, rect width 60 and window width 220 give x = 200 - 80 = 120.
        params.x = rect.left - (width - rect.width()) / 2;
        // E.g. rect.top 400 with a 220 px window at mDensity 2 gives y = 400 - 220 - 30 = 150;
        // nothing clamps the value, so a rect near the top can give a negative y.
        params.y = rect.top - height - (int) (15 * mDensity);
        // Same attach rule as hideEmoticonPreview: a preview already on screen is removed so the
        // window can be added again with the new size and position.
        if (bottomFrame.getVisibility() == View.VISIBLE) {
            windowManager.removeViewImmediate(bottomFrame);
        }
        windowManager.addView(bottomFrame, params);
        bottomFrame.setVisibility(View.VISIBLE);
        // Content is set only after the window is added, so none of the sizes above depend on what
        // the views currently show.
        if (info.action.equals("art_text")) {
            ArtTextEmoticonInfo emoInfo = (ArtTextEmoticonInfo) info;
            previewText.setText(emoInfo.getText());
        } else if (info.action.equals("PIC_EMO")) {
            // This branch is reached only for an exact, case-sensitive "PIC_EMO" action; other
            // image types take the plain branch below, which never starts a sound.
            addButtonIcon.setImageDrawable(drawable);
            // Sound plays only for a PicEmoticonInfo shown through a URLDrawable that has a sound;
            // it is tagged type 3, id -2 so hideEmoticonPreview can stop it.
            if (info instanceof PicEmoticonInfo && drawable instanceof URLDrawable) {
                PicEmoticonInfo emoticonInfo = (PicEmoticonInfo) info;
                if (emoticonInfo.hasSound()) {
                    startPlayPtt(3, -2L,
                            EmosmUtils.getEmoticonSoundPath(emoticonInfo.emoticon.epId, emoticonInfo.emoticon.eId),
                            false, false, new ChatActivity$56(this, emoticonInfo, info));
                }
            }
        } else {
            addButtonIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Loads every CustomEmotionData row just to count them; 0 when the query returns null.
     */
    private int getCustomEmotionCount() {
        // Opens an EntityManager of its own and closes it once the list size is read.
        EntityManager entityManager = app.getEntityManagerFactory().createEntityManager();
        List<CustomEmotionData> list = entityManager.query(CustomEmotionData.class, false, null, null, // selection,selectionArgs
                null, // groupBy
                null, // having
                null, // orderBy
                null); // limit
        int size = 0;
        if (list != null) {
            size = list.size();
        }
        entityManager.close();
        return size;
    }

    private void startVideoChat() {
        // On systems below the version check the method does nothing and shows no message.
        if (BaseApplicationImpl.checkVersion()) {
            // Parsing runs before the network check, so a non-numeric friendUin throws here even
            // when offline.
            long friendUin = Long.parseLong(this.friendUin);

            if (!NetworkUtil.isNetSupport(BaseApplication.getContext())) {
                // Offline, the method shows a toast below the title bar and does nothing else.
                QQToast.makeText(this, R.string.tip_net_error, Toast.LENGTH_SHORT).show(getTitleBarHeight());
                return;
            }
            // PTT playback stops before the call screen opens.
            stopPlayback();
            if (QLog.isColorLevel()) {
                QLog.d("VideoUI", 2, "User click: " + System.currentTimeMillis());
            }

            Intent intent = new Intent(this, VideoChatActivity.class);
            // The current user status is read at click time and handed to the call screen.
            long statusLong = app.getCurrentUserStatus();
            // FLAG_ACTIVITY_NO_USER_ACTION stops this activity's onUserLeaveHint from firing as
            // the call screen opens; FLAG_ACTIVITY_NEW_TASK is added as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("UID", friendUin); // 对方QQ号
            intent.putExtra("faceID", 0);
            intent.putExtra("name", peerName);
            intent.putExtra("receive", false); // 主动
            intent.putExtra("curUserStatus", statusLong);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open alert dialog is dropped on a configuration change and the reference cleared.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Only while a PTT plays on a device the folder-phone check accepts; without a hard
        // keyboard displayed, isCurrentBubble is forced true and the saved isBubbleEnabled is
        // ignored.
        if (pttPlayer != null && pttPlayer.isPlaying() && PTTAudioPlayer.isSamsungFolderPhone(app)) {
            dismissLoading();
            boolean alreadyPluged = AudioSettingManager.isHeadsetPluged(BaseApplicationImpl.getContext());
            boolean isCurrentBubble = isBubbleEnabled;
            if (!PTTAudioPlayer.isHardKeyBoardDisplay(app)) {
                isCurrentBubble = true;
            }
            // The switch view is updated before the player switches output, with the headset flag
            // negated.
            updateSwitchView(true, !alreadyPluged, isCurrentBubble, false, false);
            pttPlayer.switchSpeaker(isCurrentBubble, false);
        }
        if (emoticonPanel == null) {
            // The panel is built only when absent, so an existing panel is kept through the change
            // rather than rebuilt.
            emoticonPanel = new EmoticonMainPanel(this);
        }
        // Only discussions with a known name get a new title, built after initCenterViewSize runs.
        if (chatType == 3000 && peerName != null) {
            initCenterViewSize();
            setTitle(genDiscussTitle(peerName, friendUin));
        }
    }

    @Override
    public boolean isPttRecordingOrPlaying() {
        // && binds tighter than ||: true when recording or when playing, each guarded by its own
        // null check.
        return (recorder != null && recorder.isRecording() || pttPlayer != null && pttPlayer.isPlaying());
    }

    private void fillRecentEmotionWithId(RecentEmotionData emotion, String uin, int emoId, int type, int emoIndex,
            String emoPath) {
        // Sets all five fields, uin and emoId included; fillRecentEmotion below leaves emoId and
        // emoPath as they were.
        emotion.uin = uin;
        emotion.emoId = emoId;
        emotion.type = type;
        emotion.emoIndex = emoIndex;
        emotion.emoPath = emoPath;

    }

    private void fillRecentEmotion(RecentEmotionData emotion, String uin, int type, int emoIndex) {
        emotion.uin = uin;
        emotion.type = type;
        emotion.emoIndex = emoIndex;
    }

    private boolean isSameEmotion(RecentEmotionData emotion, int type, int emoIndex, String emoPath) {
        // A null entry or another type never matches. E.g. type 3 with paths "A.png" and "a.png"
        // matches whatever the emoIndex, and type 0 with emoIndex 5 and both paths null matches a
        // stored entry with emoIndex 5.
        if (emotion != null && emotion.type == type) {
            // Type 3 entries match on path alone, ignoring case and emoIndex; other types need the
            // same emoIndex plus paths that are both null or equal ignoring case.
            if (type == 3 && emoPath != null && emoPath.equalsIgnoreCase(emotion.emoPath)) {
                return true;
            } else {
                if (emotion.emoIndex == emoIndex) {
                    if (emotion.emoPath == null && emoPath == null) {
                        return true;
                    } else if (emotion.emoPath != null && emoPath != null
                            && emotion.emoPath.equalsIgnoreCase(emoPath)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private int indexOfEmotion(List<RecentEmotionData> source, int type, int emoIndex, String emoPath) {
        // Returns the index of the first matching entry, or -1 for a null or empty list or when
        // nothing matches.
        if (source == null || source.size() == 0) {
            return -1;
        }
        int size = source.size();
        for (int i = 0; i < size; i++) {
            if (isSameEmotion(source.get(i), type, emoIndex, emoPath)) {
                return i;
            }
        }
        return -1;
    }

    private List<Integer> distinctIds(int[] array) {
        // Null, not an empty list, for null or empty input; otherwise ids keep the order of their
        // first occurrence, e.g. {3, 1, 3, 2} gives [3, 1, 2].
        if (array == null || array.length == 0) {
            return null;
        }
        List<Integer> result = new ArrayList<Integer>();

        for (int i = 0; i < array.length; i++) {
            // contains compares boxed Integers with equals, so duplicates are caught by value;
            // each check scans the whole result built so far.
            if (!result.contains(array[i])) {
                result.add(array[i]);
            }
        }
        return result;
    }

    private List<Integer> findMissingIds(List<RecentEmotionData> source, List<Integer> targets, int type) {
        // Returns null rather than an empty list when nothing is stored or nothing is asked for,
        // so with no recent emotions no id is reported missing.
        if (source == null || source.size() == 0 || targets == null || targets.size() == 0) {
            return null;
        }
        int size = source.size();
        List<Integer> result = new ArrayList<Integer>();
        boolean match = false;
        int count = targets.size();
        for (int i = 0; i < count; i++) {
            // match starts false again for each target and stays true once any stored entry
            // matches; e.g. for a type other than 3, targets [4, 7] against one stored entry with
            // emoIndex 4 and an empty path give [7].
            match = false;
            for (int j = 0; j < size; j++) {
                // Passing "" as the path means a stored entry matches, for any type, only when its
                // own emoPath is also empty; a null emoPath never matches.
                match = match || isSameEmotion(source.get(j), type, targets.get(i), "");
            }
            if (!match) {
                result.add(targets.get(i));
            }
        }
        return result;
    }

    private boolean saveRecentEmotion(EntityManager entityManager, int type, int emoIndex, String emoPath,
            List<RecentEmotionData> items) {
        RecentEmotionData data = null;
        // The first entry always gets emoId 0 and is persisted as a new row.
        if (items.size() == 0) {
            data = new RecentEmotionData();
            fillRecentEmotionWithId(data, app.getCurrentAccountUin(), 0, type, emoIndex, emoPath);
            entityManager.persist(data);
            items.add(data);
        } else if (items.size() == 24) {
            int size = items.size();
            for (int i = 0; i < size - 1; i++) {// 3--2, 2--1, 1--0
                RecentEmotionData temp = items.get(i);
                temp.type = items.get(i + 1).type;
                temp.emoIndex = items.get(i + 1).emoIndex;
                temp.emoPath = items.get(i + 1).emoPath;
                entityManager.update(temp);
            }
            // The last slot, index 23, is updated in place, so this branch adds no row to the
            // table.
            data = items.get(size - 1);// find the last
            fillRecentEmotionWithId(data, data.uin, data.emoId, type, emoIndex, emoPath);
            entityManager.update(data);
            items.add(data);
        } else {
            // emoId is the slot position, e.g. with five stored items the new one gets emoId 5.
            int size = items.size();
            data = new RecentEmotionData();
            fillRecentEmotionWithId(data, app.getCurrentAccountUin(), size, type, emoIndex, emoPath);
            entityManager.persistOrReplace(data);
            items.add(data);
        }

        // Every branch reaches this line, so the result is always true.
        return true;
    }

    public void sendCustomEmotion(String path) {
        if (path == null)
            return;
        // The prepare event is logged before the file check, so it appears even when the file
        // turns out to be missing.
        ImageUtil.log(-1L, chatType, true, "image_send_prepare", "ChatActivity.sendCustomEmotion");
        // Sending starts only for an existing, non-empty file; a null path returns without a toast
        // or log.
        if (FileUtils.fileExistsAndNotEmpty(path)) {
            new ChatActivity$59(this, path).execute(new Void[0]);
        } else {
            QQToast.makeText(this, getString(R.string.filepicker_invalid), Toast.LENGTH_SHORT).show(getTitleBarHeight());
            ImageUtil.log(-1L, chatType, true, "image_send_prepared_failed", "ChatActivity.sendCustomEmotion");
        }
    }

    public void sendFunnyFace(int faceId) {
        FunnyFaceMessage message = null;
        // Only faceId 0 and 1 build a message; any other id, or a null from a builder, sends
        // nothing and skips notifyWaiter.
        if (faceId == 0) {
            message = buildTurntableMessage();
        } else if (faceId == 1) {
            message = buildFunnyFaceMessage();
        }
        if (message != null) {
            switch (chatType) {
                // Private chats pass 0L, troops and discussions -1L.
                case 0:
                    app.getMessageFacade().sendFunnyFaceMessage(friendUin, message, 0L,
                            (com.tencent.mobileqq.app.BusinessObserver) messageObserver);
                    break;
                case 1:
                    app.getMessageFacade().sendTroopFunnyFaceMessage(friendUin, message, -1L,
                            messageObserver);
                    break;
                case 3000:
                    app.getMessageFacade().sendFunnyFaceMessage(friendUin, message, -1L,
                            messageObserver);
                    break;
                default:
                    break;
            }
            // Runs whenever a message was built, even when chatType matched none of the cases and
            // nothing was sent.
            notifyWaiter(true);
        }
    }

    private FunnyFaceMessage buildTurntableMessage() {
        // uptimeMillis ignores wall-clock changes, so setting the system clock cannot shorten or
        // stretch the one-second wait.
        long beginTime = SystemClock.uptimeMillis();
        // One wheel per second of uptime; lastSendTime moves only when a message is actually
        // built, so rejected attempts do not extend the wait.
        if (beginTime - lastSendTime < 1000L) {
            // A null here makes sendFunnyFace send nothing, and no toast is shown.
            return null;
        }
        ArrayList<String> uins = new ArrayList<String>();
        // The own account goes in first, so it always sits at index 0 and is always among the
        // turntable's entries.
        uins.add(app.getAccount());
        FriendManager friendManager = (FriendManager) app
                .getManager("FRIEND_MANAGER");

        EntityManager entityManager = app.getEntityManagerFactory().createEntityManager();
        List<String> members = new ArrayList<String>();
        // The troop info is looked up below for every chat type; the troop branch and the entry-2
        // naming at the end read troopuin from it.
        TroopInfo troopInfo = null;
        // 1. gather uins for this session;
        troopInfo = friendManager.findTroopInfo(friendUin);
        switch (chatType) {
            case 0: {
                // A private chat only ever has two entries, self and the friend.
                uins.add(friendUin);
            }
                break;
            case 1: {
                List<TroopMemberInfo> troopMemberList = entityManager
                        .query(TroopMemberInfo.class, false, "troopuin=? ",
                                new String[]{
                                        troopInfo.troopuin
                                }, null, null, null, null);
                if (troopMemberList != null) {
                    for (TroopMemberInfo info : troopMemberList) {
                        // Members without a usable alias or uin are left out of the pool.
                        if (isValidTroopMember(info)) {
                            members.add(info.memberuin);
                        }
                    }
                }
            }
                break;
            case 3000: {
                // Discussion members come from the friend manager, not from the database query
                // used for troops.
                for (DiscussionMemberInfo info : friendManager.getDiscussionMembers(friendUin)) {
                    members.add(info.memberUin);
                }
            }
                break;
            default:
                break;
        }

        // Private chats skip the message query and go to the else branch below, which only closes
        // the manager.
        if (chatType == 1
                || chatType == 3000) {
            // 2.1 get recently talk to member;
            String sql = "select * from "
                    + MessageRecord.getTableName(friendUin, chatType)
                    + " order by shmsgseq desc , _id desc";
            // The outer query re-sorts the same rows ascending by shmsgseq then _id, so the loop
            // below sees messages oldest first.
            sql = "select * from ( " + sql + ")"
                    + " order by shmsgseq asc , _id asc";
            List<MessageRecord> messages = entityManager.rawQuery(MessageRecord.class, sql, null);
            // The manager is closed here in this branch and in the else branch below, so both
            // paths release it before the uin list is filled.
            entityManager.close();

            // 2.2fill up uins;
            if (members.size() >= 6) {
                // With six or more members, recent senders join first and random members then fill
                // up to six entries in all; the else branch below takes every member when there
                // are fewer, for at most six entries counting self.
                if (messages != null) {
                    for (MessageRecord info : messages) {
                        // Only received messages count, each sender once, and only while the
                        // sender is still in the member list.
                        if (!info.isSend() && !uins.contains(info.frienduin)) {
                            if (members.contains(info.frienduin)) {
                                uins.add(info.frienduin);
                                // Stops at six entries, self included.
                                if (uins.size() >= 6) {
                                    break;
                                }
                            }
                        }
                    }
                }

                // fill up randomly;

                if (uins.size() < 6) {
                    // Removing the chosen uins keeps the random picks from repeating one. At least
                    // count members remain, since there were six or more and at most uins.size()
                    // of them were removed, so nextInt never receives 0.
                    members.removeAll(uins);
                    Random ra = new Random();
                    int count = 6 - uins.size();
                    for (int index = 0; index < count; index++) {
                        // Each pick is removed from members, so a uin is drawn at most once; count
                        // is the slots left up to six, e.g. self plus two recent senders leaves 6
                        // - 3 = 3 random picks.
                        uins.add(members.remove(ra.nextInt(members.size())));
                    }
                }

            } else {
                // Removing uins first keeps the own account from appearing twice when it is also a
                // member; e.g. self plus four other members gives five entries.
                members.removeAll(uins);
                uins.addAll(members);
            }
        } else {
            entityManager.close();
        }

        // A private chat always reaches two entries, self and friend; a troop or discussion with
        // no other members stops here with a toast.
        if (uins.size() < 2) {
            QQToast.makeText(this, R.string.funny_face_member_not_enough,
                    Toast.LENGTH_SHORT).show(getTitleBarHeight());
            return null;
        }

        lastSendTime = beginTime;

        // The hit is drawn uniformly over all entries, self included; e.g. with six entries each
        // has a one in six chance.
        int randomIndex = new Random().nextInt(uins.size());
        String hitUin = uins.get(randomIndex);
        int entry = 0;
        String extraUin = "";
        // A non-friend is named through entry 2 with the troop uin in a troop, or entry 1004 with
        // the discussion uin in a discussion; friends keep entry 0 and an empty extra uin.
        if (chatType == 1 && !isFriend(hitUin)) {
            entry = 2;
            extraUin = troopInfo.troopuin;
        } else if (chatType == 3000 && !isFriend(hitUin)) {
            entry = 1004;
            extraUin = friendUin;
        }
        String hitName = ContactUtils.getDisplayName(app, hitUin, extraUin, ContactUtils.getEntry(entry), 3);
        // 3. build funnyFace message

        FunnyFaceMessage messageObject = new FunnyFaceMessage();
        // The message text is the turntable string with the hit's display name filled in.
        messageObject.msg = String.format(getString(R.string.funny_face_transfer_turntable), hitName);
        messageObject.playAnimation = true;
        FunnyFaceMessage.Turntable turntable = new FunnyFaceMessage.Turntable();
        turntable.uinList = uins;
        turntable.hitUin = uins.get(randomIndex);
        turntable.hitNickName = hitName;

        // The stored faceId is 1 even though sendFunnyFace builds this message for faceId 0.
        messageObject.faceId = 1;
        messageObject.turntable = turntable;

        return messageObject;
    }

    /**
     * E.g. memberuin " 0 " with no alias is rejected, while an empty alias with memberuin "10001"
     * is accepted.
     */
    private boolean isValidTroopMember(TroopMemberInfo info) {
        // A member counts if it has a non-empty alias, or a uin that is neither blank nor "0"
        // after trimming.
        return (info.alias != null && info.alias.length() > 0)
                || ((info.memberuin != null && info.memberuin.trim()
                .length() > 0) && !info.memberuin.trim().equalsIgnoreCase(
                String.valueOf(0)));
    }
}
