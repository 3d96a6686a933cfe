/*
 * Receives each result and push from the service layer through onActionResult on one eagerly
 * created instance, and routes it by its service command string. Two static gates run first:
 * handleConfigMsg absorbs one config command, and handleCommonEvent drops messages for another uin
 * or opens the verify-code screen. Messages that pass both gates are handled inline. Profile
 * replies update the user cache or the account record. Push and offline message batches are
 * decoded by decodeNotifyPush and decodeOffLineMsg into MessageRecordInfo lists, saved through
 * MessageRecordDAO and ScCacheMgr, and then turned into a status notification through
 * MsgNotifacation, while feed count and feed list replies update the feed unread count and use
 * decodeNotifyFeedData for the notification text.
 */
package com.tencent.sc.app;

import com.tencent.sc.R;

import QQService.SvcMsgInfo;
import QQService.SvcMsgPush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import cannon.CommentFeed;
import cannon.GiftFeed;
import cannon.MessageFeed;
import cannon.MoodFeed;
import cannon.PhotoCommentFeed;
import cannon.ShareFeed;

import cannoninner.Notification;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.tencent.qphone.base.FromServiceMsgFilter;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.VerifyCodeActivity;
import com.tencent.qq.kddi.log.ReportLog;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.data.MessageRecord;
import com.tencent.sc.data.MessageRecordDAO;
import com.tencent.sc.data.MessageRecordInfo;
import com.tencent.sc.data.RemindFeed;
import com.tencent.sc.data.RemindFeedDataDAO;
import com.tencent.sc.data.UserInfo;
import com.tencent.sc.data.UserInfoDAO;
import com.tencent.sc.qzone.QZoneServiceImpl;
import com.tencent.sc.utils.EmoWindow;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * A private constructor plus the static inst field means get() always hands back the same
 * listener, so the hashCode() in the log line names that single instance.
 */
public class MsfListener extends BaseActionListener implements FromServiceMsgFilter {
    public static final String TAG = "MsfListener";
    
    /**
     * Created when the class loads, so get() needs no locking and never returns null.
     */
    private static MsfListener inst = new MsfListener();
    
    private MsfListener() {}
    
    public static MsfListener get(){
        return inst;
    }
    
