/*
 * Serves a chat screen that sends, resends and forwards messages, pictures, voice recordings and
 * secret files, and keeps the rows on screen up to date. Most operations read the shared fields
 * friendUin, chatType and troopUin to pick the target conversation, then route by chatType: 3000
 * is a discussion, 1 is a group, and others are treated as C2C. Picture retries work on
 * forwardHolder, which must be set before reuploadPhoto or retryForward runs, and they signal
 * completion through waitLock. Row-level helpers search only the views currently attached to
 * chatListView, matching each row's ViewHolder tag by sender, uniseq or uin.
 */
package com.tencent.mobileqq.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.biz.ui.CustomMenuBar;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.app.CheckPttListener;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.MessageObserver;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.SVIPHandler;
import com.tencent.mobileqq.bubble.ChatXListView;
import com.tencent.mobileqq.chat.ChatUtils;
import com.tencent.mobileqq.chat.SecretFileContents;
import com.tencent.mobileqq.data.FunnyFaceMessage;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.data.SecretFileInfo;
import com.tencent.mobileqq.emoticonview.EmoticonMainPanel;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.service.MobileQQService;
import com.tencent.mobileqq.service.message.MessageCache;
import com.tencent.mobileqq.streamtransfile.StreamDataManager;
import com.tencent.mobileqq.structmsg.AbsStructMsg;
import com.tencent.mobileqq.structmsg.StructMsgFactory;
import com.tencent.mobileqq.transfile.BaseTransProcessor;
import com.tencent.mobileqq.transfile.DrawableFowardProcessor;
import com.tencent.mobileqq.transfile.PicFowardDbRecordData;
import com.tencent.mobileqq.transfile.TranDbRecord;
import com.tencent.mobileqq.transfile.TransfileUtile;
import com.tencent.mobileqq.transfile.URLDrawableHelper;
import com.tencent.mobileqq.util.FaceDrawable;
import com.tencent.mobileqq.utils.ActionMsgUtil;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.MsgUtils;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.ShareMsgHelper;
import com.tencent.mobileqq.utils.httputils.IHttpCommunicatorListener;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.open.adapter.OpenAppClient;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheetHelper;
import com.tencent.widget.BubblePopupWindow;
import com.tencent.widget.OnSizeChangeListener;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Observer;

/**
 * The activity listens for clicks, touches, guide closing, voice checks, icon and image loading,
 * size changes and Observer updates. The chat identity lives in friendUin, chatType and troopUin,
 * and the message and transfer helpers read those fields instead of taking them as arguments.
 */
public class ChatActivity extends IphoneTitleBarActivity implements View.OnClickListener, View.OnTouchListener,GuideDialog.GuideCloseListener, CheckPttListener , IIconListener ,IImageListener,OnSizeChangeListener,Observer
{
     /**
      * The list of chat rows. Each attached child view carries a ChatAdapter.ViewHolder as its
      * tag, which the row-scanning methods below rely on.
      */
     ChatXListView chatListView;
    /**
     * Popup shown over the chat. onSizeChanged dismisses it when it is showing.
     */
    BubblePopupWindow bubblePopupWindow;
    public String friendUin;
    ChatAdapter chatAdapter;
    String peerName;
    /**
     * Shared by every instance because it is static. onAppShareClick copies these values into the
     * bundle it hands to the app-share click handler.
     */
    public static String qbCurrentOpenID = null;
    public static String qbCurrentToken = null;
    /**
     * Conversation kind that selects the send path. Values used here include 0, 1, 1000, 1001,
     * 1004, 3000 and other one-to-one types listed in findLastIncomingRecord.
     */
    public int chatType;
    ImageView emoticonIcon;
    ImageButton switchButton;
    FrameLayout bottomFrame;
    URLDrawable imageThumbDrawable;
    CustomMenuBar menuBar;
    TextView backTextView;
    EmoticonMainPanel emoticonPanel;
    /**
     * When true, handleBack first brings MainActivity to the front on its first tab.
     */
    private boolean isBackToRoot;
    Dialog progressDialog2;
    
