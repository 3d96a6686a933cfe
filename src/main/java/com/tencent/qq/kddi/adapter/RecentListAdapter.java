/*
 * Binds rows of a recent-conversation cursor into list items. Each row combines cursor columns
 * with the last message from the app's message facade to fill the name, preview text, send time,
 * avatar, status badge and unread count. Two caches feed the binding: formatted message times
 * keyed by uin, which are dropped wholesale once local midnight passes, and Friends lookups, which
 * are dropped whenever a data change is applied. Data-change notifications go through only while
 * the hosting ContactActivity is resumed; otherwise a static flag records the pending change so
 * that refreshIfChanged can replay it later. Date headers are computed by scanning the whole
 * cursor on each applied change, and bindView reads them by row position. The adapter also builds
 * the action dialog and the home-screen shortcut broadcast for a conversation.
 */
package com.tencent.qq.kddi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.QQMessageFacade;
import com.tencent.qq.kddi.app.QQServiceEntry;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.utils.Recorder;
import com.tencent.qq.kddi.utils.TimeFormatterUtils;
import com.tencent.qq.kddi.utils.ViewUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import unnamed.RecentListItemLongClickListener;
import unnamed.RecentListItemClickListener;
import unnamed.ShortcutDialogListener;

public class RecentListAdapter extends ResourceCursorAdapter {

    /**
     * Static, so a pending change is remembered across adapter instances. It is set when a change
     * arrives while the activity is not resumed, and cleared once a change is applied.
     */
    public static boolean isDataChanged = false;

    /** Date header resource per list position. */
    private Hashtable dateNames = new Hashtable(3);
    
    /**
     * Width passed to ViewUtils.adjustWidth together with the display name when the name view is
     * sized in bindView.
     */
    int avatarSize = 80;
    
    /**
     * Uins whose profile has already been requested from the friend-list handler. It is never
     * cleared, so a uin with a missing name triggers at most one request for the adapter's
     * lifetime.
     */
    private Set requestedUins;
    
    private QQAppInterface appInterface;
    public Context context;
    /**
     * Both action listeners are attached to each row's clk view, which carries the row position as
     * an Integer tag.
     */
    private View.OnClickListener actionClickListener;
    private View.OnLongClickListener actionLongClickListener;
    /**
     * Millisecond time of the next local midnight; once the clock reaches it, all cached date text
     * is discarded.
     */
    private long expireTime;
    /**
     * The item listeners are attached to the avatar view, whose tag holds a QQServiceEntry.Tag
     * with the row's uin, name and type.
     */
    private View.OnLongClickListener itemLongClickListener = new RecentListItemLongClickListener(this);
    private View.OnClickListener itemClickListener = new RecentListItemClickListener(this);
    
    /** Entity manager for looking up friends. */
    private EntityManager entityManager;
    
    /** Cache of Friends. */
    private HashMap friendsCache;
    
    /** Cache of date text. */
    private HashMap dateTextCache;
    
    /**
     * Drawn in the super_face_pro view. In bindView a local int with the same name shadows this
     * field, so that code must use this.serviceIcon to reach the drawable.
     */
    private Drawable serviceIcon;

    private Drawable hiddenIcon;
    private Drawable vipIcon;
    private Drawable superVipIcon;
    /**
     * Avatar for uins 9998 and 10000.
     */
    private Drawable contactIcon;
    /**
     * Avatar for uins 9999 and 9996.
     */
    private Drawable notifyIcon;

    /** Message preview icons. */
    private Drawable pictureIcon;
    private Drawable voiceIcon;
    private Drawable mixedIcon;

    private QQServiceEntry serviceEntry = null;