    /**
     * Each message runs through handleConfigMsg and then handleCommonEvent, in that order, and is
     * dispatched on serviceCmd only when both return false; commands that match no branch below
     * are ignored.
     */
    @Override
    public void onActionResult(FromServiceMsg msg) throws RemoteException {
        QLog.d(TAG, hashCode() + " " + msg.serviceCmd + "|" + msg.resultCode);
        
        // ConfigService.ClientReq stops here with no further handling; every other command falls
        // through to the common checks.
        if (MsfListener.handleConfigMsg(msg) == false) {
            // A true result means the message targets another uin or the verify-code screen was
            // opened, so nothing else is done with it.
            boolean tmp1 = MsfListener.handleCommonEvent(msg);
            if (tmp1 == false) {
                String cmd = msg.serviceCmd;
                
                byte[] buf = msg.getWupBuffer();
	        	PrintByteData(buf);
                
                // For a profile reply, the uin in extraData decides the branch: another user's
                // profile is cached and used to rebuild the notification, while the account's own
                // profile is copied into AccountInfo and the stored account.
                if (cmd.equals("ProfileService.GetSimpleInfo")) {
                	if(msg.resultCode == 1000){
                		
                		String uin = (String)msg.extraData.getString("uin");
                		if(AccountInfo.uin.equals(uin) == false)
            			{
                			// UserInfo is built directly from the reply, saved, and then the
                			// recent user and message caches are refreshed before the newest
                			// cached message is read.
                			UserInfo userinfo = new UserInfo(msg);
                			
                			UserInfoDAO.getInstance().saveUserInfo(userinfo);
                			
                			ScCacheMgr.updateRecentUserAndMsgCache();
                			
                			// The newest cached message is copied field by field into a
                			// MessageRecordInfo and handed to MsgNotifacation, so the notification
                			// is rebuilt from the refreshed cache; with no cached message nothing
                			// is updated.
                			MessageRecord msgReord = ScCacheMgr.getLastMessage();
                			if(msgReord != null)
                			{
                				QLog.d("MsgNotifacation", "update notification");
                				MessageRecordInfo lastRecord = new MessageRecordInfo();
                				lastRecord.msgType = (short)msgReord.msgType;
                				lastRecord.content = msgReord.lastMsg;
                				lastRecord.nickName = msgReord.nickName;
                				
                				lastRecord.peerUin = msgReord.uin;
                				
                				MsgNotifacation.getInstance().setMessageInfo(lastRecord);
                				
                				MsgNotifacation.getInstance().updateNotification(ScAppInterface.getAppContext());
                			}
            			}
                		else
                		{
                			// AccountInfo is filled first because the nickname and faceId written
                			// to the SimpleAccount below are read back from it.
                			AccountInfo.initFromProfile(msg);
                			
                			// The stored SimpleAccount for this uin gets the new nickname and,
                			// unless faceId is -1, a face_id attribute as a decimal string; it is
                			// then written back, and a failure on write is only printed.
                			SimpleAccount sa = (SimpleAccount) MsfManager.get().getBaseServiceHelper().getSimpleUser(AccountInfo.uin).getAttribute("baseSdk.auth.getSimpleUser");
                			sa.setNickName(AccountInfo.nickname);
                			if(AccountInfo.faceId != -1)
                				sa.setAttribute("face_id", ""+AccountInfo.faceId);
                			
                			try {
                				MsfManager.get().getBaseServiceHelper().setSimpleUser(sa);
                			} catch (Exception e) {
                				e.printStackTrace();
                			}
                		}	
                		
                	}
                	else{
                		QLog.e("samlee", "ProfileService.GetSimpleInfo error code : " + msg.resultCode);
                	}
                	
                } else if (cmd.equals("MessageSvc.PushNotify")) { 
                	// Both push commands are forwarded unchanged through
                	// MsfManager.dispatchActionResult instead of being decoded here.
                	MsfManager.get().dispatchActionResult(msg);
                } else if(cmd.equals("MessageSvc.PushGroupMsg")) {
                		MsfManager.get().dispatchActionResult(msg);
                }else if(cmd.equals("AvatarInfoSvr.GetAvatarUrlReq")) {
                	// The sc.account.info.update broadcast goes out on every reply, with ret
                	// telling receivers whether the result code was 1000, and the uin from
                	// extraData.
                	Context context = ScAppInterface.getAppContext();
                	Intent intent = new Intent("sc.account.info.update");
                	
                	boolean ret = 1000 == msg.resultCode;
                	String uin = (String) msg.extraData.getString("uin");
                	intent.putExtra("ret", ret);
                	intent.putExtra("uin", uin);
                	context.sendBroadcast(intent);
                	
                }else if(cmd.equals("baseSdk.Msf.NotifyResp")) {
                	// Only result code 1000 is processed; a push with any other code is dropped
                	// without a log line.
                	if(msg.resultCode == 1000)
                	{
                		//decode Msg
                		Vector pushMsgInfos = decodeNotifyPush(msg);
                		
                		TestUtil.printOfflineMessage(pushMsgInfos);
                		
                		//save Msg
                		MessageRecordDAO.getInstance().saveMessageRecords(pushMsgInfos);
                		
                		// Records are saved to the database and the recent cache before the
                		// notification logic, so the recentMsgCache lookups further down run after
                		// this batch was stored there.
                		ScCacheMgr.saveRecentMsgCache(pushMsgInfos);
                		
                		
                		// A push that decoded to no records has nothing to notify. The save calls
                		// above run first with the empty vector.
                		if (pushMsgInfos.isEmpty())
                			return;
                		// Only the last record of the batch drives the unread sync and the
                		// notification; earlier records are stored but not announced one by one.
                		MessageRecordInfo lastMessageInfo = (MessageRecordInfo)pushMsgInfos.lastElement();
                        // 2: video, 8: QZone
                        if (lastMessageInfo.msgType != 2) {
                        	// The unread count is synced for every type except 2 and 8.
                        	if(lastMessageInfo.msgType != 8)
                        		ScAppInterface.sycQQUnreadNum(AccountInfo.uin,false,false, 0);
                        }
                        
                        //Notification
                        if(ScSettingUtil.iscanRegisterQQNotify() || ScSettingUtil.iscanRegisterQZoneNotify())
                        {
                        	MessageRecordInfo pushMessageInfo = (MessageRecordInfo)pushMsgInfos.lastElement();
                        	
                            // sessionType is 2 when the sender uin is the string 10000 and 1
                            // otherwise; it is passed on to showNotification.
                            int sessionType = pushMessageInfo.fromUin.equals("10000") ? 2 : 1;
                        	
                            // Text notifications are shown only when QQ notify is enabled and the
                            // message box is in the background.
                            if(pushMessageInfo.msgType == 1 && ScSettingUtil.iscanRegisterQQNotify())
                            {
                            	ReportLog.appendLog("Video", "SC get txt notify push");
                            	
                            	if(ScAppStatusMgr.msgBoxIsBackGround)
                            	{
                            		String content;
                            		// Content that starts with the 0x16 character is split on
                            		// 0x16, and the second part is split on '|'. For example 0x16
                            		// then abc|x|2 gives parts [, abc|x|2] and vec [abc, x, 2], so
                            		// type is 2 and the bracketed audio string is used. With fewer
                            		// than three fields the type defaults to 1 and the picture
                            		// string is used. Any other type shows vec[0].
                            		if (pushMessageInfo.content.length() > 1 && pushMessageInfo.content.charAt(0)==(char)0x16) {
                                        String[] parts = pushMessageInfo.content.split(""+(char)0x16);
                                        String[] vec = (parts.length > 1 ? parts[1] : "").split("\\|");
    
                                        int type = vec.length<3?1:Integer.valueOf(vec[2]);  
                                        
                                        if (type == 1)
                                            content = ScAppInterface.getAppContext().getString(R.string.msg_record_inner_msg_picture);
                                        else if (type == 2)
                                            content = "[" + ScAppInterface.getAppContext().getString(R.string.msg_record_inner_msg_audio) + "]";
                                        else
                                            content = vec[0]; 
                                    } else if (pushMessageInfo.content.length() > 1 && pushMessageInfo.content.charAt(0)==(char)0x15) {
                                        // A 0x15 first character maps to the picture string; all
                                        // other content has its emoji codes turned into symbols by
                                        // EmoCode2Symbol.
                                        content = ScAppInterface.getAppContext().getString(R.string.msg_record_inner_msg_picture);
                                    } else
                                        content = EmoWindow.EmoCode2Symbol(pushMessageInfo.content);
                            		
                            		QLog.d("MsfListener", "show push msg notify " +pushMessageInfo.peerUin +":"+content);
                            		
                            		// The unread number shown comes from the sender's entry in
                            		// recentMsgCache, keyed by fromUin, which the save above has
                            		// just updated.
                            		MessageRecord mr = (MessageRecord) ScCacheMgr.recentMsgCache.get(pushMessageInfo.fromUin);
                            		int num = mr.unreadNum;
                            		
                            		MsgNotifacation.getInstance().setUnreadNum(num);
                            		MsgNotifacation.getInstance().setMessageInfo(pushMessageInfo);
                            		MsgNotifacation.getInstance().showNotification(sessionType);
                            	}
                            }
                            else if(pushMessageInfo.msgType == 2 && ScSettingUtil.iscanRegisterQQNotify())
                            {
                        	    // Type 2 stores the sender's nickname and faceId as a two-element
                        	    // Object array in userInfoCache under fromUin, then asks for
                        	    // messages with getMessage(true); an exception from that request
                        	    // is only printed.
                        	    ReportLog.appendLog("Video", "SC get video notify push");
                        		Object userinfo[] = new Object[2];
                        		userinfo[0] = pushMessageInfo.nickName;
                        		userinfo[1] = pushMessageInfo.faceId;
                        		
                        		ScCacheMgr.userInfoCache.put(pushMessageInfo.fromUin, userinfo);
                            	try {
                            		ReportLog.appendLog("Video", "SC send getMsg");
                                    MsfManager.get().getMessage(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            else if(pushMessageInfo.msgType == 4 && ScSettingUtil.iscanRegisterQQNotify())
                            {
                            	// Type 4 uses the same background check and unread lookup as type
                            	// 1, but shows the label content decodeNotifyPush already set,
                            	// without the 0x16 or 0x15 mapping.
                            	ReportLog.appendLog("Video", "SC get rich notify push");
                            	if(ScAppStatusMgr.msgBoxIsBackGround)
                            	{
                            		MessageRecord mr = (MessageRecord) ScCacheMgr.recentMsgCache.get(pushMessageInfo.fromUin);
                            		int num = mr.unreadNum;
                            		
                            		MsgNotifacation.getInstance().setUnreadNum(num);
                            		
                            		MsgNotifacation.getInstance().setMessageInfo(pushMessageInfo);
                            		MsgNotifacation.getInstance().showNotification(sessionType);
                            	}
                            }else if (pushMessageInfo.msgType == 8) {
                            	// A type 8 push from another uin raises the feed unread count by
                            	// one and requests the feed list; the FSgetFeedList reply handled
                            	// below then overwrites that count with the server total.
                            	if(ScSettingUtil.iscanRegisterQZoneNotify() && !AccountInfo.uin.equals(pushMessageInfo.fromUin))
                            	{
                            		MsgNotifacation.getInstance().setQzoneUnreadNum(MsgNotifacation.getInstance().getQzoneUnreadNum()+1);
                            		QZoneServiceImpl.get().getFeedList();
                            	}
                            }
                        }
                	}
                } else if (cmd.equals("CliNotifySvc.PushQZone")) {
                	// QZone pushes need no handling here
                }else if (cmd.equals("QzoneService.FSgetUnreadFeedCount")){
                	if(msg.resultCode == 1000){
                		// The count from extraData replaces the stored feed unread count rather
                		// than adding to it, and the stored value is then synced out.
                		int count =(Integer)msg.extraData.getInt("count");
                		QLog.d("MsfListener","Get QZone Feed Count " + count);
                		
                		MsgNotifacation.getInstance().setQzoneUnreadNum(count);
                		ScMsgSyncUtil.sycQzoneUnreadNum(MsgNotifacation.getInstance().getQzoneUnreadNum());
                	}
                }
                else if (cmd.equals("MessageSvc.GetMsgV2")) {

                    // Result 1000 decodes and stores the offline batch and resets the retry
                    // counter, 1002 requests again through getMessage(false), and any other code
                    // is neither handled nor retried.
                    if (msg.resultCode == 1000) {
                    	decodeOffLineMsg(msg);
                    	//reset retry time
                    	MsfManager.get().resetGetMsgRetry();
                    } else if(msg.resultCode == 1002){
                    	// retry get msg
                    	QLog.d("MsfListener", cmd +" time out , retry ");
                    	MsfManager.get().getMessage(false);
                    }

                } else if (cmd.endsWith("QzoneService.FSgetFeedList")) {
                	// This branch matches with endsWith rather than equals, so any serviceCmd
                	// ending in QzoneService.FSgetFeedList lands here.
                	if(msg.resultCode == 1000){
                		int total = msg.extraData.getInt("total");
                		QLog.d("MsfListener", "get qzone feed list total :" + total);

                		MsgNotifacation.getInstance().setQzoneUnreadNum(total);
                		ScMsgSyncUtil.sycQzoneUnreadNum(MsgNotifacation.getInstance().getQzoneUnreadNum());

                		// A feed notification needs a total above 0, a myFeedIsExist preference
                		// that is false or absent, and the app in the background.
                		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ScAppInterface.getAppContext());
                		boolean isExist = sharedPreferences.getBoolean("myFeedIsExist", false);
                		if(total > 0 && isExist == false){
                			// The newest stored feed is read from the first cursor row, and the
                			// cursor is closed right after reading.
                			Cursor cursor = RemindFeedDataDAO.getInstance().getLatestFeed();
                			RemindFeed feed = new RemindFeed();
                			if(cursor != null){
                				cursor.moveToFirst();
                				feed.readFromCursor(cursor);
                				cursor.close();
                			}
                			QLog.d("MsfListener","ScAppStatusMgr.isBackGround= " + ScAppStatusMgr.isBackGround);
                			// This check uses ScAppStatusMgr.isBackGround, whereas the message
                			// notifications above check msgBoxIsBackGround.
                			if (ScAppStatusMgr.isBackGround) {
                				String notifyData = decodeNotifyFeedData(feed);
                				MsgNotifacation.getInstance().showQzoneNotification(ScAppInterface.getAppContext(), notifyData);
                			}
                		}

                	}
                }
                
            }
        }
    }
     
     /**
      * Decodes feedData as a UTF-8 UniAttribute and builds one line of notification text from the
      * entry named by feedName, matched case-insensitively. It returns an empty string for
      * BlogFeed, for an unknown feedName, or when decoding throws, because the exception is caught
      * before rtnData is set.
      */
     private static String decodeNotifyFeedData(RemindFeed data){
    	 String rtnData = "";
    	 UniAttribute uniAttribute = new UniAttribute();
    	 uniAttribute.setEncodeName("utf8");
    	 try 
    	 {
    		 uniAttribute.decode(data.feedData);
    		 // The BlogFeed entry is read, but the value is discarded and no text is produced.
    		 if(data.feedName.equalsIgnoreCase("BlogFeed")){
    			 uniAttribute.get("BlogFeed");
    			 return "";
    		 }
    		 else if(data.feedName.equalsIgnoreCase("MessageFeed")){
    			 MessageFeed feed = (MessageFeed)uniAttribute.get("MessageFeed");
    			 rtnData = data.opName + ":" + feed.getMessage();
    			 return rtnData;
    		 }
    		 else if(data.feedName.equalsIgnoreCase("MoodFeed")){
    			 MoodFeed feed = (MoodFeed)uniAttribute.get("MoodFeed");
    			 // A forwarded type-3 mood with replistsize 0 shows lastfwdcontent when it is
    			 // non-empty, and otherwise feed_forward_haschanged plus mood; with replies it
    			 // shows feed_forward_cmt plus cmt. Other forwarded types show
    			 // feed_forward_haschanged plus mood, and moods that are not forwarded show
    			 // feed_forward plus cmt.
    			 if(feed.isforward){
    				 if(feed.type == 3){
    					 if(feed.replistsize == 0){
    						 if(feed.lastfwdcontent != null && feed.lastfwdcontent.length() > 0 )
    							 rtnData = data.opName + ScAppInterface.getAppContext().getString(R.string.feed_forward) + feed.lastfwdcontent;
    						 else
    							 rtnData = data.opName + ScAppInterface.getAppContext().getString(R.string.feed_forward_haschanged) + feed.mood;
    					 }
    					 else
    						 rtnData = data.opName + ScAppInterface.getAppContext().getString(R.string.feed_forward_cmt) + feed.cmt ;
    				 }
    				 else{
    					 rtnData = data.opName + ScAppInterface.getAppContext().getString(R.string.feed_forward_haschanged) + feed.mood;
    				 }
    			 }
    			 else{
    				 rtnData = data.opName + ScAppInterface.getAppContext().getString(R.string.feed_forward) + feed.cmt;
    			 }
    			 return rtnData;
    		 }
    		 else if(data.feedName.equalsIgnoreCase("CommentFeed")){
    			 CommentFeed feed = (CommentFeed)uniAttribute.get("CommentFeed");
    			 // CommentFeed takes the commenter's nick from the feed itself instead of
    			 // data.opName.
    			 rtnData = feed.getCmtnick() + ":" + feed.getComment();
    			 return rtnData;
    		 }
    		 else if(data.feedName.equalsIgnoreCase("GiftFeed")){
    			 GiftFeed feed = (GiftFeed)uniAttribute.get("GiftFeed");
    			 // GiftFeed type 1 shows the fixed feed_send_flower string; any other type shows
    			 // the feed content.
    			 if(1 == (int)feed.type){
    				 rtnData = data.opName + ":" + ScAppInterface.getAppContext().getString(R.string.feed_send_flower);
    			 }
    			 else{
    				 rtnData = data.opName + ":" + feed.getContent();
    			 }
    			 return rtnData;
    		 }
    		 else if(data.feedName.equalsIgnoreCase("ShareFeed")){
    			 ShareFeed feed = (ShareFeed)uniAttribute.get("ShareFeed");
    			 rtnData = data.opName + ":" + feed.getSummary();
    			 return rtnData;
    		 }
    		 else if(data.feedName.equalsIgnoreCase("PhotoCommentFeed")){
    			 PhotoCommentFeed feed = (PhotoCommentFeed)uniAttribute.get("PhotoCommentFeed");
    			 rtnData = data.opName + ":" + feed.getComment();
    			 return rtnData;
    		 }
    	 } catch (Exception e) {
    	     e.printStackTrace();
    	 }
    	 return rtnData;
     }
     
    /**
     * Reads the pushMsgs bytes from extraData as a Jce SvcMsgPush and turns each SvcMsgInfo into a
     * MessageRecordInfo, keeping the push order; the Vector is empty when the push holds no
     * entries. A record whose content decoding throws is still added, with the fields set before
     * the failure.
     */
    private static Vector decodeNotifyPush(FromServiceMsg msg)
    {
    	 Vector msgInfos = new Vector();
    	 byte[] pushInfo = (byte[]) msg.extraData.getByteArray("pushMsgs");
    	 msg.extraData.getLong("pushId");
    	 
    	 SvcMsgPush svcMsgPush = new SvcMsgPush();
     	 JceInputStream reader = new JceInputStream(pushInfo);
     	 svcMsgPush.readFrom(reader);
     	 
    	 ArrayList vecMsgInfos = svcMsgPush.getVecMsgInfos();
		 
    	 int nMsgNum = vecMsgInfos.size();
     	 if (nMsgNum > 0) {
     		for (int i = 0; i < nMsgNum; ++i)
     		{
     			SvcMsgInfo svcMsgInfo = (SvcMsgInfo)vecMsgInfos.get(i);
     			
     			if(svcMsgInfo.msgByteInfos != null && svcMsgInfo.msgByteInfos.keySet() != null)
     			{
     				Set<String> key = svcMsgInfo.msgByteInfos.keySet();
     				Iterator<String> it = key.iterator();
    					while(it.hasNext()){
    						PrintByteData((byte[])svcMsgInfo.msgByteInfos.get((String)it.next()));
    					}
     			}

         		MessageRecordInfo messageRecord = new MessageRecordInfo();
         		
         		// Each record is marked as received by the current account, and fromUin and
         		// peerUin are both the sender uin in decimal.
         		messageRecord.selfUin = AccountInfo.uin;
         		messageRecord.fromUin = "" + svcMsgInfo.lFromUin;
         		messageRecord.isSent = false;
         		messageRecord.msgTime = svcMsgInfo.tTimeStamp;
         		messageRecord.msgType = (short) svcMsgInfo.iMsgType;
         		messageRecord.peerUin = "" + svcMsgInfo.lFromUin;
         		// The nickName bytes are decoded with the platform default charset.
         		if (svcMsgInfo.msgByteInfos.get("nickName") != null)
         			messageRecord.nickName = new String((byte[]) svcMsgInfo.msgByteInfos.get("nickName"));
         		
         		// face id is sent as two unsigned bytes, high byte first
         		byte[] faceId_bs = (byte[]) svcMsgInfo.msgByteInfos.get("faceId");
         		// Each byte is made unsigned by adding 256 when negative. Bytes 0x01 and 0xF4
         		// (-12) give high 1 and low 244, so faceId = (1 << 8) + 244 = 500. Since the sum
         		// is cast to short, 0xFF 0xFF gives 65535, which becomes -1, and arrays shorter
         		// than two bytes leave faceId unchanged.
         		if(faceId_bs != null && faceId_bs.length >= 2)
				{
         			short iClientFaceid;
					int high_faceId = faceId_bs[0] < 0 ? faceId_bs[0] + 256 : faceId_bs[0];
					iClientFaceid = (short)(( (high_faceId << 8)) + (faceId_bs[1] < 0 ? faceId_bs[1] + 256 : faceId_bs[1]));
					
					messageRecord.faceId = iClientFaceid;
				}
         		
         		try {
     				byte[] bs = null;
     				
     				bs = (byte[]) svcMsgInfo.msgByteInfos.get("msgByteInfo");
     				
    	        	PrintByteData(bs);
    	            	
     				// Type 4 content is a label picked by bs[1]: 0 the confirm text, 1 the picture
     				// string, 2 the bracketed audio string, anything else empty. A missing or
     				// one-byte array counts as 0.
     				if(svcMsgInfo.iMsgType == 4){
     					byte notify_type=0;
     					if (bs != null && bs.length > 1)
     						notify_type = bs[1];
     					String notifystr = "";
     					switch (notify_type) {
     						case 0://文本消息
     							notifystr = ScAppInterface.getAppContext().getString(R.string.pub_rev_confirm_msg);
     							break;
     						case 1://小图
     							notifystr = ScAppInterface.getAppContext().getString(R.string.msg_record_inner_msg_picture);
     							break;
     						case 2://语音消息
     							notifystr = "[" + ScAppInterface.getAppContext().getString(R.string.msg_record_inner_msg_audio) + "]";
     							break;
     						default:
     							notifystr = "";
     					}
     				
     					messageRecord.content = notifystr;
     				}
     				else if(svcMsgInfo.iMsgType == 8){
     					// Type 8 bytes under qzonepush are a UTF-8 UniPacket whose Notification
     					// entry supplies the content bytes and op_nick, and op_nick replaces the
     					// nickName set above.
     					byte[] epush = (byte[]) svcMsgInfo.msgByteInfos.get("qzonepush");
     					PrintByteData(epush);
     					UniPacket theUniPacket = new UniPacket();
     					theUniPacket.setEncodeName("utf8");
     					theUniPacket.decode(epush);
     					Notification notify = (Notification)theUniPacket.get("Notification");
     					byte[] msg_bytes = notify.message;	
     					messageRecord.content  = new String(msg_bytes, "utf8");
     					
     					messageRecord.nickName = notify.op_nick;
     					
     				}else
     				{
     					//deal with emoji code
     					byte[] temp = EmoWindow.encodeEmo(bs);
     	    			PrintByteData(temp);
     					// The emoji-encoded bytes are decoded as UTF-8 to form the displayed
     					// content.
     					String content = new String(temp, "utf-8");
     					messageRecord.content = content;
     				}
     				// The raw msgByteInfo bytes stay on the record next to the derived content.
     				messageRecord.setMsgBytes(bs);
     			} catch (Exception e) {
     				e.printStackTrace();
     			}
         		
         		msgInfos.add(messageRecord);

         		QLog.d("MsfListener", "notifypush seq /time stamp "+svcMsgInfo.tTimeStamp);
     		}
     	} 
     	 
     	return msgInfos;
    }
     
    /**
     * Walks every list in the offlineMsg Hashtable attribute and keeps records that are newer than
     * the stored ones and not duplicates. It fills in sender names and content, saves the kept
     * batch once, and notifies for the record with the greatest msgTime. Hashtable enumeration
     * order is unspecified, so the saved list need not follow the order the server sent.
     */
    private static void decodeOffLineMsg(FromServiceMsg msg) {
        Hashtable h_offlineMsg = (Hashtable)msg.getAttribute("offlineMsg");
        Enumeration<ArrayList> en = h_offlineMsg.elements();
        // msgLastTime starts at 0 and rises only on a strictly greater msgTime. A batch whose
        // times are all 0 or less leaves lastMessageInfo null, so nothing is saved or notified.
        // Among equal times, the first record kept wins.
        int msgLastTime = 0;
        ArrayList arrayList = null;
        MessageRecordInfo lastMessageInfo = null;
        ArrayList MsgRecordInfo = new ArrayList();
        while (en.hasMoreElements()) {
            arrayList = (ArrayList) en.nextElement();
            for (int i = 0; i < arrayList.size(); i++) {
                MessageRecordInfo messageRecord = (MessageRecordInfo) arrayList.get(i);

                // only handle messages newer than the stored ones
                MessageRecord rec = new MessageRecord();
                // rec is a MessageRecord copy used for the newer-than-stored and duplicate checks;
                // for type 4 its lastMsg also gets the label.
                rec.readFrom(messageRecord);
                if (MessageRecordDAO.getInstance().isNewerThanStored(rec))
                {
                	
                	// Name and face come from the recent user cache. On a miss a profile request
                	// is sent, and the uin string and face 0 stand in on the record.
                	UserInfo ui = ScCacheMgr.getRecentUserInfo(messageRecord.fromUin);
                	if (ui != null) {
                		messageRecord.nickName = ui.name;
                		messageRecord.faceId = ui.faceID;
                	} else {
                		MsfManager.get().getSimpleInfo(messageRecord.selfUin, messageRecord.fromUin, true);
                		messageRecord.nickName = String.valueOf(messageRecord.fromUin);
                		messageRecord.faceId = 0;
                	}
                	
                    byte[] msgBytes = null;
                    try {
                    	// Because the type-0 continue sits inside the try, such a record never
                    	// reaches the duplicate check or the list. An exception in decoding is
                    	// printed, and the record still goes on to the duplicate check with
                    	// whatever content was set.
                    	msgBytes = messageRecord.getMsgBytes();
                    	
                    	// a message of type 0 is skipped
                    	if(messageRecord.msgType == 0)
                    		continue; 
                    	
                    	// Type 4 uses the same bs[1] label table as decodeNotifyPush and also
                    	// copies the label into rec.lastMsg.
                    	if(messageRecord.msgType == 4){
                    		byte notify_type=0;
                    		if (msgBytes != null && msgBytes.length > 1)
                    			notify_type = msgBytes[1];
     					
                    		String notifystr = "";
                    		switch (notify_type) {
     						case 0://文本消息
                    			notifystr = ScAppInterface.getAppContext().getString(R.string.pub_rev_confirm_msg);
     							break;
                    		case 1://小图
     							notifystr = ScAppInterface.getAppContext().getString(R.string.msg_record_inner_msg_picture);
                    			break;
                    		case 2://语音消息
                    			notifystr = "[" + ScAppInterface.getAppContext().getString(R.string.msg_record_inner_msg_audio) + "]";
                    			break;
                    		default:
     							notifystr = "";
     					}
     				
                    		messageRecord.content = notifystr;
                    		rec.lastMsg = notifystr;
                    	}else if (messageRecord.msgType == 8) {
                    		// Type 8 parses the stored bytes again as a UniPacket Notification,
                    		// and op_nick overrides the nickname taken from the user cache above.
                    		byte[] epush = messageRecord.getMsgBytes();
     					PrintByteData(epush);
     					UniPacket theUniPacket = new UniPacket();
     					theUniPacket.setEncodeName("utf8");
     					theUniPacket.decode(epush);
     					Notification notify = (Notification)theUniPacket.get("Notification");
     					byte[] msg_bytes = notify.message;	
     					messageRecord.content  = new String(msg_bytes, "utf8");
     					
     					messageRecord.nickName = notify.op_nick;
     				}
                    	else{
                    		//deal with emoji code
                    		byte[] temp = EmoWindow.encodeEmo(msgBytes);
                			PrintByteData(temp);
           					String content = new String(temp, "utf-8");
                			messageRecord.content = content;
                    	}
                    	messageRecord.setMsgBytes(msgBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
        			// Duplicates are removed only after decoding, so the list collects records
        			// that are both newer than stored and not already present.
        			if(MessageRecordDAO.getInstance().isDuplicateMessage(rec))
        	    		continue;
        			else
        			{

        				MsgRecordInfo.add(messageRecord);
        				if(msgLastTime < messageRecord.msgTime)
        				{
        					msgLastTime = messageRecord.msgTime;
        					lastMessageInfo = messageRecord;
        				}
        			}
        			
                }
            }
        }
        QLog.d("MsfListener", "lastMessageInfo = " + lastMessageInfo);
        // Saving and notifying happen once, for the whole batch, after every list has been walked.
        if(lastMessageInfo != null)
        {
        	// save the new records
        	MessageRecordDAO.getInstance().saveMessageRecords(MsgRecordInfo);
        	
        	ScCacheMgr.saveRecentMsgCache(MsgRecordInfo);

            // 2: video, 8: QZone
            if (lastMessageInfo.msgType != 2 && lastMessageInfo.msgType != 8) {
            	// notify the latest message
                String content;
            	
                // The same 0x16 and 0x15 content mapping as the push path is applied to the newest
                // record's content.
                if (lastMessageInfo.content.length() > 1 && lastMessageInfo.content.charAt(0)==(char)0x16) {
                    String[] parts = lastMessageInfo.content.split(""+(char)0x16);
                    String[] vec = (parts.length > 1 ? parts[1] : "").split("\\|");

                    int type = vec.length<3?1:Integer.valueOf(vec[2]);  
                    
                    if (type == 1)
                        content = ScAppInterface.getAppContext().getString(R.string.msg_record_inner_msg_picture);
                    else if (type == 2)
                        content = "[" + ScAppInterface.getAppContext().getString(R.string.msg_record_inner_msg_audio) + "]";
                    else
                        content = vec[0]; 
                } else if (lastMessageInfo.content.length() > 1 && lastMessageInfo.content.charAt(0)==(char)0x15) {
                    content = ScAppInterface.getAppContext().getString(R.string.msg_record_inner_msg_picture);
                } else
                    content = EmoWindow.EmoCode2Symbol(lastMessageInfo.content);
                
                QLog.d("MsfListener", "show get msg notify "+content);
                
                if (lastMessageInfo != null && ScSettingUtil.iscanRegisterQQNotify())
                {
                	// The notification appears only while the message box is in the background; it
                	// uses session type 0, and no unread number is set first, unlike the push
                	// path.
                	if(ScAppStatusMgr.msgBoxIsBackGround)
                	{
                		MsgNotifacation.getInstance().setMessageInfo(lastMessageInfo);
                		MsgNotifacation.getInstance().showNotification(0);
                	}
                }
            }
        }
    }

	private static void PrintByteData(byte[] buf){
	}
	private static final int DIALOG_FORCE_UPDATE = 10000;
	private static final int DIALOG_CHOOSE_UPDATE = 10001;
	
    /**
     * Returns true only for ConfigService.ClientReq, which makes onActionResult stop there with
     * nothing else done.
     */
    private static boolean handleConfigMsg(FromServiceMsg msg) {
        if (msg.getServiceCmd().equals("ConfigService.ClientReq")) {
        	return true;
        }
        return false;
    }

    /**
     * Returns true when routing should stop: either the message uin is not the logged-in
     * account's, or a non-1000 result with fail code 2002 has opened the verify-code screen.
     */
    private static boolean handleCommonEvent(FromServiceMsg msg) {
        if (!msg.uin.equals(AccountInfo.uin)) {
            // uin error, ignore it.
            return true;
        }

        // the server asks for a verify code
        if (msg.resultCode != 1000 && msg.getBusinessFailCode() == 2002) {
            // The new ToServiceMsg copies the appId, the request sso seq and the verify fields
            // (sid, app seq, picture, note) from the failed reply, and is handed to
            // VerifyCodeActivity as an extra keyed by its class name.
            ToServiceMsg message = new ToServiceMsg("", msg.uin, msg.serviceCmd);
            message.setAppId(msg.appId);
            message.setRequestSsoSeq(msg.getRequestSsoSeq());
            message.extraData.putInt("wupRequestId", msg.extraData.getInt("wupRequestId"));
            message.extraData.putString("verifySid", msg.extraData.getString("verifySid"));
            message.extraData.putInt("verifyAppSeq", msg.extraData.getInt("verifyAppSeq"));
            message.extraData.putByteArray("pic", msg.extraData.getByteArray("pic"));
            message.extraData.putString("notestr", msg.extraData.getString("notestr"));
            Intent intent = new Intent(BaseApplication.getContext(), VerifyCodeActivity.class);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(VerifyCodeActivity.class.getName(), message);
            BaseApplication.getContext().startActivity(intent);
            return true;
        }

        return false;
    }
    
    /**
     * Returns false for every message and ignores the caller.
     */
    @Override
    public boolean doFilter(FromServiceMsg rsp, IBaseActionListener caller) {
        
        return false;
    }

}
