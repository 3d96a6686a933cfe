/*
 * Sends chat messages from this screen and keeps the recent-emoticon history up to date. Text is
 * converted to face codes and split into numbered pieces, and each piece goes to the handler call
 * that matches chatType. Market emoticons are throttled, given a sequence number and sent as a
 * MarkFaceMessage. Image and recorded-file sends become stored message records. Recent-emoticon
 * rows in the RecentEmotionData table are updated from text sends on a background thread under
 * emoticonLock, and from market-face sends directly. Text, market-face and file-record sends all
 * draw on the global MobileQQService.seq counter, while resends reuse the old record's msgseq.
 */
package com.tencent.mobileqq.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.biz.pubaccount.PublicAccountBrowser;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.CheckPttListener;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.MessageObserver;
import com.tencent.mobileqq.app.SVIPHandler;
import com.tencent.mobileqq.bubble.ChatXListView;
import com.tencent.mobileqq.chat.SecretFileContents;
import com.tencent.mobileqq.data.Emoticon;
import com.tencent.mobileqq.data.EmoticonPackage;
import com.tencent.mobileqq.data.MarkFaceMessage;
import com.tencent.mobileqq.data.MarketFaceMessageRecord;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.data.RecentEmotionData;
import com.tencent.mobileqq.emosm.EmosmUtils;
import com.tencent.mobileqq.emoticonview.ArtTextEmoticonInfo;
import com.tencent.mobileqq.emoticonview.EmojiEmoticonInfo;
import com.tencent.mobileqq.emoticonview.EmoticonMainPanel;
import com.tencent.mobileqq.model.EmoticonManager;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.persistence.EntityTransaction;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.service.MobileQQService;
import com.tencent.mobileqq.service.message.EmoWindow;
import com.tencent.mobileqq.service.message.MessageCache;
import com.tencent.mobileqq.transfile.TransfileUtile;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.QQRecorder;
import com.tencent.mobileqq.utils.httputils.PkgTools;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.OnSizeChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Random;

/**
 * Implements the click, touch, guide-close, voice-check, icon, image, size-change and Observer
 * interfaces itself, so one instance can be handed to any of those callers.
 */