    /**
     * The context must be a ContactActivity, because applyDataChange casts it. The app interface
     * comes from the application singleton, not from this context. The expiry time and the date
     * headers are prepared here, so the first bind already has them.
     */
    public RecentListAdapter(Context context, Cursor c, View.OnClickListener actionClickListener, View.OnLongClickListener actionLongClickListener) {
        super(context, R.layout.recent_list_item, c);
        this.requestedUins = new HashSet();
        this.appInterface = (QQAppInterface) ((BaseApplicationImpl) BaseApplicationImpl.getContext()).appInterface;
        // Screens with density below 1.5 reserve 160 instead of 80; for example, density 1.0 gives
        // 160 and density 2.0 keeps 80.
        if (context.getResources().getDisplayMetrics().density < 1.5) {
            this.avatarSize = 160;
        }
        this.context = context;
        this.actionClickListener = actionClickListener;
        this.actionLongClickListener = actionLongClickListener;
        // One entity manager serves the adapter's whole lifetime and is used for the Friends
        // lookups in bindView.
        this.entityManager = this.appInterface.getDefaultEntityManagerFactory().createEntityManager();
        this.friendsCache = new HashMap();
        this.dateTextCache = new HashMap();
        this.updateExpireTime();
        this.rebuildDateNames();
        
        this.serviceIcon = context.getResources().getDrawable(R.drawable.qq_friend_list_icon_all_icon);
        this.hiddenIcon = context.getResources().getDrawable(R.drawable.qq_friend_list_icon_hidden_black);
        this.vipIcon = context.getResources().getDrawable(R.drawable.qq_friend_list_icon_all_icon_hidden_vip);
        this.superVipIcon = context.getResources().getDrawable(R.drawable.qq_friend_list_icon_all_icon_super_vip);
        this.contactIcon = context.getResources().getDrawable(R.drawable.smart_mgr_tip_icon);
        this.notifyIcon = context.getResources().getDrawable(R.drawable.notify_icon);
        this.pictureIcon = context.getResources().getDrawable(R.drawable.chat_preview_icon_pic);
        this.voiceIcon = context.getResources().getDrawable(R.drawable.chat_preview_icon_audio);
        this.mixedIcon = context.getResources().getDrawable(R.drawable.chat_preview_icon_pic_audio);
    }

