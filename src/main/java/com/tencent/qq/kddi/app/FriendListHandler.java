/*
 * Keeps one account's friend data in step with the service: it pages through the friend and group
 * list into the account database, then asks for signatures in chunks of 50 and starts the message
 * job once the last page (or an error) arrives. Single-friend lookups track their replies in
 * friendStates as OR-ed bit flags. Head requests are queued, debounced by a Handler and sent in
 * batches; avatar replies decide per uin whether a HeadDownloadTask runs on a three-thread pool.
 * Troop lists and troop details are stored as TroopInfo rows. onReceive routes every reply by its
 * serviceCmd, and the head queue is shared state guarded by synchronized methods.
 */
package com.tencent.qq.kddi.app;

import AvatarInfo.GetAvatarUrlResp;
import AvatarInfo.UserAvatarInfo;

import KQQ.ProfSmpInfoRes;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.data.FriendMore;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.Groups;
import com.tencent.qq.kddi.data.TroopInfo;
import com.tencent.qq.kddi.data.TroopSelfInfo;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.persistence.EntityManagerFactory;
import com.tencent.qq.kddi.persistence.EntityTransaction;

import friendlist.FriendInfo;
import friendlist.GetFriendListResp;
import friendlist.GroupInfo;
import friendlist.stTroopInfo;
import friendlist.stTroopNum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DelayedRequestHandler;
import unnamed.HeadDownloadTask;

/** 好友列表相关业务处理logic */
public class FriendListHandler extends BusinessHandler
{
	/**
	 * Page size for every page after the first; the first page asks for FIRST_GET_FRIEND_NUM (20)
	 * so the list can show quickly.
	 */
	private static final int	GET_FRIEND_NUM = 200;
	private static final int	FIRST_GET_FRIEND_NUM = 20;
	/**
	 * Passed by requestFriendList as the third argument, which sendGetFriendListRequest writes as
	 * groupCount.
	 */
	private static final int	GET_GROUP_NUM = 100;
	
	// ------------------------------
	// 与头像请求相关
	
	private static final int	MSG_GET_HEAD	= 0;
	/**
	 * Posted by flushHeadRequests for each sent uin, with the uin in Message.obj, 10 seconds after
	 * sending.
	 */
	private static final int	MSG_REMOVE_HEAD_RECORD	= 1;
	/**
	 * In handleAvatarUrlResp, put returns null only for a uin not already being handled; the
	 * finally block removes it, so an entry lives only for that uin's pass through the loop.
	 */
	private final Hashtable	pendingHeadUins	= new Hashtable();
	
	// ------------------------------
	// GUI请求类型
	
	/** 请求好友列表 */
	public static final int	TYPE_GET_FRIEND_LIST	= 1;
	/** 请求个性签名 */
	public static final int	TYPE_GET_SIGNATURE		= 2;
	/** 单独请求用户详细资料 */
	public static final int	TYPE_GET_FRIEND_INFO	= 3;
	/** 请求自定义头像 */
	public static final int TYPE_GET_CUSTOM_HEAD	= 4;
	/** 群资料 (data: String[] the troops' codes) */
	public static final int TYPE_GET_TROOP_INFO	= 5;
	
	// ------------------------------
	
	private Handler handler;
	/**
	 * Runs HeadDownloadTask instances so downloads stay off the thread that handles replies.
	 */
	private ExecutorService headExecutor;
	/**
	 * Sent as getImageType; handleAvatarUrlResp reads it back and uses the HD path when it is 3 or
	 * more.
	 */
	private byte 					headImageType;
	
	/** 状态表(uin->flag) */
	public Map				friendStates	= new Hashtable();

	/** 缓存的头像请求和对应的系统头像ID */
	private ArrayList pendingUins	= new ArrayList();
	/**
	 * Parallel to pendingUins: index i of one belongs to index i of the other, so both are always
	 * appended and replaced together.
	 */
	private ArrayList pendingHeadIds	= new ArrayList();

	/** 记录已请求过的uin */
	public Set requestedUins = new HashSet();

	FriendListHandler(QQAppInterface app) {
		super(app);
		// 头像请求的线程池
		try {
			// The catch retries the same call once; a second failure propagates out of the
			// constructor.
			headExecutor = Executors.newFixedThreadPool(3);
		} catch (Throwable t) {
			headExecutor = Executors.newFixedThreadPool(3);
		}
		// 计算屏幕宽、高
		DisplayMetrics dm = app.getBaseApplication().getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The shorter side decides, so orientation does not matter: 1080x1920 gives 1080 and type
		// 4, 480x800 gives 480 and type 3.
		int screenWidth = Math.min(width, height);
		// 根据屏幕尺寸选择请求的图片类型
		if (screenWidth >= 720) {
			headImageType = 4;
		} else if (screenWidth >= 640) {
			headImageType = 4;
		} else {
			headImageType = 3;
		}
		// Receives MSG_GET_HEAD and MSG_REMOVE_HEAD_RECORD, which are posted with delays from
		// addHeadRequest and flushHeadRequests.
		this.handler = new DelayedRequestHandler(this);
	}