public class ChatActivity extends IphoneTitleBarActivity
		implements View.OnClickListener, View.OnTouchListener, GuideDialog.GuideCloseListener, CheckPttListener, IIconListener, IImageListener, OnSizeChangeListener, Observer
{

	/**
	 * Static, so the sheet outlives a single activity instance; showVideoActionSheet compares its
	 * context with the caller's to decide whether to rebuild it.
	 */
	static ActionSheet videoActionSheet;

    /**
     * Cap on stored recent emoticons, shared by the text and market-face paths.
     */
    private static final int RECENT_EMO_LIMIT = 24;
	/**
	 * Chat kind code that picks the send path in dispatchMessage and sendMarketEmoticon; the
	 * values handled include 0, 1, 1000, 1001, 1003 to 1006, 1008, 1009 and 3000, and any other
	 * value sends no text.
	 */
	public int chatType;
	/**
	 * Recipient identifier for every send; for chat type 1006 it is also passed as the phone
	 * number.
	 */
	public String friendUin;
	String peerName;
	protected MessageObserver messageObserver;
	ImageButton emoticonButton;
	String extraUin;
	FrameLayout emoticonContainer;
	volatile byte stateByte;
	EmoticonMainPanel emoticonPanel;
	QQRecorder recorder;
	private View panelView;
	View contentView;
	Button sendButton;
	EditText inputEditText;
	ImageButton switchButton;
	ChatXListView chatListView;
	private Dialog cancelDialog;
	Dialog confirmDialog;
	ClipDrawable clipDrawable;
	Dialog progressDialog2;
	Dialog loadingDialog2;
	/**
	 * Sent as the routing uin for chat types 1000 and 1004, and recorded as the sender of their
	 * file records.
	 */
	String troopUin;
	/**
	 * Art-text emoticons picked since the last text send; addRecentEmoticons reads this list and
	 * then clears it.
	 */
	private List<ArtTextEmoticonInfo> artEmoticonList = new ArrayList<ArtTextEmoticonInfo>();
	/**
	 * Monitor for addRecentEmoticons; it must be non-null before a text message is sent, because
	 * synchronizing on null throws.
	 */
	Object emoticonLock;
	long pendingTime;
	int inputMode;
	private int chatFlags;
	private int fontSize;
	private int anchorOffset;
	private ViewGroup inputContainer;
	long lastActionTime;
	int pageIndex;

	volatile long lastActiveTime2;
	/**
	 * Together with lastEmoticonId, records the last market emoticon that passed the throttle in
	 * sendMarketEmoticon.
	 */
	long lastEmoticonSendTime;
	String lastEmoticonId;
	boolean isBusy;
	/**
	 * Set to true after a text send passes the empty and length checks.
	 */
	boolean hasSentMessage;
	/**
	 * Message queue shared by the recording flow: startRecord2 empties it, and stopRecord2 checks
	 * it for message 3 and then empties it as well.
	 */
	Handler handler;
	/**
	 * Runs SecretFileContents.scanDeletedSecretFile on a plain background thread, so the caller
	 * does not wait for the scan.
	 */
	private void scanDeletedSecretFiles()
    {
        // The flag is static, so the scan runs at most once per process; it is set right after the
        // thread starts, not when the scan finishes.
        if (!SecretFileContents.HAD_SCAN_DELETE_FILE)
        {
            new Thread() {

                @Override
                public void run()
                {
                    SecretFileContents.scanDeletedSecretFile();
                }

            }.start();
            SecretFileContents.HAD_SCAN_DELETE_FILE = true;
        }
    }
    /**
     * Sets up a voice recording: clears pending handler work, stops playback, shows panelView in a
     * new dialog and then starts the recorder. The dialog's touch listener is what ends the
     * recording through stopRecord2 when the finger is lifted.
     */
    private void startRecord2() {
        Handler handler = this.handler;
        if (handler != null) {
            // A pending 1002 is reported as standby first, since clearing the queue below would
            // otherwise drop it without any status change.
            if (handler.hasMessages(1002)) {
                handler.removeMessages(1002);
                onRecordStatusChanged(RecordStatus.standby, null, -1L);
            }
            // A null token removes every pending callback and message, so nothing queued by an
            // earlier recording runs during this one.
            handler.removeCallbacksAndMessages(null);
        }
        // Called with false here and with true in stopRecord2, so the two calls bracket the
        // recording.
        lockOrientation(false);
        stopPlayback();

        // remove the panelView from any parent.
        if (panelView != null &&  panelView.getParent() != null) {
            ((ViewGroup)panelView.getParent()).removeView(panelView);
        }
        
        if(panelView == null) {
            // Inflated once and reused across recordings, along with its progress drawable.
            panelView = this.getLayoutInflater().inflate(2130903074, null);
            // The record_progress view's background must be a ClipDrawable, or this cast throws.
            ClipDrawable cd = (ClipDrawable) panelView.findViewById(R.id.record_progress).getBackground();
            clipDrawable = cd;
        }
        // A new dialog is built for each recording; the reused panelView was detached above
        // because an Android view can have only one parent.
        cancelDialog = new Dialog(this, 2131558734);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        cancelDialog.setContentView(panelView, params);
        cancelDialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Releasing the touch anywhere on the dialog ends recording; false lets the event
                // continue.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecord2();
                    return false;
                } 
                return false;
            }

        });
        cancelDialog.show();
        // Level runs 0..10000, so 5000 shows the clip half filled.
        clipDrawable.setLevel(5000);
        if (QLog.isColorLevel()) {
            QLog.d("ChatActivity", 2, "startRecord() is called");
        }
        // The recorder starts only once the dialog is showing, so the release gesture can be
        // caught.
        startAudioRecord2();
    }

    /**
     * Ends the recording UI and hands off to scheduleRecordFinish, which runs after the queue has
     * been emptied.
     */
    void stopRecord2(){
        // Acts only while the recorder runs and no message 3 is queued, so repeated calls after
        // the first are ignored.
        if (recorder != null && !recorder.isStopped() && !handler.hasMessages(3)){
            Handler handler = this.handler;
            handler.removeCallbacksAndMessages(null);
            if (panelView != null && panelView.getParent() != null) {
                ((ViewGroup)panelView.getParent()).removeView(panelView);
            }
            if (cancelDialog!= null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
                // Cleared so the next recording builds a new dialog.
                cancelDialog = null;
            }
            lockOrientation(true);
            if (QLog.isColorLevel()) {
                QLog.d("ChatActivity", 2, "stopRecord() is called,time is:" + System.currentTimeMillis());
            }

            scheduleRecordFinish();
            return;
        }
    }
    /**
     * Hides the soft keyboard and shows the emoticon panel for the current chat type. It then
     * restores the text input row with the send button hidden and the emoticon container gone, and
     * finally focuses the edit box.
     */
    void switchToVoiceMode() {
        InputMethodManager activeMethod = (InputMethodManager) getSystemService("input_method");
        if (activeMethod.isActive()) {
            activeMethod.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
        emoticonPanel.show(chatType);


        inputContainer.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
        inputEditText.setVisibility(View.VISIBLE);
        updateSendButtons();
        switchButton.setImageResource(2130837569);
        emoticonContainer.setVisibility(View.GONE);
        emoticonButton.setImageResource(2130837582);
        inputEditText.requestFocus();
    }

    /**
     * Opens PublicAccountBrowser on a fixed page, passing the peer's uin, chat type and name as
     * extras.
     */
    final void openZhuaguiGame() {
        Intent intent = new Intent(this, PublicAccountBrowser.class);
        intent.putExtra("url", "http://games.example/zhuagui/game.html");
        intent.putExtra("uin", friendUin);
        intent.putExtra("uin_type", chatType);
        intent.putExtra("uin_name", peerName);
        startActivity(intent);
    }

    /**
     * Stores an image picked by content Uri as a file message record; the id that
     * insertTransFileRecord returns is discarded.
     */
    private void sendImageFromUri(Uri paramUri) {
        // The path is resolved on the calling thread; only the record insert runs in the
        // background.
        final String str = ImageUtil.getRealPathFromContentURI(this, paramUri);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                insertTransFileRecord(str, friendUin);
                return null;
            }

        }.execute(new Void[0]);
    }
    /**
     * Shows a sheet with one labelled button and a cancel button; a sheet that is already showing
     * is left as it is.
     */
    void showVideoActionSheet(Context paramContext) {
    	// The cached sheet is rebuilt when called with a different context; every button only
    	// dismisses it.
    	if ((videoActionSheet == null) || (!videoActionSheet.getContext().equals(paramContext))) {
        videoActionSheet = ActionSheet.create(paramContext);
        videoActionSheet.addButton(2131495762, 1);
        videoActionSheet.addCancelButton(2131495310);
        videoActionSheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
            @Override
            public void onClick(View view, int which) {
                videoActionSheet.dismiss();
            }
        });
    }
        if (!videoActionSheet.isShowing()) {
            videoActionSheet.show();
        }
	}

    /**
     * Request code 18 tags the result that the map screen returns, and the account is passed as
     * uin.
     */
    void openMapActivity() {
        try {
            // Probes for the Maps library; if the class is missing the exception shows the retry
            // dialog instead of opening the map.
            Class.forName("com.google.android.maps.MapActivity");
            this.startActivityForResult(new Intent(this, QQMapActivity.class).putExtra("uin", app.getAccount()),
                    18);
        }
        catch (Exception ce) {
            this.showRetryDialog();
        }
    }

    /**
     * -1 asks for a fresh sequence, because sendSplitMessage reuses only positive values.
     */
    void sendTextMessage(String s) {
        sendTextInternal(s, -1L);
    }

    /**
     * Queued entries are matched against the next text that is sent, in addRecentEmoticons, and
     * the list is then cleared whether or not they matched.
     */
    public void addArtTextEmoticon(final ArtTextEmoticonInfo info) {
        artEmoticonList.add(info);
    }

    /**
     * The old record is looked up before removal so the resend keeps its msgseq; if it is gone, -1
     * makes sendSplitMessage take a fresh sequence.
     */
    void resendTextMessage(String s, long l) {
        MessageRecord e = this.app.getMessageFacade().getMessage(this.friendUin, this.chatType, l);
        long sendTime = e != null ? e.msgseq : -1L;
        this.app.getMessageProxy().removeMessage(friendUin, chatType, l);
        sendTextInternal(s, sendTime);
    }

    private void sendTextInternal(String s, long msgseq) {
        // Null or empty text sends nothing; text over 3478 chars only shows a toast.
        if (s != null && s.length() != 0) {
            // The limit counts UTF-16 chars, not bytes; the byte-based splitting happens later, in
            // sendSplitMessage.
            if (s != null && s.length() > 3478)
            {
                QQToast.makeText(this, getString(2131493958), 1).showWithOffset(getTitleBarHeight());
            }
            else
            {
                // Symbols are converted before sending so the recent-emoticon scan sees the
                // char-20 face codes.
                final String s2 = EmoWindow.symbol2EmoCode(s);
                // The converted text s2, not the original, is both sent and scanned for recent
                // faces.
                sendSplitMessage(s2, msgseq);
                // The recent-emoticon update runs off the caller's thread because it queries and
                // rewrites the database.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        addRecentEmoticons(s2);
                        return null;
                    }

                }.execute(new Void[0]);
                // Reported once all pieces have been dispatched, whether or not the background
                // recent-emoticon task has finished.
                app.getMessageFacade().onMessageSent(friendUin, chatType);
                hasSentMessage = true;
            }

        }
    }


    /**
     * Collects each distinct face in the text (system faces, emoji and queued art text) into
     * recentList in text order. Then, in one transaction, it deletes stored rows that match, trims
     * the oldest rows to the limit and persists the new entries with increasing emoId.
     */
    void addRecentEmoticons(String s) {
        // Runs on an AsyncTask thread; the lock keeps updates of the recent table from overlapping
        // across sends.
        if (s != null) synchronized (this.emoticonLock) {
            int i = 0x0;
            int j = s.length();
            EntityManager en = this.app.getEntityManagerFactory().createEntityManager();
            // recentList holds the entries in first-seen order, and recentKeys holds their keys
            // for the duplicate checks.
            List recentList = new ArrayList();
            List recentKeys = new ArrayList();
            i = 0x0;

            while (i < j) {
                int ch = (int) s.charAt(i);
                Integer emojiIndex;
                String key;
                // '\u0014' marks a system face; its index follows in the next char
                if (ch == 20) {
                    ch = (int) s.charAt(i + 1);
                    // Only indexes inside the transfer table count; otherwise just the marker is
                    // skipped, and the next char is scanned as ordinary text.
                    if (ch < EmoWindow.TransferTab_idx2code.length) {
                        i = i + 1;
                        RecentEmotionData reD = new RecentEmotionData();
                        this.fillRecentEmotionWithId(reD, this.app.getCurrentUin(), 0, 0, ch, null);
                        key = new StringBuilder().append("0,").append(ch).toString();
                        // Keys are "type,index" (0 system face, 4 emoji, 6 art text), so a face
                        // repeated in one message is recorded once.
                        if (!recentKeys.contains(key)) {
                            recentList.add(reD);
                            recentKeys.add(key);
                        }
                    }
                } else {
                    // codePointAt joins a surrogate pair into one value, so emoji outside the
                    // basic plane are looked up whole.
                    ch = (int) s.codePointAt(i);
                    emojiIndex = EmojiEmoticonInfo.emojiMap.get(ch);
                    if (emojiIndex != null) {
                        // A code point above 0xFFFF spans a surrogate pair, so the low surrogate
                        // is skipped here along with the usual step at the end of the loop.
                        if (ch > 0xFFFF) {
                            i = i + 1;
                        }

                        RecentEmotionData reD = new RecentEmotionData();
                        this.fillRecentEmotionWithId(reD, this.app.getCurrentUin(), 0, 0x4, emojiIndex, null);
                        key = new StringBuilder().append("4,").append(emojiIndex).toString();
                        if (!recentKeys.contains(key)) {
                            recentList.add(reD);
                            recentKeys.add(key);
                        }
                    }
                }
                i = i + 1;
            }

            // Art text is matched by substring, so an entry that appears anywhere in the message
            // is counted once.
            Iterator it = artEmoticonList.iterator();
            ArtTextEmoticonInfo artTextEmoticonInfo;
            RecentEmotionData reD;
            while (it.hasNext()) {
                artTextEmoticonInfo = (ArtTextEmoticonInfo) it.next();
                if (s.contains(artTextEmoticonInfo.getText())) {
                    reD = new RecentEmotionData();
                    fillRecentEmotion(reD, app.getCurrentUin(), 6, artTextEmoticonInfo.getEmoIndex());
                    String s1 = "6," + artTextEmoticonInfo.getEmoIndex();
                    if (!recentKeys.contains(s1)) {
                        recentList.add(reD);
                        recentKeys.add(s1);
                    }
                }
            }

            // Art-text entries collected through addArtTextEmoticon count for this one message
            // only.
            artEmoticonList.clear();

            // en was created above and is closed in the finally block below, on every path through
            // the transaction.
            EntityTransaction trans = en.getTransaction();
            try {
                trans.begin();
                int emoNum = 0;
                List <RecentEmotionData> listRecentEmo1 = en.query(RecentEmotionData.class, false, null, null, null, null, null, null);
                if (listRecentEmo1 == null) {
                    listRecentEmo1 = new ArrayList <RecentEmotionData>();
                }

                List listRecentEmo = listRecentEmo1;
                if (listRecentEmo.size() > 0) {
                    // Stored rows whose key matches one of this message's faces are deleted so
                    // they come back as fresh entries; l-- revisits the element that shifted into
                    // the removed slot. emoNum ends as the highest emoId among the rows kept.
                    for (int l = 0x0; l < listRecentEmo.size(); l++) {
                        RecentEmotionData r = (RecentEmotionData) listRecentEmo.get(l);
                        // Stored rows are keyed the same way as recentKeys, so type 5 market-face
                        // rows never match here.
                        if (recentKeys.contains(r.type + "," + r.emoIndex)) {
                            en.remove(r);
                            listRecentEmo.remove(r);
                            l--;
                        } else if (r.emoId > emoNum) {
                            emoNum = r.emoId;
                        }
                    }
                }

                int l = 0x0;
                List newEmoList = new ArrayList();
                i = 0x0;
                // Takes at most RECENT_EMO_LIMIT entries from the end of recentList, newest first;
                // e.g. 30 found faces keep indexes 29 down to 6, and l becomes 24.
                while (i < RECENT_EMO_LIMIT) {
                    int k = recentList.size() - 1 - i;
                    if (k >= 0) {
                        newEmoList.add(recentList.get(k));
                        l++;
                    }
                    i = i + 1;
                }

                // drop the oldest stored entries beyond the limit
                l = l + listRecentEmo.size() - RECENT_EMO_LIMIT;
                // l is how many stored rows must go so stored plus new stays within the limit;
                // e.g. 10 new and 20 kept gives l = 6, so the first 6 rows in query order are
                // removed. They are only removed from the store, not from listRecentEmo.
                if (l > 0) {
                    for (int k = 0x0; k < listRecentEmo.size(); k++) {
                        if (k < l) {
                            RecentEmotionData r1 = (RecentEmotionData) listRecentEmo.get(k);
                            en.remove(r1);
                        }
                    }
                }

                // Persisting from the end gives the face that appears last in the text the largest
                // emoId, continuing after the highest kept id.
                for (i = newEmoList.size() - 1; i >= 0; i--) {
                    RecentEmotionData r2 = (RecentEmotionData) newEmoList.get(i);
                    // For example, a highest kept id of 7 and three new entries give ids 8, 9 and
                    // 10.
                    emoNum = emoNum + 1;
                    r2.emoId = emoNum;
                    en.persist(r2);
                }

                // Nothing is committed if an earlier step throws; the exception goes to the catch,
                // which skips the commit.
                trans.commit();

            } catch (Exception e) {
                if (QLog.isColorLevel()) {
                    QLog.e("ChatActivity", 2, "add Recent Emoticon error", e);
                }
            } finally{
                // Runs on success and failure alike; errors are only logged, so the caller never
                // learns the update failed.
                trans.end();
                en.close();
            }

        }
    }

    /**
     * Sends one piece of a message through dispatchMessage, then calls notifyRecordReady, so that
     * call runs once for every piece.
     */
    private void sendMessageSegment(String message, long seq, int msgFlag, boolean isSeparated, byte total, byte num, short msgSeq, int msgRand) {
        if (chatListView != null) {
            chatListView.setTranscriptMode(0);
        }
        // Without network the message is dispatched with save false and shmid 0; with network,
        // save true and shmid 96000.
        if (!NetworkUtil.isNetSupport(BaseApplication.getContext())) {
            dispatchMessage(friendUin, chatType, message, false, true, seq, 0L, msgFlag, isSeparated, total, num, msgSeq, msgRand);
        } else {
            dispatchMessage(friendUin, chatType, message, true, true, seq, 96000L, msgFlag, isSeparated, total, num, msgSeq, msgRand);
        }
        notifyRecordReady();
    }

    /**
     * A positive seq reuses the sequence of a message being resent; otherwise numbering continues
     * from the global MobileQQService.seq.
     */
    private void sendSplitMessage(String message, long seq) {
        long curSeq;
        if (seq > 0) {
            curSeq = seq;
        } else {
            curSeq = MobileQQService.seq;
        }
        ArrayList<String> list = com.tencent.mobileqq.util.Utils.separateMsgByByte(message, 560, 20);
        // A single piece means the message is not split: isSeparated stays false and msgSeq stays
        // 0.
        boolean isSeparated = list.size() > 1;
        short msgSeq = 0;
        int msgRand = Math.abs(new Random().nextInt());
        if (isSeparated) {
            // All pieces share one split id taken from the low byte of the first sequence; the
            // cast to byte makes 128..255 negative, e.g. 200 becomes -56.
            msgSeq = (short) (byte) (curSeq & 0xFF);
        }
        // Each piece gets the next sequence number, and all pieces carry the same total, msgSeq
        // and msgRand.
        for (int i = 0; i < list.size(); i++) {
            // The index i starts at 0, so a three-piece message sends num 0, 1 and 2, each with
            // total 3.
            sendMessageSegment((String) list.get(i), curSeq, 1000, isSeparated, (byte) list.size(), (byte) i, msgSeq,
                    msgRand);
            curSeq++;
        }

        // The global counter moves only for fresh sends; e.g. seq 100 split into 3 pieces uses
        // 100..102 and leaves MobileQQService.seq at 103. A resend leaves it unchanged.
        MobileQQService.seq = (int) (seq > 0 ? MobileQQService.seq : curSeq);
    }


    /**
     * Builds a sent, already-read file message record for sendPath and adds it through the message
     * proxy, returning the id that addMessage gives back. VIP info is applied before the add, so
     * it is stored with the record.
     */
    final long insertTransFileRecord(String sendPath, String sendUin)
    {
    	long msgId = 0;
        // A null path stores nothing and returns 0.
        if (sendPath != null) {
            String str = TransfileUtile.makeTransFileProtocolData(sendPath, 0L, 1, true);
            MessageRecord record = new MessageRecord();
            record.selfuin = app.getCurrentUin();
            record.frienduin = sendUin;
            // Temporary chats of types 1000 and 1004 record troopUin as sender.
            if (chatType == 1000 || chatType == 1004) {
                record.senderuin = troopUin;
            } else {
                record.senderuin = app.getCurrentUin();
            }
            record.msg = str;
            record.msgtype = -2000;
            record.isread = true;
            record.issend = 1;
            record.istroop = chatType;
            ((SVIPHandler) app.getBusinessHandler(14)).applyVipInfo(record);
            msgId = app.getMessageProxy().addMessage(record, app.getCurrentUin());
        }

        return msgId;
    }

    /**
     * Works like insertTransFileRecord, but for a forwarded image: the protocol string carries
     * uuid, md5, size and width, the type is -20000, and the sender is always the current user
     * whatever the chat type.
     */
    private long insertForwardImageRecord(String origPath, String uin, String uuid, String md5, long fileSize, int width)
    {
    	long msgid = 0;
        if (origPath != null) {
            String s = TransfileUtile.makeTransFileProtocolDataForForwardImage(origPath, uuid, md5, fileSize, width);
            MessageRecord record = new MessageRecord();
            record.selfuin = app.getCurrentUin();
            record.frienduin = uin;
            record.senderuin = app.getCurrentUin();
            record.msg = s;
            record.msgtype = -20000;
            record.isread = true;
            record.issend = 1;
            record.istroop = chatType;
            ((SVIPHandler) app.getBusinessHandler(14)).applyVipInfo(record);
            msgid = app.getMessageProxy().addMessage(record, app.getCurrentUin());
        }
        return msgid;
    }
    
    /**
     * Same pattern as resendTextMessage: a missing record yields -1, which sendMarketEmoticon
     * replaces with a new sequence.
     */
    void sendEmoticon(Emoticon emo, long sendMsgTime) {
        MessageRecord record = this.app.getMessageFacade().getMessage(friendUin, chatType, sendMsgTime);
        long sendTime = record != null ? record.msgseq : -1L;
        this.app.getMessageProxy().removeMessage(friendUin, chatType, sendMsgTime);
        sendMarketEmoticon(emo, sendTime);
    }

    /**
     * Checks the emoticon and its key, throttles repeat sends, assigns a sequence and looks up the
     * package. It then sends a MarkFaceMessage by chat type and records the emoticon as recent.
     */
    public void sendMarketEmoticon(Emoticon emo, long msgseq) {
        if (emo == null) {
            Toast.makeText(this, "emoticon is null.", 0).show();
        } else if (!emo.hasEncryptKey()) {
            Toast.makeText(this, "emoticon Encrypt Key is null.", 0).show();
        } else {
            long sendTime = System.currentTimeMillis();
            // For example, with the last send at t=0, the same eId at 800 ms is dropped and a
            // different eId at 400 ms goes through; a null eId always uses the 300 ms window.
            String sid = emo.eId;
            // throttle: 1s between sends of the same emoticon, 300ms otherwise
            if (sid == null || !sid.equals(lastEmoticonId) ? sendTime - lastEmoticonSendTime < 300 : sendTime - lastEmoticonSendTime < 1000) {
                return;
            }
            // The throttle window starts even if the package lookup below fails and nothing is
            // sent.
            lastEmoticonSendTime = sendTime;
            lastEmoticonId = sid;
            // -1 marks a fresh send, which takes the global sequence and advances it by one; text
            // sends instead advance it by the number of pieces.
            if (msgseq == -1) {
                msgseq = MobileQQService.seq;
                MobileQQService.seq++;
            }
            EmoticonManager emm = (EmoticonManager) this.app.getManager("EMOTICON_MANAGER");
            // A missing package also leaves the sequence number taken above unused.
            EmoticonPackage ep = emm.findPackageById(emo.epId);
            if (ep != null) {
                MarkFaceMessage faceMsg = new MarkFaceMessage();
                faceMsg.cSubType = ep.type;
                faceMsg.sbufID =EmosmUtils.toByteFromHex(emo.eId);
                // Integer.valueOf throws NumberFormatException for a non-numeric epId, before
                // anything is sent.
                faceMsg.dwTabID = Integer.valueOf(emo.epId);
                faceMsg.sbfKey = emo.encryptKey.getBytes();
                MarketFaceMessageRecord faceMessage = new MarketFaceMessageRecord();
                faceMessage.mMarkFaceMessage = faceMsg;
                faceMessage.msgseq = msgseq;
                // mediaType is set only for sound emoticons; all others keep the MarkFaceMessage
                // default.
                if (emo.isSound) {
                    faceMsg.mediaType = 1;
                }
                // Chat types other than 0, 1 and 3000 send nothing, yet the record-ready notice
                // and recent-list update below still run. Discussions take the record wrapper, the
                // others the bare face message.
                switch (chatType) {
                    case 0:
                        app.getMessageHandler().sendFriendMarketFace(friendUin, faceMsg, "[" + emo.name + "]", msgseq, messageObserver);
                        break;
                    case 1:
                        app.getMessageHandler().sendGroupMarketFace(friendUin, faceMsg, "[" + emo.name + "]", msgseq, messageObserver);
                        break;
                    case 3000:
                        app.getMessageHandler().sendDiscussionMarketFace(friendUin, faceMessage, "[" + emo.name + "]", msgseq, messageObserver);
                        break;
                }
                notifyRecordReady();
                addRecentEmoticon(emo);
            }
        }
    }

    /**
     * Moves a market emoticon to the end of the stored recent list and returns false if any step
     * throws. It runs on the thread that called sendMarketEmoticon, without emoticonLock or a
     * transaction.
     */
    private boolean addRecentEmoticon(Emoticon emo)
    {
        try {
            EntityManager eM = this.app.getEntityManagerFactory().createEntityManager();
            // A non-numeric epId throws here; the catch turns it into a false result.
            int epid = Integer.valueOf(emo.epId);
            String eid = emo.eId;
            List listRecentEmo = eM.query(RecentEmotionData.class, false, null, null, null, null, null, null);
            if (listRecentEmo != null && listRecentEmo.size() != 0) {
                // Type 5 entries match on package id and emoticon id; an existing match is removed
                // so the emoticon moves to the end.
                int index = indexOfEmotion(listRecentEmo, 5, epid, eid);
                if (index >= 0) {
                    RecentEmotionData r = (RecentEmotionData) listRecentEmo.get(index);
                    listRecentEmo.remove(r);
                    eM.remove(r);
                }
                int maxNum = listRecentEmo.size();
                // Only a list of exactly RECENT_EMO_LIMIT rows is shifted; after a duplicate is
                // removed the size is one less, so a new row is added instead.
                if (maxNum == RECENT_EMO_LIMIT) {
                    // list is full: shift entries down and put the new one in the last slot
                    maxNum--;
                    // Rows keep their emoId and uin; only type, index and path slide down one
                    // slot, and the freed last slot takes the new emoticon.
                    for (int i = 0; i < maxNum; i++) {
                        RecentEmotionData r2 = (RecentEmotionData) listRecentEmo.get(i);
                        r2.type = ((RecentEmotionData) listRecentEmo.get(i + 1)).type;
                        r2.emoIndex = ((RecentEmotionData) listRecentEmo.get(i + 1)).emoIndex;
                        r2.emoPath = ((RecentEmotionData) listRecentEmo.get(i + 1)).emoPath;
                        eM.update(r2);
                    }
                    // With 24 rows, maxNum is now 23, so the last row, index 23, keeps its id and
                    // uin and takes the new emoticon.
                    RecentEmotionData r3 = (RecentEmotionData) listRecentEmo.get(maxNum);
                    fillRecentEmotionWithId(r3, r3.uin, r3.emoId, 5, epid, eid);
                    eM.update(r3);
                } else {
                    RecentEmotionData r4 = new RecentEmotionData();
                    // A new row's emoId is the current list size, e.g. 5 stored rows give id 5.
                    fillRecentEmotionWithId(r4, this.app.getCurrentUin(), maxNum, 5, epid, eid);
                    eM.persistOrReplace(r4);
                }
            } else {
                // An empty or missing table starts the list with emoId 0.
                RecentEmotionData r5 = new RecentEmotionData();
                fillRecentEmotionWithId(r5, this.app.getCurrentUin(), 0, 5, epid, eid);
                eM.persist(r5);
            }
            eM.close();
            return true;
        } catch (Exception e) {
            if (QLog.isColorLevel()) {
                QLog.e("ChatActivity", 2, e.getMessage());
            }
            return false;
        }
    }

    /**
     * Opens AddFriendLogicActivity with type 3 and source 3006, along with the value that
     * setLastActivityName returns.
     */
    public void openAddFriend() {
        // Only mobile-contact chats (1006) act; friendUin is passed as the phone number and uin is
        // empty.
        if (chatType == 1006) {
            Intent intent = new Intent(this, AddFriendLogicActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("source_id", 3006);
            intent.putExtra("param_last_activity_name", setLastActivityName());
            intent.putExtra("uin", "");
            intent.putExtra("friend_mobile_number", friendUin);
            intent.putExtra("friend_mobile_name", peerName);
            startActivity(intent);
        } 
    }
	/**
	 * Sends one text piece through the handler method for chatType, passing only the arguments
	 * that method takes.
	 */
	private void dispatchMessage(String friendUin, int chatType, String msgText, boolean save, boolean sendOnServerOnly,
			long msgSeq, long shmid, int msgFlag, boolean isSeparatedMsg, byte msgTotalNum, byte msgNum, short msgSeqNum,
			int msgRandNum)
	{
		// Unlisted chat types send nothing. Nearby chats (1001, 1003) ignore sequence and split
		// data and stamp each piece with its own time; 1005 and 1008 drop the split data; 1000 and
		// 1004 route through troopUin and omit msgRandNum.
		switch (chatType)
		{
		case 0:
			app.getMessageHandler().sendFriendText(friendUin, msgText, msgSeq, msgFlag, isSeparatedMsg, msgTotalNum, msgNum, msgSeqNum, msgRandNum);
			break;
		case 1:
			app.getMessageHandler().sendGroupText(friendUin, msgText, msgSeq, msgFlag, isSeparatedMsg, msgTotalNum, msgNum, msgSeqNum, msgRandNum);
			break;
		case 1000:
			app.getMessageHandler().sendTroopTempText(friendUin, troopUin, msgText, msgSeq, msgFlag, isSeparatedMsg, msgTotalNum, msgNum, msgSeqNum);
			break;
		case 1001:
		case 1003:
			// Each piece is stamped with its own current time and sent with the fixed byte 1 and
			// the nearby signature.
			long nearbyTime = System.currentTimeMillis();
			app.getMessageHandler().sendNearbyText(friendUin, msgText, (byte) 1, app.getNearbySignature(), nearbyTime);
			break;
		case 1004:
			app.getMessageHandler().sendDiscussionTempText(friendUin, troopUin, msgText, msgSeq, msgFlag, isSeparatedMsg, msgTotalNum, msgNum, msgSeqNum);
			break;
		case 1005:
			app.getMessageHandler().sendTempSessionText(friendUin, msgText, msgSeq, msgFlag);
			break;
		case 1006:
			// friendUin is passed twice here, with extraUin between the two, and the current time
			// stands in for any sequence.
			long time = System.currentTimeMillis();
			app.getMessageHandler().sendMobileContactText(friendUin, extraUin, friendUin, msgText, time, msgFlag);
			break;
		case 1008:
			app.getMessageHandler().sendServiceAccountText(friendUin, msgText, msgSeq, msgFlag);
			break;
		case 1009:
			// Chat type 1009 gets the same full split data as friend and group chats.
			app.getMessageHandler().sendTempChatText(friendUin, msgText, msgSeq, msgFlag, isSeparatedMsg, msgTotalNum, msgNum, msgSeqNum, msgRandNum);
			break;
		case 3000:
			// Discussions omit msgFlag but keep the split data and msgRandNum.
			app.getMessageHandler().sendDiscussionText(friendUin, msgText, msgSeq, isSeparatedMsg, msgTotalNum, msgNum, msgSeqNum, msgRandNum);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds and stores a record with protocol kind 2 (the same kind updatePttRecordMessage
	 * rewrites) for localPath, stamped with the message cache's time, and returns it; a null path
	 * returns null.
	 */
	private MessageRecord createTransFileRecord(String localPath, String uin, int fromFaceMenu)
	{
        MessageRecord record = null;
        if (localPath != null) {
            byte bs[] = new byte[3];
            PkgTools.intToAscString(localPath.length(), bs, 0, 3, "utf-8");
            String protocol = TransfileUtile.makeTransFileProtocolData(localPath, fromFaceMenu, 2, false);
            if (record == null) {
                record = new MessageRecord();
            }
            record.selfuin = this.app.getCurrentUin();
            record.frienduin = uin;
            record.senderuin = this.app.getCurrentUin();
            record.msg = protocol;
            record.msgtype = -2002;
            record.isread = true;
            record.time = MessageCache.getMessageCorrectTime();
            record.issend = 1;
            record.istroop = chatType;
            // Takes the current global sequence and advances it for the next message.
            record.msgseq = MobileQQService.seq++;
            ((SVIPHandler) app.getBusinessHandler(14)).applyVipInfo(record);
            app.getMessageProxy().addMessage(record, app.getCurrentUin());
        }
        return record;
    }

    /**
     * Replaces the stored message text of the record with this uniseq by a protocol string rebuilt
     * from path and busiType.
     */
    private void updatePttRecordMessage(String path , int busiType ,long uniseq) {
        // -1 means no record exists to update.
        if (uniseq != -1) {
            String tempId = TransfileUtile.makeTransFileProtocolData(path, busiType, 2, false);
            if (QLog.isColorLevel()) {
                QLog.d("QQRecorder", 2, "updatePttRecordMessage protocolStr = " + tempId);
            }
            this.app.getMessageProxy().updateMessageContent(friendUin,chatType, uniseq, tempId);
        }
    }

	/**
	 * Both buttons only dismiss the dialog; nothing is retried here.
	 */
	private void showRetryDialog() 
	{ 
		DialogUtil.createCustomDialog(this, 230, null, getString(2131495887), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		},
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		 } ).show();
	}
}