    private Button button;
    private ViewGroup inputContainer;
    
    
    private PowerManager.WakeLock wakeLock;
    /**
     * Volatile so a thread waiting on waitLock sees the value written by notifyRecordReady without
     * further locking.
     */
    volatile byte recordState;
    protected MessageObserver messageObserver;
    int pageIndex;
    /**
     * The row being retried or forwarded. reuploadPhoto, retryForward and
     * buildRetryForwardDrawable read it without a null check, so it must be assigned before they
     * are called.
     */
    ChatAdapter.ViewHolder forwardHolder;
    long pendingTime;
    volatile long lastActiveTime2;
    long lastActiveTime;
    String troopUin;
    /**
     * Monitor object for notifyRecordReady. It must be non-null before that method runs, or
     * synchronized throws NullPointerException.
     */
    byte[] waitLock;
    private Toast toast;
    /**
     * Maps panel codes to panels. Code 4 is LOCATION and 5 is PAINT. Any other code, including
     * negative ones, gives NONE.
     */
    private PanelEnum getPanelEnum(int panel)
    {
        switch(panel)
        {
            case 0:
                return PanelEnum.EMO;
            case 1:
                return PanelEnum.PHOTO;
            case 2:
                return PanelEnum.CAMERA;
            case 3:
                return PanelEnum.VIDEO;
            // Case order does not matter in a switch, so PAINT coming before LOCATION changes
            // nothing. Each code maps to exactly one value.
            case 5:
                return PanelEnum.PAINT;
            case 4:
                return PanelEnum.LOCATION;
            case 6:
                return PanelEnum.FILE;
            default:
                return PanelEnum.NONE;
        }
    }
    /**
     * Uptime in milliseconds of the last accepted funny-face call. Starting at 0 means the first
     * call is accepted once the device has been up for at least 1000 ms.
     */
    long lastFunnyFaceTime = 0L;
    boolean doodleResult;
    /**
     * Returns null when throttled, so callers must check before sending. Otherwise it returns a
     * new message with its animation enabled and a Bomb attached, whose burst flag matches the
     * chosen text.
     */
    private FunnyFaceMessage buildFunnyFaceMessage()
    {
        // ignore repeated calls within one second
        long curClick = SystemClock.uptimeMillis();
        // Drops a call made within 1000 ms of the last accepted one, and the caller gets null.
        // Only accepted calls move lastFunnyFaceTime, so clicks at 5000, 5800 and 6000 ms give a
        // message, null, then a message. uptimeMillis does not follow wall-clock changes.
        if (curClick - lastFunnyFaceTime < 1000)
        {
            return null;
        }
        lastFunnyFaceTime = curClick;
        
        
        // About one call in four yields a bursting bomb. The message text is chosen to match the
        // same flag.
        boolean isBomb = Math.random() < 0.25;
        FunnyFaceMessage faceMessage = new FunnyFaceMessage();
        // The face id is fixed at 2 for every message built here. Only the text and the burst flag
        // vary.
        faceMessage.faceId = 2;
        if (isBomb)
        {
            faceMessage.msg = getString(2131495521);
        }
        else
        {
            faceMessage.msg = getString(2131495522);
        }
        faceMessage.playAnimation = true;
        
        FunnyFaceMessage.Bomb bomb = new FunnyFaceMessage.Bomb();
        bomb.isBurst = isBomb;
        faceMessage.bomb = bomb;
        return faceMessage;
    }
    