	/**
	 * The contact screen binds an account (ContactActivity.onAccountReady): the request records of
	 * the account before (queued and sent head requests, simple info flags) are dropped, so the
	 * heads and infos of this account are asked for afresh.
	 */
	public final synchronized void initAccount(String uin) {
		// Delayed messages are dropped first, so none queued for the previous account is handled
		// after the reset.
		handler.removeMessages(MSG_GET_HEAD);
		handler.removeMessages(MSG_REMOVE_HEAD_RECORD);
		// New lists replace the old ones instead of clearing them, so a list already handed to a
		// request is left unchanged.
		pendingUins = new ArrayList();
		pendingHeadIds = new ArrayList();
		requestedUins.clear();
		pendingHeadUins.clear();
		friendStates.clear();
	}

	/**
	 * 请求开始获取好友列表
	 */
	public final void requestFriendList() {
		// Starts at friend 0 with timestamp 0 and an empty list that collects the uins of every
		// page for the later signature request.
		sendGetFriendListRequest(0, FIRST_GET_FRIEND_NUM, GET_GROUP_NUM, 0, new ArrayList());
	}
	
	/**
	 * 获取好友列表
	 */
	public final void sendGetFriendListRequest(int friendStartIndex, int friendNum, int groupStartIndex, long timestamp, List uinList){
		// The request's attributes and extraData come back with the reply in onReceive, which is
		// how the page chain carries timeStamp and uinList forward.
		ToServiceMsg toServiceMsg = new ToServiceMsg(
			"mobileqq.kddi.service", 
            app.account, 
            "friendlist.getFriendGroupList");
		toServiceMsg.extraData.putLong("timeStamp", timestamp);
		toServiceMsg.attributes.put("uinList", uinList);
		// The counts are cast to short and byte; 200 and 20 fit a short and 100 fits a byte.
		toServiceMsg.extraData.putShort("friendStartIndex", (short)friendStartIndex);
		toServiceMsg.extraData.putShort("friendCount", (short)friendNum);
		// The group start is always 0; the third parameter goes into groupCount.
		toServiceMsg.extraData.putByte("groupStartIndex", (byte)0);
		toServiceMsg.extraData.putByte("groupCount", (byte)groupStartIndex);
		try {
			app.serviceHelper.sendMsg(toServiceMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理好友列表返回的包
	 */
	private void handleFriendListPage(String uin, GetFriendListResp response, long timeStamp, List uinList) {
		short startindex = response.startIndex;
		short friendCount = response.friend_count;
		
		// 确定更新DB的时间
		if (startindex == 0) {
			// Only the first page picks a fresh time; later pages reuse the one echoed back
			// through extraData, so every row of one refresh shares the same datetime.
			timeStamp = System.currentTimeMillis();
		}

		EntityManager manager = app.getEntityManagerFactory(uin).createEntityManager();
		int friendNum = response.vecFriendInfo.size();
		EntityTransaction trans = manager.getTransaction();
		// A whole page is written in one transaction; commit is reached only if no persist throws,
		// and finally always ends the transaction and closes the manager.
		try {
			trans.begin();
			// 处理friend
			for (int i = 0; i < friendNum; i++) {
				FriendInfo item = (FriendInfo) response.vecFriendInfo.get(i);

				Friends f = new Friends();
				f.name = item.remark;
				f.uin = String.valueOf(item.friendUin);
				// Collected across all pages; the list object is the one stored in the request
				// attributes.
				uinList.add(f.uin);
				f.faceid = item.faceId;
				f.groupid = item.groupId;
				f.sqqtype = item.sqqtype;
				f.status = item.status;
				// The wire value 1 becomes true; any other value becomes false.
				f.isMqqOnLine = item.isMqqOnLine == 1;
				f.sqqOnLineState = item.sqqOnLineState;
				f.detalStatusFlag = item.detalStatusFlag;
				f.memberLevel = item.memberLevel;
				f.datetime = timeStamp;
				f.alias = item.sShowName;
				f.isRemark = item.isRemark;
				f.isSupportVideo = item.isSupportVideo;

				manager.persistOrReplace(f, true);
			}

			// The default group with id -1000 is created only once, when it is missing, with its
			// name taken from resources and seqid 0.
			Groups temp = (Groups) manager.find(Groups.class, String.valueOf(-1000));
			if (temp == null) {
				Groups g = new Groups();
				g.group_name = app.getBaseApplication().getString(R.string.qq_buddy);
				g.group_id = -1000;
				g.seqid = 0;
				g.datetime = timeStamp;
				manager.persistOrReplace(g, false);
			}

			// 处理group
			int groupNum = response.vecGroupInfo.size();
			for (int i = 0; i < groupNum; i++) {
				GroupInfo item = (GroupInfo) response.vecGroupInfo.get(i);

				Groups g = new Groups();
				g.group_id = item.groupId;
				g.group_name = item.groupname;
				g.group_online_friend_count = item.online_friend_count;
				g.group_friend_count = item.getFriend_count();
				g.sqqOnLine_count = item.getSqqOnLine_count();
				// Stored as the server seqid plus one, cast to byte: 5 becomes 6, while 127
				// becomes 128 and wraps to -128.
				g.seqid = (byte) (item.getSeqid() + 1);
				g.datetime = timeStamp;

				manager.persistOrReplace(g, true);
			}

			trans.commit();
		} finally {
			trans.end();
			manager.close();
		}
		// Example with 450 friends: the reply at 0 with 20 asks from 20, the reply at 20 with 200
		// asks from 220, the reply at 220 with 200 asks from 420, and the reply at 420 with 30
		// reaches 450 and finishes. The flag passed to the UI tells whether the list is complete.
		if((startindex+friendCount)<response.totoal_friend_count){
			sendGetFriendListRequest(startindex+friendCount,GET_FRIEND_NUM,0,timeStamp,uinList);
			notifyUI(TYPE_GET_FRIEND_LIST, true, Boolean.valueOf(false));
		}else{
			notifyUI(TYPE_GET_FRIEND_LIST, true, Boolean.valueOf(true));
			// 请求所有好友的个性签名
			if (!uinList.isEmpty()) {
				// The uins are copied into an array and the shared list is cleared before the
				// signature requests are sent.
				String[] sendArray = new String[uinList.size()];
				uinList.toArray(sendArray);
				uinList.clear();
				requestSignatures(sendArray, 0);
			}
			QLog.v("MessageHandler", "handleGetFriendList finish");
			// 可以开始后续的工作
			app.startMsgJob();
		}
	}

	/** 请求个性签名，必须要分开请求 */
	private void requestSignatures(String[] sendArray) {
		// Starts the chunked signature requests at index 0.
		requestSignatures(sendArray, 0);
	}

	/** 请求个性签名，必须要分开请求 */
	private void requestSignatures(String[] sendArray, int beginIndex) {
		// Each call takes up to 50 uins from beginIndex and recurses for the rest before sending
		// its own chunk, so chunks go out last first: for 120 uins, 100-119 are sent, then 50-99,
		// then 0-49.
		String[] content;
		ArrayList uinList = new ArrayList();
		for (int i = beginIndex; i < sendArray.length; i++) {
			uinList.add(sendArray[i]);
			if (uinList.size() >= 50) {
				requestSignatures(sendArray, i + 1);
				break;
			}
		}
		content = new String[uinList.size()];
		uinList.toArray(content);
		// 创建请求数据包
		ToServiceMsg toServiceMsg = new ToServiceMsg(
			"mobileqq.kddi.service", 
            app.account, 
            "ProfileService.GetSignature");
		// The chunk goes out twice: as a list attribute read back by collectSignatures, and as the
		// array onReceive checks for a single-uin request.
		toServiceMsg.attributes.put("uinList", uinList);
		toServiceMsg.extraData.putStringArray("sendArray", content);
		// 发送数据包
		try {
			app.serviceHelper.sendMsg(toServiceMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills in "" for every requested uin missing from the reply, writes each signature as a
	 * FriendMore row in one transaction, then tells the UI which uins were covered.
	 */
	private void collectSignatures(ToServiceMsg toServiceMsg, Map signatures){
		if (signatures != null) {
			// 收集正确的&&丢失的signature
			ArrayList uinList = (ArrayList)toServiceMsg.attributes.get("uinList");
			Iterator iter = uinList.iterator();
			while(iter.hasNext()) {
				try {
					// Keys are Long; a uin that does not parse is skipped by the empty catch.
					Long uin = Long.valueOf((String) iter.next());
					if (!signatures.containsKey(uin)) {
						signatures.put(uin, "");
					}
				} catch (Exception e) {
				}
			}
			// 重新收集数据, 防止UIN列表与签名列表脱离
			String[] senderUins;
			String[] signatureArray;
			iter = signatures.entrySet().iterator();
			// The arrays are sized from the map, so they also hold any extra uins the server
			// returned.
			int uinCount = signatures.entrySet().size();
			senderUins = new String[uinCount];
			signatureArray = new String[uinCount];
			// 添加至DB
			EntityManagerFactory emf = app.getEntityManagerFactory(toServiceMsg.uin);
			// Without a factory for the account, nothing is stored and the UI is not told.
			if (emf != null) {
				EntityManager em = emf.createEntityManager();
				EntityTransaction trans = em.getTransaction();
				trans.begin();
				try {
					Map.Entry item;
					int index = 0;
					while (iter.hasNext()) {
						item = (Map.Entry) iter.next();
						senderUins[index] = String.valueOf(item.getKey());
						signatureArray[index] = (String) item.getValue();
						// 没有就不写
						if (signatureArray[index] == null) {
							// 只有一个需要下载，就置空
							if (uinCount == 1) {
								// When the only entry has a null value, both arrays become null,
								// so the UI gets null uins and a null state.
								senderUins = null;
								signatureArray = null;
							}
							index++;
							continue;
						}
						// 更新DB
						FriendMore more = new FriendMore();
						more.uin = senderUins[index];
						more.signature = signatureArray[index];
						em.persistOrReplace(more, true);
						index++;
					}
					trans.commit();
				} finally { 
					trans.end();
					em.close();
				}
				// The second element is the friendStates flag of the first uin, which matters for
				// the single-uin request made by requestSimpleInfo.
				notifyUI(TYPE_GET_SIGNATURE, 
						true, 
						new Object[] { senderUins, senderUins == null ? null : friendStates.get(senderUins[0]) });	
			}
		}	
	}

	/** 单独查询一个好友的在线状态，包括好友的快照信息 */
	public final void requestSimpleInfo(String uin) {
		// The flag is set before either request goes out, so both replies find an entry to update.
		if (friendStates != null && verifyUin(uin)) {
			// 初始化请求状态标志
			friendStates.put(uin, Integer.valueOf(1));
			// 请求签名
			requestSignatures(new String[] { uin }, 0);
			// 创建请求数据包
			ToServiceMsg toServiceMsg = new ToServiceMsg(
				"mobileqq.kddi.service", 
                app.account, 
                "ProfileService.GetSimpleInfo");
			toServiceMsg.extraData.putString("uin", uin);
			// 发送数据包
			try {
				app.serviceHelper.sendMsg(toServiceMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts only numbers above 10000: "10001" passes, while "10000" and "abc" fail, and null
	 * fails because parseLong throws.
	 */
	private static boolean verifyUin(String uin) {
		Long n;
		try {
			n = Long.valueOf(Long.parseLong(uin));
		} catch (Exception e) {
			return false;
		}
		// 不允许请求系统帐号
		if (n.longValue() > 10000) {
			return true;
		}
		return false;
	}

	/** 更新状态标志 */
	private void updateRequestFlag(String uin, int mask) {
		// Only uins already in the map are touched; bits are OR-ed in, so starting from 1, mask 2
		// gives 3.
		final Integer RES = (Integer) friendStates.get(uin);
		if (RES != null) {
			int n = RES.intValue();
			n |= mask;
			// 如果标志都置1
			if (n == 0xF) {
				// 删除记录
				friendStates.remove(uin);
			} else {
				// 更新状态位，并置回map
				friendStates.put(uin, new Integer(n));
			}
		}
	}

	/** 处理以uin单独查询的好友信息 */
	private void handleSimpleInfo(String uin, FromServiceMsg msg, ProfSmpInfoRes response) {
		// 判断要err不
		if (uin.equals(String.valueOf(response.dwUin))) {
			// 立即写入DB
			EntityManager manager = app.getEntityManagerFactory(msg.uin).createEntityManager();
			// The existing row is loaded so its remark and name decide whether the nickname may
			// replace them.
			Friends friend = (Friends) manager.find(Friends.class, uin);
			if (friend == null) {
				friend = new Friends();
			}
			friend.uin = String.valueOf(response.dwUin);
			QLog.v("wxw", "--------------decodeGetSimpleInfoWUP");
			// The nickname is used only when it is non-empty and the friend has no remark or no
			// name; using it resets isRemark to 0.
			if (response.strNick != null && !"".equals(response.strNick)&&
				(friend.isRemark == 0 || friend.name == null || "".equals(friend.name))) {
					
				friend.name = response.strNick;
				friend.isRemark = 0;
			}
			friend.faceid = response.wFace;
			friend.datetime = System.currentTimeMillis();
			// An id of -1 marks an entity that is not yet stored; new rows are persisted and
			// stored rows are replaced.
			if (friend.getId() == -1) {
				manager.persistOrReplace(friend, false);
			} else {
				manager.persistOrReplace(friend, true);
				manager.clear(friend);
			}
			Card card = (Card) manager.find(Card.class, String.valueOf(response.dwUin));
			if (card == null) {
				card = new Card();
				card.uin = String.valueOf(response.dwUin);
			}
			// Gender and age come from the same reply and are stored in the friend's Card, which
			// is created when missing.
			card.shGender = (short) response.cSex;
			card.age = response.wAge;
			if (card.getId() == -1) {
				manager.persistOrReplace(card, false);
			} else {
				manager.persistOrReplace(card, true);
				manager.clear(card);
			}
			manager.close();
			notifyUI(TYPE_GET_FRIEND_INFO, true, new Object[] { uin, Boolean.valueOf(true) });
		} else {
			// A reply for a different uin is reported as a failure for the uin that was asked for.
			notifyUI(TYPE_GET_FRIEND_INFO, true, new Object[] { uin, Boolean.valueOf(false) });
		}
	}
	
	/** 添加一个新的头像请求到待提交队列，如果超时或者请求数量达到10个，则自动提交请求 */
	public final synchronized void addHeadRequest(String uin, int headId) {
		if (!verifyUin(uin)) {
			return;
		}
		// add returns false for a uin already requested, so each uin is queued at most once until
		// initAccount clears the set.
		if (requestedUins.add(uin)) {
			// 移除Handler中待处理的MSG_GET_HEAD消息
	        handler.removeMessages(MSG_GET_HEAD);
	        // The flush happens before the add, so a batch never holds more than 10: the 11th uin
	        // sends the first 10 and starts a new batch.
	        if (pendingUins.size() >= 10) {
	        	// 如果待处理队列中有10个Uin，则立即发送请求
	        	flushHeadRequests();
	        }
	        // 添加到待处理队列
	        pendingUins.add(uin);
	        pendingHeadIds.add(new Integer(headId));
	        // 添加Message，使待处理队列在0.3秒后提交请求
	        handler.sendEmptyMessageDelayed(MSG_GET_HEAD, 300);
		}
	}
	
	/** 提交待处理的头像请求 */
	public final synchronized void flushHeadRequests() {
		// An empty queue sends nothing and posts no messages.
		if (pendingUins.isEmpty()) {
			return;
		}
		Iterator it = this.pendingUins.iterator();
		String uin;
		Message message;
        for (; it.hasNext();) {
        	uin = (String) it.next();
        	// Each sent uin gets a MSG_REMOVE_HEAD_RECORD, carrying that uin, 10 seconds later.
        	message = this.handler.obtainMessage(MSG_REMOVE_HEAD_RECORD);
            message.obj = uin;
    	    this.handler.sendMessageDelayed(message, 10000);
        }
		requestAvatarUrls(this.pendingHeadIds, this.pendingUins);
		// The sent lists belong to the request from here on; fresh lists receive later additions.
		this.pendingUins = new ArrayList();
		this.pendingHeadIds = new ArrayList();
	}
	
	/** 请求头像 */
	private void requestAvatarUrls(ArrayList headIds, ArrayList uins) {
		byte getImageType = this.headImageType;
		// 创建请求数据包
		ToServiceMsg toServiceMsg = new ToServiceMsg(
			"mobileqq.kddi.service", 
            app.account, 
            "AvatarInfoSvr.GetAvatarUrlReq");
		// getImageType and sysHeadType are read back from extraData by handleAvatarUrlResp to
		// choose the file path.
		toServiceMsg.extraData.putByte("userType", (byte)1);
		toServiceMsg.extraData.putByte("getImageType", getImageType);
		toServiceMsg.extraData.putByte("ifGetSystemAvatarUrl", (byte)1);
		toServiceMsg.extraData.putByte("sysHeadType", (byte)1);
		toServiceMsg.extraData.putIntegerArrayList("systemHeadID", headIds);
		toServiceMsg.extraData.putStringArrayList("uinList", uins);
		// 发送数据包
		try {
			app.serviceHelper.sendMsg(toServiceMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
			
    /** 递归请求头像Url */
    private void requestAvatarUrls(boolean fromDb, ArrayList headIds, ArrayList uins, int startIndex) {
        // Sends uins in chunks of 10 with the same last-first recursion as requestSignatures: for
        // 25 uins, 20-24 go first, then 10-19, then 0-9.
        ArrayList requestUins = new ArrayList();
        ArrayList requestIds = null;
        for (; startIndex < uins.size();) {
			requestUins.add(uins.get(startIndex));
			// A null headIds leaves requestIds null, so the request carries no system head ids.
			if (headIds != null) {
				if (requestIds == null) {
					requestIds = new ArrayList();
				}
				requestIds.add(headIds.get(startIndex));
			}
			startIndex++;
            if (requestUins.size() >= 10) {
            	// 允许10人同时请求
                requestAvatarUrls(fromDb, headIds, uins, startIndex);
                break;
            }
        }
        int getImageType;
        int sysHeadType;
        // With fromDb false, the request asks for image type 0 and sysHeadType 0, which later
        // selects the custom-head path.
        if (fromDb) {
        	getImageType = this.headImageType;
        	sysHeadType = 1;
        } else {
        	getImageType = 0;
        	sysHeadType = 0;
        }
		// 创建请求数据包
		ToServiceMsg toServiceMsg = new ToServiceMsg(
			"mobileqq.kddi.service", 
            app.account, 
            "AvatarInfoSvr.GetAvatarUrlReq");
		toServiceMsg.extraData.putByte("userType", (byte)1);
		toServiceMsg.extraData.putByte("getImageType", (byte)getImageType);
		toServiceMsg.extraData.putByte("ifGetSystemAvatarUrl", (byte)1); // true
		toServiceMsg.extraData.putByte("sysHeadType", (byte)sysHeadType);
		toServiceMsg.extraData.putIntegerArrayList("systemHeadID", requestIds);
		toServiceMsg.extraData.putStringArrayList("uinList", requestUins);
		// 发送数据包
		try {
			app.serviceHelper.sendMsg(toServiceMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /** 处理服务器返回的头像信息 */
	private void handleAvatarUrlResp(ToServiceMsg toServiceMsg, GetAvatarUrlResp response) {
		// Replies that are null or have a non-zero result are ignored.
		if (response == null || response.result != 0) {
			return;
		}
		if (response == null || response.result != 0 || response.UserAvatarInfoList == null) {
			return;
		}
		SharedPreferences sharedPreferences = app.getBaseApplication().getSharedPreferences("HEAD", 0);
		// 按请求的uin顺序整理返回的头像信息
		ArrayList pendingUins = toServiceMsg.extraData.getStringArrayList("uinList");
		ArrayList sortUserAvatarInfoList = new ArrayList();
		for (String uin : (ArrayList<String>)pendingUins) {
			for (UserAvatarInfo info : response.UserAvatarInfoList) {
				if (uin.equals(String.valueOf(info.uin))) {
					sortUserAvatarInfoList.add(info);
					break;
				}
			}
		}
		response.UserAvatarInfoList = sortUserAvatarInfoList;
		// 和UserAvatarInfo的TimeStamp比较
		for (UserAvatarInfo userAvatarInfo : response.UserAvatarInfoList) {
			if (pendingHeadUins.put(userAvatarInfo.uin, userAvatarInfo.uin) == null) {
				try{
					// An empty URL skips this uin; finally still removes its pendingHeadUins
					// entry.
					if (userAvatarInfo.downLoadUrl == null || "".equals(userAvatarInfo.downLoadUrl)) {
						continue;
					}
					// 创建指定头像文件
					File headFile = null;
					// The HEAD preferences hold one long per uin, -1 when absent; it is compared
					// with dwTimestamp for custom heads and with systemHeadID for system heads.
					long llastUpdateTime = sharedPreferences.getLong(String.valueOf(userAvatarInfo.uin), -1);
					boolean shouldUpdate = false;
					File customFile = new File(AppConstants.PATH_CUSTOM_HEAD+ userAvatarInfo.uin +".png");
					if (userAvatarInfo.ifUserDefineAvatar == 1) {
						// 图片类型不低于3时使用高清头像路径
						if ( toServiceMsg.extraData.getByte("getImageType") >= 3) {
							headFile = new File(AppConstants.PATH_HEAD_HD+ userAvatarInfo.uin +".png");
						} else {
							headFile = customFile;
						}
						//自定义头像,只判断时间戳
						if ((headFile.exists()) &&
							(llastUpdateTime!=-1)&&(llastUpdateTime == userAvatarInfo.dwTimestamp)) {
							
							shouldUpdate = false;
						} else {
							shouldUpdate = true;
						}
					} else {
						//系统头像，判断库存头像文件是否存在
						if (toServiceMsg.extraData.getByte("sysHeadType") == 1) {
							headFile = new File(AppConstants.PATH_HEAD_HD+ userAvatarInfo.uin +".png");					
						} else {
							headFile = customFile;
						}
						// A system head downloads only when the server flagged a system URL and
						// the file is missing, nothing is stored, or the stored id differs.
						if ((userAvatarInfo.ifGetSystemAvatarUrl == 1)
							&& ((!headFile.exists())||(llastUpdateTime == -1)||(llastUpdateTime != userAvatarInfo.systemHeadID))) {
							shouldUpdate = true;
						} else {
							shouldUpdate = false;
						}	
					}
					if (shouldUpdate) {
						// The download runs on the executor, so this loop goes on with the next
						// uin at once.
						headExecutor.execute(
							new HeadDownloadTask(this,
								userAvatarInfo, 
								headFile, 
								sharedPreferences,
								customFile));
					}
				} catch (Exception e) {
				} finally {
					pendingHeadUins.remove(Long.valueOf(userAvatarInfo.uin));
				}
			}
		}
	}

	/**
	 * Stores the account's troops as TroopInfo rows (the groups tab reads them through the
	 * FriendList provider): the list is the whole one, so a troop that is not in it any more is
	 * removed. A troop is kept under its group code (troopuin: the number the message commands and
	 * the troop's messages name it by) with its uin as troopcode, both from vecTroopNum; name and
	 * owner come from vecTroopInfo; other fields of a stored troop (memo, admins, option) are kept.
	 * The account's own row of each troop (TroopSelfInfo, under the same key) marks it a member.
	 */
	private void saveTroopList(String uin, List troopNums, List troopInfos) {
		// A null list changes nothing; a non-null empty list removes every stored troop.
		if (troopNums == null) {
			return;
		}
		// Collects every code in the reply so the removal pass after the loop can spot troops that
		// are gone.
		HashSet troopUins = new HashSet();
		EntityManager manager = app.getEntityManagerFactory(uin).createEntityManager();
		EntityTransaction trans = manager.getTransaction();
		try {
			trans.begin();
			for (int i = 0; i < troopNums.size(); i++) {
				stTroopNum num = (stTroopNum) troopNums.get(i);
				String troopUin = String.valueOf(num.GroupCode);
				troopUins.add(troopUin);
				TroopInfo troop = (TroopInfo) manager.find(TroopInfo.class, troopUin);
				if (troop == null) {
					troop = new TroopInfo();
					troop.troopuin = troopUin;
				}
				troop.troopcode = String.valueOf(num.GroupUin);
				// Linear search matched on GroupUin; without a match, a stored troop keeps its
				// name and owner and a new troop has none.
				for (int j = 0; troopInfos != null && j < troopInfos.size(); j++) {
					stTroopInfo info = (stTroopInfo) troopInfos.get(j);
					if (info.GroupUin == num.GroupUin) {
						troop.troopname = info.strGroupName;
						troop.troopowneruin = String.valueOf(info.GroupOwnerUin);
						break;
					}
				}
				manager.persistOrReplace(troop, true);
				// The self row is rebuilt on every save under the same key as the troop.
				TroopSelfInfo self = new TroopSelfInfo();
				self.troopuin = troopUin;
				self.troopCode = troop.troopcode;
				manager.persistOrReplace(self, true);
			}
			// Removal runs in the same transaction as the inserts, so the table either reaches the
			// new list fully or not at all.
			List stored = manager.query(TroopInfo.class, null, null, null);
			for (int i = 0; stored != null && i < stored.size(); i++) {
				TroopInfo troop = (TroopInfo) stored.get(i);
				if (!troopUins.contains(troop.troopuin)) {
					manager.remove(troop);
					TroopSelfInfo self = (TroopSelfInfo) manager.find(TroopSelfInfo.class, troop.troopuin);
					if (self != null) {
						manager.remove(self);
					}
				}
			}
			trans.commit();
		} finally {
			trans.end();
			manager.close();
		}
	}

	/** Stores the data of troops (GetMultiTroopInfoReq) under their codes; answers the codes. */
	private String[] saveTroopInfos(String uin, List infos) {
		// No transaction is used here, so each troop is written on its own; codes come back in
		// reply order, and an empty list gives an empty array.
		String[] codes = new String[infos.size()];
		EntityManager manager = app.getEntityManagerFactory(uin).createEntityManager();
		try {
			for (int i = 0; i < infos.size(); i++) {
				stTroopInfo info = (stTroopInfo) infos.get(i);
				codes[i] = String.valueOf(info.GroupCode);
				TroopInfo troop = (TroopInfo) manager.find(TroopInfo.class, codes[i]);
				if (troop == null) {
					troop = new TroopInfo();
					troop.troopuin = codes[i];
				}
				troop.troopcode = String.valueOf(info.GroupUin);
				troop.troopname = info.strGroupName;
				troop.troopowneruin = String.valueOf(info.GroupOwnerUin);
				troop.fingertroopmemo = info.strFingerMemo;
				manager.persistOrReplace(troop, true);
			}
		} finally {
			manager.close();
		}
		return codes;
	}

	// 向后台请求群信息
	private void requestGroupInfo(ArrayList groupCode) {
		// 创建请求数据包
		ToServiceMsg toServiceMsg = new ToServiceMsg(
			"mobileqq.kddi.service", 
            app.account, 
            "friendlist.GetMultiTroopInfoReq");
		// The codes go into attributes; the reply is handled by the GetMultiTroopInfoReq branch of
		// onReceive.
		toServiceMsg.attributes.put("vecGroupCode", groupCode);
		// 发送数据包
		try {
			app.serviceHelper.sendMsg(toServiceMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// ------------------------------
	
	/** 收到请求的数据 */
	@Override
	public final void onReceive(ToServiceMsg toServiceMsg, FromServiceMsg fromServiceMsg, Object response) {
		// Each reply is routed by serviceCmd; a command not matched by any branch is ignored.
		if (fromServiceMsg.serviceCmd.equals("friendlist.getFriendGroupList")) {
			// 好友分组列表
			// 判断是否成功
			if (fromServiceMsg.isSuccess()) {
				GetFriendListResp getFriendListResp = (GetFriendListResp) response;
				if (getFriendListResp != null) {
					// 处理正确结果
					// 分页处理
					handleFriendListPage(fromServiceMsg.uin, getFriendListResp, toServiceMsg.extraData.getLong("timeStamp"), (List)toServiceMsg.attributes.get("uinList"));
				} else {
					// 处理错误
					notifyUI(TYPE_GET_FRIEND_LIST, false, null);
					QLog.v("MessageHandler", "handleGetFriendList erro 1");
					app.startMsgJob();
				}
			} else {
				// 处理错误
				notifyUI(TYPE_GET_FRIEND_LIST, false, null);
				QLog.v("MessageHandler", "handleGetFriendList erro 2");
				app.startMsgJob();
			}
		} else if (fromServiceMsg.serviceCmd.equals("ProfileService.GetSignature")) {
			// 获取好友个性签名
			// 判断是否成功
			if (fromServiceMsg.isSuccess()) {
				// Signatures are collected only on success, but the flag below is updated either
				// way.
				Map signatures = (Map)response;
				// 收集返回的数据
				collectSignatures(toServiceMsg, signatures);
			}
			// 更新去向标识
			String[] sendArray = toServiceMsg.extraData.getStringArray("sendArray");
			// Only a single-uin request, as sent by requestSimpleInfo, sets bit 2.
			if (sendArray.length == 1) {
				// 更新标志
				updateRequestFlag(sendArray[0], 2);
			}
		} else if ("ProfileService.GetSimpleInfo".equals(fromServiceMsg.serviceCmd)) {
			// 获取好友简要信息
			String uin = toServiceMsg.extraData.getString("uin");
			// 判断是否成功
			if (fromServiceMsg.isSuccess()) {
				ProfSmpInfoRes getSimpleInfoRes = (ProfSmpInfoRes)response;
				// 解析数据包
				if (getSimpleInfoRes != null) {
					// 处理
					handleSimpleInfo(uin, fromServiceMsg, getSimpleInfoRes);
				}
			} else {
				notifyUI(TYPE_GET_FRIEND_INFO, false, uin);
			}
			// 更新去向标识
			updateRequestFlag(uin, 1);
		} else if ("friendlist.GetTroopListReq".equals(fromServiceMsg.serviceCmd)) {
			// 群列表: the reply's values vecTroopNum and vecTroopInfo, by name
			if (fromServiceMsg.isSuccess() && response instanceof Map) {
				saveTroopList(fromServiceMsg.uin, (List) ((Map) response).get("vecTroopNum"), (List) ((Map) response).get("vecTroopInfo"));
			}
		} else if ("friendlist.GetMultiTroopInfoReq".equals(fromServiceMsg.serviceCmd)) {
			// 群资料: the reply's one value, vecTroopInfo
			if (fromServiceMsg.isSuccess() && response instanceof List) {
				// The UI receives the codes of the troops just stored.
				notifyUI(TYPE_GET_TROOP_INFO, true, saveTroopInfos(fromServiceMsg.uin, (List) response));
			}
		} else if ("AvatarInfoSvr.GetAvatarUrlReq".equals(fromServiceMsg.serviceCmd)) {
			// 获取头像
			ArrayList uinList = toServiceMsg.extraData.getStringArrayList("uinList");
			// 解析数据包
			GetAvatarUrlResp getAvatarUrlResp = (GetAvatarUrlResp)response;
			// 处理
			handleAvatarUrlResp(toServiceMsg, getAvatarUrlResp);
			// 更新标志
			if (uinList.size() == 1) {
				// 更新标志
				updateRequestFlag((String) uinList.get(0), 3);
			}
		} 
	}
	
    @Override
    protected final Class getObserverClass() {
        return FriendListObserver.class;
    }
    
}