    /**
     * Computes the next local midnight. For example, at 15:20 the calendar moves one day forward
     * and its hour, minute and second are set to zero, giving 00:00:00 of the following day.
     * MILLISECOND is not reset, so the result keeps the current millisecond part.
     */
    private void updateExpireTime() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        this.expireTime = c.getTimeInMillis();
    }
    
    /**
     * Has a side effect. When the current time has reached expireTime, it moves expireTime to the
     * next midnight, clears the cached date text for every uin and returns false; otherwise it
     * returns true.
     */
    private boolean isCacheValid() {
        boolean valid = true;
        
        long now = System.currentTimeMillis();
        if (now >= this.expireTime) {
            valid = false;
            this.updateExpireTime();
            this.dateTextCache.clear();
        }
        
        return valid;
    }

    /**
     * Returns the display text for a message time given in seconds. It keeps one small map per
     * uin, keyed by the time as a string. A cached text is reused only if the day has not rolled
     * over and the stored time matches. A different time clears that uin's map, so each uin holds
     * at most its latest formatted time.
     */
    private String formatMessageTime(String uin, long msgTime) {
        String messageDateTime;
        HashMap dts = (HashMap) this.dateTextCache.get(uin);
        boolean isValidDts = false;
        if (dts != null) {
            // Checked only when the uin already has a map. A rollover here clears the whole
            // dateTextCache, so dts is detached from the cache and is replaced below.
            isValidDts = this.isCacheValid();
            if (isValidDts) {
                messageDateTime = (String) dts.get(msgTime + "");
                if (messageDateTime == null) {
                    dts.clear();
                    isValidDts = false;
                } else {
                    return messageDateTime;
                }
            }
        }
        // Reached when the uin had no map, the day rolled over, or the time differed; a fresh map
        // replaces any old one.
        if (!isValidDts) {
            dts = new HashMap();
            this.dateTextCache.put(uin, dts);
        }

        // msgTime is in seconds, so it is scaled to milliseconds; for example, 1,700,000,000 s
        // becomes 1,700,000,000,000 ms.
        messageDateTime = TimeFormatterUtils.getMessageDateTime(1000 * msgTime, true);
        dts.put(msgTime + "", messageDateTime);
        
        return messageDateTime;
    }
    
    /**
     * Replays a change that was deferred while the activity was not resumed. It goes through
     * notifyDataSetChanged, so the resumed check runs again: if the activity is still not resumed,
     * the change stays pending. When no change is pending, it only logs.
     */
    public final void refreshIfChanged() {        
        QLog.d("don", "RLA-notifyDataSetChanged call update from activity");

        if (RecentListAdapter.isDataChanged) {
            QLog.d("don", "RLA-notifyDataSetChanged need to change");
            notifyDataSetChanged();
        }
    }

    /**
     * Gate for both notify overrides. If the ContactActivity is not resumed, it only sets the
     * static flag and returns false, so the superclass is not told and the list keeps its old
     * rows. If the activity is resumed, it clears the flag, empties the Friends cache, recomputes
     * the date headers from the current cursor and returns true.
     */
    private boolean applyDataChange() {
        boolean isAfterResumed = false;
        QLog.d("don", "RLA-notifyDataSetChanged start");

        ContactActivity contactActivity = (ContactActivity) this.context;
        if (!contactActivity.isResumed()) {
            QLog.d("don", "RLA-notifyDataSetChanged Waiting");
            isDataChanged = true;
        } else {
            QLog.d("don", "RLA-notifyDataSetChanged changed");

            isDataChanged = false;
            this.friendsCache.clear();
            this.rebuildDateNames();
            isAfterResumed = true;
        }

        return isAfterResumed;
    }

    /**
     * The superclass is notified only after applyDataChange has refreshed the headers and caches,
     * so the rebind uses the new values.
     */
    @Override
    public void notifyDataSetChanged() {
        if (this.applyDataChange()) {
            super.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        if (this.applyDataChange()) {
            super.notifyDataSetInvalidated();
        }
    }

    /**
     * Pre-rebuild the date names.
     */
    private void rebuildDateNames() {
        // With no cursor or an empty one, the previous headers are kept unchanged.
        Cursor cursor = this.getCursor();
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        
        // Maps a row position to a date-name value, for the first row that has each distinct
        // value. The test is on values, so later rows with the same date get no entry. For
        // example, if rows 0 and 1 share value A and row 2 has value B, the table becomes {0: A,
        // 2: B}.
        Hashtable tempDateNames = new Hashtable();
        int count = 0;
        do {
            long ms = cursor.getLong(cursor.getColumnIndex("lastmsgtime")) * 1000L; // sec to ms
            int dateName = TimeFormatterUtils.getDateName(ms);
            if (tempDateNames.containsValue(dateName) == false) {
                tempDateNames.put(count, dateName);
            }
            // count follows the cursor position, including rows that get no header, so the keys
            // match bindView's positions.
            count++;
        } while(cursor.moveToNext());
        
        if (tempDateNames.isEmpty() == false) {
            this.dateNames = tempDateNames;
        }
    }

    /**
     * No row is enabled as a list item; taps are handled only by the listeners that bindView sets
     * on the clk and avatar views.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Set message preview with icons based on type.
     * @param msg Preview message object.
     * @param view The view to draw with.
     */
    private void setMessagePreview(QQMessageFacade.Message msg, View view) {
        String previewMessage = "";
        
        TextView previewTv = (TextView) view.findViewById(android.R.id.text2);
        previewTv.setVisibility(View.VISIBLE);
        // Type 2 shows the voice icon with a duration, type 1 the picture icon with empty text,
        // 65536 the mixed icon with the message text, and any other type plain text without an
        // icon. Types 1 and 2 drop the icon when msg.msg is null.
        switch (msg.msgtype) {
            case 2:
                if (msg.msg == null) {
                    previewTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    previewTv.setCompoundDrawablesWithIntrinsicBounds(this.voiceIcon, null, null, null);

                    // Negative stored lengths are treated as 0.
                    int totalSeconds = (msg.voiceLength > 0) ? msg.voiceLength : 0;
                    // When no length is stored and the path is a local file rather than an http
                    // one, the AMR file is measured and the result is written back into
                    // msg.voiceLength, so this message object keeps the measurement.
                    if (totalSeconds == 0 && msg.filePath != null && !msg.filePath.toLowerCase().startsWith("http")) {
                        // get file total time
                        totalSeconds = Recorder.getAmrFilePlayTime(msg.filePath);
                        msg.voiceLength = totalSeconds;
                    }
                    if (totalSeconds > 0) {
                        // For example, 7 seconds is shown as 7 followed by a double quote.
                        previewMessage = totalSeconds + "\"";
                    } else {
                        previewMessage = "";
                    }
                }
                break;
            case 1:
                if (msg.msg == null) {
                    previewTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    previewTv.setCompoundDrawablesWithIntrinsicBounds(this.pictureIcon, null, null, null);
                }
                break;
            case 65536:
                previewTv.setCompoundDrawablesWithIntrinsicBounds(this.mixedIcon, null, null, null);
                previewTv.setText((msg.displayMsg == null) ? msg.msg : msg.displayMsg);
                // Returns early because the text is already set; falling through to the shared
                // setText would overwrite it with the empty previewMessage.
                return;
            default:
                previewTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                previewMessage = (msg.displayMsg == null) ? msg.msg : msg.displayMsg;
                break;
        }
        previewTv.setText(previewMessage);
    }
    
    private static boolean isLBSmsg(String message) {
        if (message == null) {
            return false;
        }

        if (message.indexOf("http://maps.google.com/maps?q=") != -1) {
            return true;
        }
        return false;
    }
    
    /**
     * Fills one recycled row. The uin column and column 2, the conversation type, choose the
     * branch. Type 1 reads columns 10 and 11 for name and subtitle. Types 0 and 1001 read columns
     * 3 to 9 for name, face id, status fields and nick. Any other type sets no avatar and falls
     * back to the uin as the name. Columns are read by fixed index, so the cursor's projection
     * order must match.
     */
    @Override
    public void bindView(View view, Context c, Cursor cursor) {
        String lastMsg;
        
        View clk = view.findViewById(R.id.clk);
        // The position is stored on the clk view so the action listeners can tell which row was
        // pressed.
        final int position = cursor.getPosition();
        clk.setTag( Integer.valueOf(position));
        clk.setOnClickListener(this.actionClickListener);
        clk.setOnLongClickListener(this.actionLongClickListener);
        
        TextView tv1 = (TextView) view.findViewById(android.R.id.text1);
        TextView tv2 = (TextView) view.findViewById(android.R.id.text2);
        ImageView iv = (ImageView) view.findViewById(R.id.face);
        TextView tvSndTime = (TextView) view.findViewById(R.id.send_time);
        
        // Views are recycled, so the send time is hidden first and shown again only when there is
        // message text to time.
        tvSndTime.setVisibility(View.GONE);
        TextView newMessageTip = (TextView) view.findViewById(R.id.new_message);
        
        // Reuses the tag object already attached to a recycled avatar view instead of allocating a
        // new one.
        QQServiceEntry.Tag tag = (QQServiceEntry.Tag) iv.getTag();
        if (tag == null) {
            tag = new QQServiceEntry.Tag();
        }
        // date header on the first item of each day
        if (this.dateNames.containsKey(position)) {
            newMessageTip.setVisibility(View.VISIBLE);
            // A value of -1 shows the time_today string; any other value is passed to setText as a
            // string resource id.
            int dateName = (Integer) this.dateNames.get(position);
            if (dateName != -1) {
                newMessageTip.setText(dateName);
            } else {
                newMessageTip.setText(R.string.time_today);
            }
        } else {
            newMessageTip.setVisibility(View.GONE);
        }
        
        Drawable d = null;

        String uin = cursor.getString(cursor.getColumnIndex("uin"));

        int type = cursor.getInt(2);
        
        // msg is null when the facade has no last message for this uin and type, and the time is
        // formatted only when it exists.
        QQMessageFacade.Message msg = this.appInterface.getMessageFacade().getLastMessage(uin, type);
        String formatedTime = null;
        if (msg != null) {
            long msgTime = msg.time;
            formatedTime = this.formatMessageTime(uin, msgTime);
        }
        
        ImageView superFacePro = (ImageView) view.findViewById(R.id.super_face_pro);
        String displayName = null;
        switch (type) {
            case 1: {
                if (superFacePro!=null) {
                    superFacePro.setImageDrawable(null);
                }
                
                // The phone-icon preference is read from a preferences file named after the
                // account, with account plus uin as the key. A missing key defaults to 1, so only
                // a stored 0 selects the true variant of the default face.
                String prefKey = this.appInterface.account  + uin;
                long showPhoneicon = c.getSharedPreferences(this.appInterface.account, Context.MODE_PRIVATE).getLong(prefKey, 1L);
                if (showPhoneicon == 0L) {
                    d = this.appInterface.getDefaultFaceDrawable(true);
                } else {
                    d = this.appInterface.getDefaultFaceDrawable(false);
                }

                displayName = cursor.getString(10);
                String subtitle = cursor.getString(11);
                
                if (displayName == null || displayName.trim().equals("")) {
                    displayName = uin;
                }
                
                if (msg != null) {
                    this.setMessagePreview(msg, view);
                }
                // Same text choice as the preview: displayMsg when it is set, otherwise msg.
                lastMsg = (msg == null) ? null : (msg.displayMsg == null) ? msg.msg : msg.displayMsg;
                // When there is message text, the send time is shown; otherwise the subtitle
                // column, or an empty string, is written into the preview line.
                if (msg != null && lastMsg != null) {
                    tvSndTime.setText(formatedTime);
                    tvSndTime.setVisibility(View.VISIBLE);
                } else if (subtitle != null) {
                    tv2.setText(subtitle);
                } else {
                    tv2.setText("");
                }
                break;
            }

            case 0: 
            case 1001: {
                // The preview line is cleared first, then overwritten by vipNick, and after that
                // by the message preview when a message exists, because tv2 and the preview view
                // are the same text2 view.
                tv2.setText("");
                
                displayName = cursor.getString(3);
                if (displayName == null) {
                    // Set.add returns false for a uin already requested, so the request is sent
                    // only the first time a name is missing.
                    if (this.requestedUins.add(uin)) {
                        FriendListHandler friendListHandler = ((FriendListHandler) this.appInterface.getBusinessHandler("friendlist"));
                        friendListHandler.requestSimpleInfo(uin);
                    }
                }
                
                int faceId = cursor.getInt(4);
                int showLastMsgId = cursor.getInt(5);
                int serviceStatus = cursor.getInt(6);
                int serviceIcon = cursor.getInt(7);
                int isVip = cursor.getInt(8);
                String vipNick = cursor.getString(9);
                
                boolean isOnline = false;
                if (superFacePro != null) {
                    // Badge choice: status 10 consults serviceStatus and the icon column; status
                    // 11 shows the hidden badge; status 20 with isVip 1 shows none; every other
                    // status shows none and marks the face online. isOnline stays false whenever
                    // the layout has no super_face_pro view.
                    if (showLastMsgId == 10) {
                        if (serviceStatus == 1) {
                            if (serviceIcon == 31) {
                                superFacePro.setImageDrawable(this.serviceIcon);
                            } else {
                                superFacePro.setImageDrawable(this.hiddenIcon);
                            }
                        } else {
                            if (serviceIcon == 30) {
                                superFacePro.setImageDrawable(this.serviceIcon);
                            } else if (serviceIcon == 50) {
                                superFacePro.setImageDrawable(this.vipIcon);
                            } else if (serviceIcon == 60) {
                                superFacePro.setImageDrawable(this.superVipIcon);
                            } else if (serviceIcon == 70) { 
                                superFacePro.setImageDrawable(null);
                            } else {
                                superFacePro.setImageDrawable(null);
                            }
                        }
                    } else if (showLastMsgId == 11) {
                        superFacePro.setImageDrawable(this.hiddenIcon);
                    } else if (showLastMsgId == 20 && isVip == 1) {
                        superFacePro.setImageDrawable(null);
                    } else {
                        isOnline = true;
                        superFacePro.setImageDrawable(null);
                    }
                }

                tv2.setText(vipNick);
                
                if (msg != null) {
                    this.setMessagePreview(msg, view);
                }
                lastMsg = (msg == null) ? null : (msg.displayMsg == null) ? msg.msg : msg.displayMsg;
                if (msg != null && lastMsg != null) {
                    tvSndTime.setText(formatedTime);
                    tvSndTime.setVisibility(0);
                }
                
                // The special uins below replace the cursor-based face and name after the face is
                // fetched.
                d = this.appInterface.getFaceDrawable(faceId, uin, isOnline);                
                if (uin.equals(String.valueOf(9998))) {
                    displayName = BaseApplicationImpl.getContext().getString(R.string.report_assistant_tip);
                    d = this.contactIcon;
                } else if (uin.equals(String.valueOf(10000))) {
                    displayName = c.getResources().getString(R.string.system_msg_tip);
                    d = this.contactIcon;
                } 

                // For 9999 the preview line is rebuilt from the sender. The Friends row is looked
                // up once per sender and cached, including a null result, and its name replaces
                // the uin when it is non-empty.
                if (String.valueOf(9999).equals(uin) ) {
                    displayName = c.getString(R.string.add_friend_tip);
                    d = this.notifyIcon;
                    if (msg.senderuin != null) {
                        String senderuin = msg.senderuin;
                        Friends friend;
                        if (this.friendsCache.containsKey(senderuin)) {
                            friend = (Friends) this.friendsCache.get(senderuin);
                        } else {
                            friend = (Friends) this.entityManager.find(Friends.class, senderuin);
                            this.friendsCache.put(senderuin, friend);
                        }

                        if (friend != null && friend.name != null && friend.name.length() > 0) {
                            senderuin = friend.name;
                        }
                        // Sent requests and received requests use different string resources
                        // around the sender's name.
                        if (msg.issend) {
                            tv2.setText(BaseApplicationImpl.getContext().getString(R.string.buddy_request_send_tip) + senderuin + BaseApplicationImpl.getContext().getString(R.string.to_handle));
                        } else {
                            tv2.setText(senderuin + BaseApplicationImpl.getContext().getString(R.string.buddy_request_received_tip));
                        }
                    } else {
                        tv2.setText(R.string.buddy_request_unknown_tip);
                    }
                } else if ("9996".equals(uin)) {
                    displayName = ((Activity) this.context).getResources().getString(R.string.lbs_msg);
                    d = this.notifyIcon;
                    if (msg.senderuin != null) {
                        tv2.setText(msg.msg);
                    }
                }
                break;
            }

            default: {
                d = null;
                displayName = null;
            }
        }

        // A missing or empty name falls back to the uin, which is then used for width sizing and
        // stored in the tag.
        if (displayName != null && !"".equals(displayName)) {
            tv1.setText(displayName);
        } else {
            tv1.setText(uin);
            displayName = uin;
        }
        
        ViewUtils.adjustWidth(c, tv1, displayName, this.avatarSize);

        // set face drawable to face view
        iv.setBackgroundDrawable(d);
        
        // Parses the uin as a number. Uins up to 10000 keep only the background face, and larger
        // ones also get the overlay image; a non-numeric uin throws NumberFormatException.
        if (Long.valueOf(uin) <= 10000) {
            iv.setImageDrawable(null);
        } else {
            iv.setImageDrawable(c.getResources().getDrawable(R.drawable.recent_list_item_icon));
        }

        // The tag carries the uin, name and type to the avatar's click and long-click listeners.
        tag.uin = uin;
        tag.name = displayName;
        tag.type = type;
        iv.setTag(tag);
        iv.setOnLongClickListener(this.itemLongClickListener);
        iv.setOnClickListener(this.itemClickListener);
        
        float density = c.getResources().getDisplayMetrics().density;
        TextView unreadTextView = (TextView)view.findViewById(R.id.qq_unread);
        // Counts above 99 show "99+" in a badge 30 dp wide. Counts from 1 to 99 use a 20 dp badge;
        // for example, density 2.0 gives 40 px. A zero count or no message makes the badge
        // invisible, and it still keeps its layout space.
        if (msg != null && msg.unreadCount > 99) {
            unreadTextView.setWidth((int)(30.0f * density));
            unreadTextView.setText("99+");
            unreadTextView.setVisibility(View.VISIBLE);
        } else if (msg != null && msg.unreadCount > 0) {
            unreadTextView.setWidth((int)(20.0f * density));
            unreadTextView.setText(String.valueOf(msg.unreadCount));
            unreadTextView.setVisibility(View.VISIBLE);
        } else {
            unreadTextView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Builds the dialog without showing it. The title is the name, or the uin when the name is
     * empty, and item choices from short_cut_items go to ShortcutDialogListener with this adapter
     * and the uin.
     */
    public final AlertDialog createActionDialog(final String name, final String uin) {
        String title = (name == null || "".equals(name)) ? uin : name;
        return new AlertDialog.Builder(this.context).setTitle(title).setItems(R.array.short_cut_items, new ShortcutDialogListener(this, uin)).create();
    }

    /**
     * Sends a launcher install-shortcut broadcast whose target intent opens ChatActivity for the
     * current account and this uin, with type 0. A blank name falls back to the uin for both the
     * extra and the shortcut label.
     */
    public void createShortcut(String uin, String displayName) {
        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.setClassName(this.context, ChatActivity.class.getName());
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        launchIntent.putExtra("account", this.appInterface.account);
        launchIntent.putExtra("uin", uin);
        if (displayName == null || displayName.trim().length() == 0) {
            displayName = uin;
        }

        launchIntent.putExtra("uin name", displayName);
        launchIntent.putExtra("uin type", 0);
        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", displayName);
        
        Drawable face = this.appInterface.getFaceDrawable(0, uin, false, false);
        // The face drawable must be a BitmapDrawable, otherwise this cast throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) face).getBitmap();
        
        float density = (float) this.context.getResources().getDisplayMetrics().density;

        // Bitmaps narrower than 48 dp are scaled to a 48 dp square, and wider ones pass unchanged;
        // for example, at density 1.5 the target is 72 px.
        int dsize = (int) (48.0f * density);
        if (bitmap.getWidth() < dsize) {
            bitmap = Bitmap.createScaledBitmap(bitmap, dsize, dsize, false);
        }

        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        this.context.sendBroadcast(shortcutIntent);
    }
}