    /**
     * Looks up the stored message and its secret-file info, resets the send state, and restarts
     * the encrypted upload to friendUin. Without network support it shows a toast and returns
     * before touching the message.
     */
    void resendSecretFile(String peerUin, long secMsgBaseId)
    {
        if (QLog.isColorLevel())
        {
            QLog.d(SecretFileContents.TAG, 2, "msgId:"+secMsgBaseId+" resend peerUin:" + peerUin + ",msgId:" + secMsgBaseId);
        }
        
        //网络检查
        if (!NetworkUtil.isNetSupport(BaseApplication.getContext()))
        {
            QQToast.makeText(this, 2131495305, 0).show(getTitleBarHeight());
            return;
        }        
        
        
        //重发
        MessageRecord msg = app.getMessageFacade().getMessage(peerUin, 0, secMsgBaseId);
        SecretFileInfo secretFileInfo = app.getMessageFacade().getSecretFileInfo(msg);
        // When the message has no secret-file info, nothing is resent and the user is not
        // notified.
        if (secretFileInfo != null)
        {
            String secFilePath = secretFileInfo.localpath;
            byte[] encryptKey = secretFileInfo.encryptKey;
            // The send state is reset to 0 before the transfer starts again, using the stored
            // local path and encryption key.
            app.getMessageFacade().updateSendState(friendUin, msg.msgId, 0);
            app.getTransFileController().sendSecretFile(friendUin, secFilePath, msg.msgId, 1024, 10000, encryptKey, msg.extStr);         
        }
    }
       
    
    /**
     * Resends a stored struct message. It checks the network first, shows a toast if the record no
     * longer exists, and otherwise clears unread state before sending through the route for
     * chatType.
     */
    void sendRecordMessage(String peerUin, int istroop, long uniseq)
    {   
         //网络检查
        if (!NetworkUtil.isNetSupport(BaseApplication.getContext()))
        {
            QQToast.makeText(this, 2131495305, 0).show(getTitleBarHeight());
            return;
        }        
        
         MessageRecord msg = app.getMessageFacade().getMessage(peerUin, istroop, uniseq);
         if(msg==null){
             QQToast.makeText(this, 2131496110, 0).show(getTitleBarHeight());
         }else{
	         // The struct message is rebuilt from the record's raw msgData bytes instead of being
	         // reloaded from any cache.
	         AbsStructMsg structMsg = StructMsgFactory.getFromBytes(msg.msgData);
	         
	         // Contacts is told to refresh only when clearing actually removed unread messages.
	         int nUnRead = app.getMessageFacade().clearUnread(peerUin, istroop, uniseq);
	         if (nUnRead > 0)
	         {
	             Handler contactsHandler = app.getHandler(Contacts.class);
	             if (contactsHandler != null)
	             {
	                 // Message 1009 goes to the Contacts handler when one is registered. With no
	                 // handler, the unread change is not announced.
	                 contactsHandler.sendEmptyMessage(1009);
	             }
	         }
	         
	         // 3000 sends to a discussion and 1 to a group; every other chat type goes out as C2C.
	         // Each send takes a fresh value from the shared sequence counter.
	         if(chatType==3000)
	        	 app.getMsgHandler().sendDiscussStructMsg(friendUin, structMsg, MobileQQService.seq++, messageObserver);
	         else if(chatType==1)
	        	 app.getMsgHandler().sendGroupStructMsg(friendUin, structMsg, MobileQQService.seq++, messageObserver);
	         else
	        	 app.getMsgHandler().sendC2CStructMsg(friendUin, structMsg, MobileQQService.seq++, messageObserver); 
         }
         
    }
    
    /**
     * Asks for confirmation before deleting one message. The message is identified by peer, type
     * and uniseq, captured as final so the anonymous listener can use them later.
     */
    private void showMessageActionSheet(final String peerUin,
            final int msgType, final long uniseq, final boolean isSelfMsg) {
        final ActionSheet actionSheet = (ActionSheet) ActionSheetHelper
                .createDialog(this, null);
        actionSheet.setMainTitle(getResources().getString(2131494910));
        actionSheet.addButton(2131495897, 3);
        actionSheet.addCancelButton(2131495310);
        actionSheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
            public void onButtonClick(int paramInt) {
                // Index 0 is the only added button, and choosing it removes the message. Any
                // click, cancel included, closes the sheet.
                if (paramInt == 0) {
                    app.getMessageFacade().removeMessage(peerUin, msgType, uniseq);
                }
                actionSheet.cancel();
            }
        });
        actionSheet.show();
    }
    
    /**
     * Returns the newest message in this chat that was not sent from this device, or null. Group,
     * discussion and other chat types always give null, even when they contain incoming messages.
     */
    MessageRecord findLastIncomingRecord()
    {
        // Only the listed one-to-one chat types are searched. For any other type, or an empty
        // list, the result is null.
        if(chatType==0||chatType==1008||chatType==1000||chatType==1005||chatType==1004||chatType==1006||chatType==1009)
        {
            List<MessageRecord> msgList = app.getConversationFacade().getMessages(friendUin, chatType);
            if (msgList != null && !msgList.isEmpty())
            {
                int size = msgList.size();
                // Scans from newest to oldest, so the first record not sent from this device is
                // the latest incoming one.
                for (int i = size - 1; i >= 0; i--)
                {
                    MessageRecord msgItem = msgList.get(i);
                    if (!MsgUtils.isSendFromLocal(msgItem.issend))
                    {
                        return msgItem;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Image type 2 is requested by default, and type 3 when the picture was sent as a raw photo.
     * The headers carry the account, peer and message context the download needs.
     */
    final URLDrawable buildBigImageDrawable(ChatAdapter.ViewHolder holder, String logTAG)
    {
        int type = 2;//3--raw图
        // A message counts as a mixed share when it is a share-app action message or has type
        // -3001, -30002 or -30003. Only then does it get the is_mixed header.
        boolean mixShareMsg=ActionMsgUtil.isShareAppActionMsg(holder.msgType)||holder.msgType==-3001
                ||holder.msgType==-30002||holder.msgType==-30003;
        if(holder.picRecord!=null&&holder.picRecord.extraFlag==TranDbRecord.PicDbRecord.EXTRA_FLAG_SEND_RAW_PHOTO)
            type=3;
        // The URL combines local and server paths with the chat type, the requested image type,
        // the MD5 hash, the file size and the extra flag. For a raw photo in a group, type becomes
        // 3 and istroop is the group's value.
        URL bigURL = URLDrawableHelper.generateURL(this, holder.localPath, holder.serverPath,holder.istroop,type,holder.picMd5,holder.picFileSize,holder.picExtraFlag);
        if(QLog.isColorLevel())
            QLog.d("foward", 2, logTAG+" generateBigImage bigURL="+bigURL.toString());
        URLDrawable d = URLDrawable.getDrawable(bigURL);
        d.addHeader("my_uin", app.getCurrentAccountUin());
        d.addHeader("peer_uin", holder.friendUin);
        d.addHeader("msg_time", String.valueOf(holder.msgTime));
        d.addHeader("msg_id", String.valueOf(holder.msgId));
        d.addHeader("server_path",holder.serverPath);
        d.addHeader("image_dl_extra_info",URLDrawableHelper.createExtraInfo(holder.istroop,holder.picExtraFlag));
        // The holder's drawableTag is attached so that later callbacks can link the drawable back
        // to its row.
        d.setTag(holder.drawableTag);
        // The "file" header is added only when the local file exists. The "is_mixed" header is
        // added only for share-style message types.
        if(holder.hasLocalFile())
        {
            d.addHeader("file", holder.localPath);
        }
        if(holder.isOtherTerminal())
        {
            // The header value is always "true", since the header is only added when
            // isOtherTerminal returns true.
            d.addHeader("other_terim", String.valueOf(holder.isOtherTerminal()));
        }
        //mark mixed share messages
        if(mixShareMsg)
        {
            d.addHeader("is_mixed", "true");
        }
        return d;
    }
    
    /**
     * build Drawable for retry of forward
     * @param holder
     * @return
     */
    private URLDrawable buildRetryForwardDrawable(ChatAdapter.ViewHolder holder)
    {
        URLDrawable d = null;
        if(holder.picRecord!=null&&holder.picRecord.extraFlag==TranDbRecord.PicDbRecord.EXTRA_FLAG_FOWARD_PHOTO)
        {
            PicFowardDbRecordData fowardDbRecord = (PicFowardDbRecordData)forwardHolder.picRecord.extraData;
            URL bigURL = URLDrawableHelper.generateURL(this, holder.localPath, holder.serverPath,fowardDbRecord.srcUinType,2,holder.picMd5,holder.picFileSize,holder.picExtraFlag);
            if(QLog.isColorLevel())
                QLog.d("foward", 2, "generateRetryForwardImage bigURL="+bigURL.toString());
            d= URLDrawable.getDrawable(bigURL);
            d.addHeader("my_uin", app.getCurrentAccountUin());
            d.addHeader("peer_uin", fowardDbRecord.srcPeerUin);
            d.addHeader("msg_time", String.valueOf(holder.msgTime));
            d.addHeader("msg_id", String.valueOf(fowardDbRecord.srcMsgId));
            d.addHeader("server_path",fowardDbRecord.srcServerPath);
            // The extra info is built from the source uin type rather than the holder's istroop,
            // which keeps it consistent with the URL above.
            d.addHeader("image_dl_extra_info",URLDrawableHelper.createExtraInfo(fowardDbRecord.srcUinType,holder.picExtraFlag));
            d.setTag(holder.drawableTag);
            if(holder.hasLocalFile())
            {
                d.addHeader("file", holder.localPath);
            }
            if(holder.isOtherTerminal())
            {
                d.addHeader("other_terim", String.valueOf(holder.isOtherTerminal()));
            }
        }
        return d;
    }
    
    /**
     * 刷新本页面上所有FaceDrawable对象中的数据
     * @param uin
     */
    public void refreshFaceDrawable(String uin)
    {
        // A null list or uin returns at once. Otherwise every attached row is checked, and rows
        // outside the screen keep their old face until they are bound again.
        if(chatListView==null||uin==null)
            return;
        for (int i = 0; i < chatListView.getChildCount(); i++)
        {
            View v = chatListView.getChildAt(i);
            if(v!=null)
            {
                // Views without a ViewHolder tag, or holders with no sender, are skipped, so
                // header and footer views are not affected.
                ChatAdapter.ViewHolder holder = (ChatAdapter.ViewHolder) v.getTag();
                if ((holder != null) && (holder.senderUin != null)&&uin.equals(holder.senderUin))
                {
                    // For chat types 1000 and 1004 the face is looked up by friendUin rather than
                    // by the sender. Only rows currently attached to the list are updated.
                    String peerUin = (holder.istroop == 1000)||(holder.istroop == 1004) ? holder.friendUin : holder.senderUin;
                    // Type 0 is passed for every lookup, whichever uin is chosen.
                    holder.headIcon.setImageDrawable(FaceDrawable.getFaceDrawable(app, 0, peerUin));
                }
            }
        }
    }
    
    /**
     * 设置ChatActivity显示的消息的背景图片
     * @param uin
     * @param d
     */
    public void setItemBackground(String uin, Drawable d)
    {
        // Nothing happens for a null drawable, uin or list. Only visible rows whose sender matches
        // uin are changed.
        if(d==null||chatListView==null||uin==null)
            return;
        for (int i = 0; i < chatListView.getChildCount(); i++)
        {
            View v = chatListView.getChildAt(i);
            if(v!=null)
            {
                ChatAdapter.ViewHolder holder = (ChatAdapter.ViewHolder) v.getTag();
                if ((holder != null) && (holder.senderUin != null)&&uin.equals(holder.senderUin))
                        holder.headIcon.setBackgroundDrawable(d);
            }
        }
    }
    
    void scrollToBottom()
    {
        // Does nothing until the list, adapter and cursor all exist. The selected position equals
        // the cursor's row count.
        if (chatListView != null && chatAdapter != null && chatAdapter.getCursor() != null)
            chatListView.setSelection(chatAdapter.getCursor().getCount());
    }
    
    /**
     * forwardHolder must be set before this runs. The branches are tried in order: a non-empty
     * url, then appShareId > 0, then a forwarded photo, then a plain re-upload. Whatever branch
     * runs, the waiter is notified with true at the end.
     */
    void reuploadPhoto()
    {
        doodleResult = false;
        ImageUtil.log(forwardHolder.msgId, forwardHolder.istroop, true, "image_send_prepare",
            "ChatActivity.reuploadPhoto:" + "url=" + forwardHolder.url + ",appshareid=" + forwardHolder.appShareId);
        if (forwardHolder.url != null && forwardHolder.url.length() > 0)
        {
            // When the local file still exists and is non-empty, the whole picture is uploaded
            // again. Only a missing file leads to restarting the transfer, using the transfer uin
            // and uniseq.
            if (FileUtils.fileExistsAndNotEmpty(forwardHolder.localPath)) { 
                reuploadExistingPhoto();
            }else{
                IHttpCommunicatorListener processor = app.getTransFileController().findProcessor(forwardHolder.transUin, forwardHolder.transUniseq);
                // The business path joins the local path, the transfer uin and the uniseq with no
                // separator. For example, "/a.jpg", "123" and 45 give "/a.jpg12345".
                String bizPath=forwardHolder.localPath+forwardHolder.transUin+forwardHolder.transUniseq;       
                // When a live BaseTransProcessor exists, the upload is restarted and that
                // processor is also retried. Otherwise only the restart happens, and the row is
                // refreshed so it shows the new state.
                if(processor!=null&&processor instanceof BaseTransProcessor){
                    BaseTransProcessor transProcessor = (BaseTransProcessor)processor;
                    app.getTransFileController().restartPicUpload(forwardHolder.msgId, bizPath, app, chatType, friendUin, forwardHolder.localPath, forwardHolder.url, forwardHolder.transUin, forwardHolder.transUniseq, forwardHolder.uploadExtra);
                    transProcessor.retry();
                }else{
                    app.getTransFileController().restartPicUpload(forwardHolder.msgId, bizPath, app, chatType, friendUin, forwardHolder.localPath, forwardHolder.url, forwardHolder.transUin, forwardHolder.transUniseq, forwardHolder.uploadExtra);
                    chatAdapter.refreshHolder(forwardHolder);
                }
            }
        }
        else if(forwardHolder.appShareId>0){
            // The message is marked read before the app share is resent from the stored share
            // data.
            markMessageRead(forwardHolder);
            resendAppShare(forwardHolder.appShareData);
        }else if(forwardHolder.picRecord!=null&&forwardHolder.picRecord.extraFlag==TranDbRecord.PicDbRecord.EXTRA_FLAG_FOWARD_PHOTO)
        {
            retryForward();
        }
        else {
            reuploadExistingPhoto();
        } 
        // notifyWaiter(true) runs after the synchronous part of each branch. Transfers started
        // here may still be running when the waiter is woken.
        notifyWaiter(true);  
    }
    
    /**
     * Only reached for pictures flagged as forwarded. A running DrawableFowardProcessor keeps its
     * own params and is simply retried. Otherwise the params are rebuilt from the stored forward
     * record and the forward is started again.
     */
    private void retryForward()
    {
        IHttpCommunicatorListener processor = app.getTransFileController().findProcessor(forwardHolder.picRecord.peerUin, forwardHolder.picRecord.uniseq);
        if (processor != null && processor instanceof DrawableFowardProcessor)
        {
            DrawableFowardProcessor fowardProcessor = (DrawableFowardProcessor)processor;
            DrawableFowardProcessor.FowardParams params = fowardProcessor.getForwardParams();
            logForward(params, "retry foward,processor != null");
            fowardProcessor.retry();
        }else{
            URLDrawable drawable = buildRetryForwardDrawable(forwardHolder);
            DrawableFowardProcessor.FowardParams params = new DrawableFowardProcessor.FowardParams();
            PicFowardDbRecordData picDbRecord = (PicFowardDbRecordData)forwardHolder.picRecord.extraData;
            // The uniseq, source message id, peer, uin type and thumbnail size all come from the
            // stored forward record, so a restarted forward reproduces the first request.
            params.uniseq = forwardHolder.picRecord.uniseq;
            params.srcMsgId = picDbRecord.srcMsgId;
            params.srcPeerUin = picDbRecord.srcPeerUin;
            params.srcUinType = picDbRecord.srcUinType;
            params.thumbWidth = picDbRecord.thumbWidth;
            params.thumbHeight = picDbRecord.thumbHeight;
            params.drawable = drawable;
            // localPath and cachePath both point at the drawable's disk cache file when one
            // exists. Otherwise they keep their defaults.
            if (params.drawable != null) {
                File f = params.drawable.getDiskCache();
                if (f != null) {
                    params.localPath = f.getAbsolutePath();
                    params.cachePath = f.getAbsolutePath();
                }
            }
            // The destination is always the current chat: chatType, friendUin and troopUin,
            // whatever chat the source message came from.
            params.uinType = chatType;
            params.peerUin = friendUin;
            params.troopUin = troopUin;
            logForward(params, "retry foward,processor == null");
            app.getTransFileController().forwardPic(params);
        }
    }
    
    /**
     * Returns whatever the base back handling returns. The root navigation and the emoticon
     * panel's onBack run before it, whatever that result turns out to be.
     */
    boolean handleBack()
    {
        // Returning to root first starts MainActivity on tab 0 with CLEAR_TOP, which removes the
        // activities above it. The emoticon panel and the base back handling still run afterwards.
        if (isBackToRoot)
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("tab_index", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (emoticonPanel != null)
        {
            emoticonPanel.onBack();
        }
        return super.onBackEvent();
    }
    
    /**
     * Sets recordState to 4 before notifying, so a thread woken from waitLock sees the new state.
     * notify() wakes only one waiting thread. Audio mode is reset to 0 after 200 ms through the
     * list view, and is not reset at all when chatListView is null.
     */
    private void notifyRecordReady()
    {
        recordState = 4;
        // notify must be called while holding waitLock's monitor, or Java throws
        // IllegalMonitorStateException.
        synchronized (waitLock)
        {
            waitLock.notify();
        }
        if (chatListView != null) {
          // The delay is measured from the moment of posting. If the view is detached before it
          // fires, the reset may never run.
          chatListView.postDelayed(new Runnable()
          {
            public void run()
            {
              ChatActivity.this.setAudioMode(0);
            }
          }, 200L);
        }
    }
    
    /**
     * Forwards the mode to the application object with false as the second argument.
     * notifyRecordReady uses mode 0 to reset after recording.
     */
    void setAudioMode(int mode)
    {
        ((BaseApplicationImpl) app.getApplication()).setAudioMode(mode, false);
    }
    
    void acquireWakeLock()
    {
        // The wake lock is created once and reused. Each call acquires it again. PowerManager wake
        // locks are reference-counted by default, so each acquire needs its own release before the
        // screen can dim.
        if (wakeLock == null)
            wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "SoundRecorder");
        wakeLock.acquire();
    }
    
    void releaseWakeLock()
    {
        // Checking isHeld avoids the RuntimeException that release() throws for a lock that is not
        // held.
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }
    
    /**
     * Called with the finished recording's file path and its duration. Sends it as a voice message
     * to friendUin, choosing the transfer method by chat type.
     */
    void onRecorderEnd(String path, long recordTime)
    {
        // Only the last 10 characters of the path are logged. A null path or one shorter than 10
        // logs as empty; a 25-character path logs characters 15 to 24.
        String tempPath = path != null && path.length() >= 10 ? path.substring(path.length() - 10, path.length()) : "";
        if (QLog.isColorLevel())
            QLog.d("QQRecorder", 2, "onRecorderEnd path: " + tempPath);
        // The path is routed by chat type: 1001, group (1), discussion (3000) and C2C (0). Any
        // other chat type sends nothing.
        if (1001 == chatType)
        {
            // The same value 1002 is passed to the C2C-type, group and discussion send calls
            // alike.
            app.getTransFileController().sendPtt(friendUin, 1002, path,
                recordTime);
        }else if(1==chatType){
            app.getTransFileController().sendTroopPtt(friendUin, path, recordTime,1002 );
        }else if(3000==chatType){
            app.getTransFileController().sendDiscussionPtt(friendUin, path, recordTime, 1002);
        }
        else if (chatType == 0)
        {
            // A C2C recording is sent only if the stream manager holds at least one chunk for this
            // path.
            int num = StreamDataManager.getStreamDataNum(path);
            // With zero chunks the recording is dropped silently, and the user gets no error.
            if (1 <= num)
            {
                StreamDataManager.StreamSend(path, app, friendUin, recordTime);
            }
        }
    }
    
    /**
     * Children are released recursively before their parent is emptied. Each background drawable
     * has its callback cleared so it no longer refers to its view.
     */
    private void releaseViewResources(View view)
    {
        if (view == null)
            return;
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        // Clearing the bitmap removes the view's reference to the image. The bitmap itself is not
        // recycled here.
        if (view instanceof ImageView)
        {
            ((ImageView) view).setImageBitmap(null);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                releaseViewResources(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
            // that case is ignored.
            try
            {
                ((ViewGroup) view).removeAllViews();
            }
            catch (UnsupportedOperationException e)
            {
                // AdapterView does not support removeAllViews
            }
        }
    }
    
    /**
     * Exposes the app interface held by the base activity to code that only has a ChatActivity
     * reference.
     */
    public QQAppInterface getAppInterface()
    {
        return app;
    }
    
    /**
     * Packs the chat's uin, type, display name and the shared open id and token into a bundle, and
     * passes it with the row's action url, share id and message type to the shared app-share
     * handler.
     */
    void onAppShareClick(ChatAdapter.ViewHolder holder, boolean isLongClick)
    {
        Bundle bundle = new Bundle();
        bundle.putString("uin", friendUin);
        bundle.putInt("uin_type", chatType);
        bundle.putString("uin_name", peerName);
        bundle.putString("openid", qbCurrentOpenID);
        bundle.putString("token", qbCurrentToken);
        ChatUtils.appShareOnClick(this, this.app, holder.actionUrl, holder.appShareId, holder.msgType, bundle);
    }
    
    /**
     * The bundle carries the row's scheme url together with the current account's uin and vkey,
     * which OpenAppClient uses to open the push message.
     */
    void onOpenPushClick(ChatAdapter.ViewHolder holder)
    {
        Bundle bundle = new Bundle();
        bundle.putString("schemaurl", holder.actionUrl);
        bundle.putString("uin", app.getCurrentAccountUin());
        bundle.putString("vkey", app.getVkey());
        OpenAppClient.openPushMsg(this, bundle);
    }
    
    /**
     * Unlike onAppShareClick, no chat context bundle is passed. Only the row's url, share id and
     * message type are sent.
     */
    void onGameShareClick(ChatAdapter.ViewHolder holder)
    {
        ChatUtils.gameShareOnClick(this, this.app, holder.actionUrl, holder.appShareId, holder.msgType);
    }
    /**
     * Only the popup is handled here. The sizes, toast flag and mode are ignored.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh, boolean isToastTitle, int mode)
    {
        // Any open bubble popup is dismissed on a size change, since it was placed for the old
        // layout.
        if(bubblePopupWindow!=null&&bubblePopupWindow.isShowing()){
            bubblePopupWindow.dismiss();
        }
    }
    
    /**
     * Adds a local record of a file sent from path to frienduin and returns the message id from
     * addMessage.
     */
    private long addTransFileMessage(String path, String frienduin)
    {
        // Returns 0 when path is null, and no record is stored in that case.
        long msgId = 0L;
        if (path != null)
        {
            // The protocol data is built from the path with a size of 0, type 0 and true as the
            // last argument.
            String msgContent = TransfileUtile.makeTransFileProtocolData(path, 0L, 0, true);
            MessageRecord record = new MessageRecord();
            record.selfuin = app.getCurrentAccountUin();
            record.frienduin = frienduin;
            record.senderuin = app.getCurrentAccountUin();
            record.msg = msgContent;
            // Message type -2005 marks the record as a file transfer. Readers of the stored
            // message use this type to decide how to show it.
            record.msgtype = -2005;
            record.isread = true;
            // The record is stored as already read and sent from this account. Its sequence number
            // comes from the shared counter, and VIP info is attached before it is added.
            record.issend = 1;
            record.istroop = chatType;
            record.msgseq = MobileQQService.seq++;
            record.time = MessageCache.getMessageCorrectTime();
            ((SVIPHandler) app.getBusinessHandler(14)).addVipInfo(record);
            msgId = app.getMessageFacade().addMessage(record, app.getCurrentAccountUin());
        }
        return msgId;
    }
    
    public String getFriendUin()
    {
        return friendUin;
    }
    
    public String getPeerName()
    {
        return peerName;
    }
    
    /**
     * Sends the struct message built from the launching intent, then the optional comment from the
     * bundle.
     */
    void sendShareMessage(Bundle bundle)
    {
        // The comment is read from the bundle argument, but the struct message is built from the
        // intent's req_bundle. A non-empty comment is sent as a separate text after the struct
        // message.
        String comment = bundle.getString("share_comment_message");
        sendStructMsg(StructMsgFactory.getStructMsg(getIntent().getBundleExtra("req_bundle")));
        if (comment != null && comment.length() > 0)
        {
            sendText(comment);
        }
        // res_share_id is removed from the intent after sending.
        getIntent().removeExtra("res_share_id");
    }
    
    /**
     * Unlike sendRecordMessage, no sequence number is taken here. Sequencing is left to
     * ShareMsgHelper.
     */
    private void sendStructMsg(AbsStructMsg msg)
    {
        // The routing matches sendRecordMessage: 3000 is a discussion, 1 is a group, and anything
        // else is C2C.
        if (chatType == 3000)
        {
            ShareMsgHelper.sendDiscussStructMsg(app, friendUin, msg, messageObserver);
        }
        else if (chatType == 1)
        {
            ShareMsgHelper.sendGroupStructMsg(app, friendUin, msg, messageObserver);
        }
        else
        {
            ShareMsgHelper.sendC2CStructMsg(app, friendUin, msg, messageObserver);
        }
    }
    
    /**
     * Returns the attached row's holder for a message, or null when the row is not on screen.
     * Callers must then refresh through the adapter instead of updating a view.
     */
    ChatAdapter.ViewHolder getHolderByUniseq(long uniseq, String uin, long istroop)
    {
        // A null or empty uin returns null. Only rows currently attached to the list are searched,
        // and uniseq, friendUin and istroop must all match.
        if (uin == null || uin.length() == 0)
            return null;
        ChatAdapter.ViewHolder found = null;
        // chatListView is used without a null check, so this must only be called after the list
        // has been set up.
        int childCount = chatListView.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            ChatAdapter.ViewHolder holder = (ChatAdapter.ViewHolder) chatListView.getChildAt(i).getTag();
            // holder.friendUin is compared by calling equals on it, so a holder with a null
            // friendUin and a matching uniseq throws NullPointerException.
            if (holder != null && holder.uniseq == uniseq && holder.friendUin.equals(uin) && holder.istroop == istroop)
            {
                found = holder;
                break;
            }
        }
        // On a miss, every visible holder is logged with its friendUin encoded, to help explain
        // why nothing matched.
        if (found == null)
        {
            for (int i = 0; i < childCount; i++)
            {
                ChatAdapter.ViewHolder holder = (ChatAdapter.ViewHolder) chatListView.getChildAt(i).getTag();
                if (holder != null)
                {
                    // This log is written at level 1 for every visible holder, with no
                    // isColorLevel guard, so a miss on a full screen writes one line per row.
                    QLog.i("ChatActivity", 1,
                        "getHolderByUniseq : h.uniseq[" + holder.uniseq + "], h.friendUin["
                        + FileManagerUtil.enCodecString(holder.friendUin) + "], h.istroop[" + holder.istroop + "]");
                }
            }
        }
        return found;
    }

}
