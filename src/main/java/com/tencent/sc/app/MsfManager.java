/*
 * MsfManager is a process-wide singleton that wraps two helpers from the qphone base library. A
 * BaseServiceHelper sends ToServiceMsg requests: profile info, avatar URLs, the SID, and fetching
 * or deleting C2C messages. A PushHelper registers group and notification pushes. Requests name
 * the account through AccountInfo's static fields, and most send failures are caught and printed.
 * Replies reach MsfListener, which both helpers receive at construction; dispatchActionResult also
 * hands a FromServiceMsg to weakly held listeners. Keep-push scheduling registers a receiver and
 * sets a wake-up alarm, which cancelKeepPush undoes, so cancelling expects a prior schedule.
 */
package com.tencent.sc.app;

import MessageSvcPack.SvcDelMsgInfo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.PushHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.log.ReportLog;
import com.tencent.sc.data.AccountInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.KeepPushReceiver;

public class MsfManager {

	public static final String ACTION_KEEP_PUSH = "com.tencent.mobile.action.keeppush";

	public static final String MESSAGE_SVC = "MessageSvc.PushNotify";

	public static final String CMD_LOGIN_ACCOUNTS_UI = "baseSdk.accounts.ui";
	public static final String INTENT_LOGIN = "com.tencent.msf.intent.login";
	public static final String INTENT_LOGOUT = "com.tencent.msf.intent.logout";
	public static final String INTENT_MAIN_USER_CHANGED = "com.tencent.msf.intent.main_user.changed";
	public static final String INTENT_USER_RELOGIN = "com.tencent.msf.intent.user.relogin";
	public static final String INTENT_USER_DEL = "com.tencent.msf.intent.user.del";

	/**
	 * 1000 * 60 * 15 = 900000 ms, i.e. fifteen minutes.
	 */
	public static final long MESSAGE_ALARM_INTERVAL_PUSH_GET_MESSAGE = 1000 * 60 * 15;
	public static final String CMD_LOGIN_AUTH_UI = "login.auth.ui";

	/**
	 * Created eagerly when the class loads, so the constructor's helper lookups run on first use
	 * of any static member.
	 */
	private static MsfManager instance = new MsfManager();

	/**
	 * Shared budget for getMessage. Calls made with the counter at 3, 2, 1 and 0 each send and
	 * leave it at -1. The fifth call then logs, resets it to 3 and sends nothing, so one cycle
	 * allows four sends.
	 */
	public static int getMsgRetry = 3;

	final String tag = getClass().getSimpleName();

	private boolean started = false;

	private BaseServiceHelper baseServiceHelper;

	private PushHelper pushHelper;

	/**
	 * Holds WeakReference wrappers around BaseActionListener instances, so being registered does
	 * not keep a listener alive.
	 */
	private ArrayList listenerRefs;

	public static MsfManager get() {
		return instance;
	}

	/**
	 * Both helpers share the same app id and MsfListener instance, so replies to requests and to
	 * pushes arrive at one place.
	 */
	private MsfManager() {
		listenerRefs = new ArrayList();
		baseServiceHelper = MsfHelper.getBaseServiceHelper(AppSetting.SC_APP_ID,
				MsfListener.get());
		pushHelper = PushHelper.getBaseServiceHelper(AppSetting.SC_APP_ID, MsfListener.get());
	}

	public final BaseServiceHelper getBaseServiceHelper() {
		return baseServiceHelper;
	}

	// /////////////////////////进行SERVICE请求
	public final void requestSimpleInfo(String uin) {
		try {
			ToServiceMsg msg = new ToServiceMsg("profile.service", uin,
					"ProfileService.GetSimpleInfo");
			msg.extraData.putString("uin", uin);
			baseServiceHelper.sendMsg(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestSimpleInfoWithListener(String uin, BaseActionListener listener) {
		try {
			ToServiceMsg msg = new ToServiceMsg("profile.service", uin,
					"ProfileService.GetSimpleInfo");
			msg.extraData.putString("uin", uin);
			msg.actionListener = listener;
			baseServiceHelper.sendMsg(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestAvatarUrl(String uin, BaseActionListener listener) {
		try {
			ToServiceMsg msg = new ToServiceMsg("profile.service", uin,
					"AvatarInfoSvr.GetAvatarUrlReq");
			// The sender is set to the logged-in account, while the uin being asked about travels
			// in extraData.
			msg.uin = AccountInfo.uin;
			msg.extraData.putString("uin", uin);
			msg.actionListener = listener;
			baseServiceHelper.sendMsg(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取SID
	public final boolean refreshSid(String uin) {

		long ts1 = System.currentTimeMillis();
		try {
			FromServiceMsg msg = baseServiceHelper.getSID(uin);
			// Only result code 1000 counts as success; any other code clears the cached sid so no
			// later request reuses the old value. An exception returns false but leaves the cached
			// sid untouched.
			if (msg.resultCode != 1000) {
				AccountInfo.sid = null;
				return false;
			}
			AccountInfo.sid = (String) msg.getAttribute("login.getSid");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			long ts2 = System.currentTimeMillis();
		}
		return true;
	}

	// /////////////注册群消息
	public static void registerPushMsg() {
	}

	public static void unRegisterMsgPush() {
	}

	private boolean groupPushRegistered = false;

	public final void registerGroupPush(String uin) {
		pushHelper.registerPush(uin, "MessageSvc.PushGroupMsg", MsfListener.get());
		groupPushRegistered = true;
	}

	public final void unregisterGroupPush(String uin) {
		pushHelper.unRegisterPush(uin, "MessageSvc.PushGroupMsg");
		groupPushRegistered = false;
	}

	public final void startNotifyPush(int notifyFlag, String uin) {
		try {
			long[] type = new long[0];
			// Flag 0 selects types 1, 2 and 4, and flag 1 selects type 8. Any other flag keeps the
			// empty array, so the register call carries no types.
			switch (notifyFlag) {
			case 0:
				type = new long[] { 1, 2, 4 };
				break;
			case 1:
				type = new long[] { 8 };
			}
			pushHelper.registerNotifyPush(uin, type, new String[] { "", "", "", "" });
			QLog.d("push", "sc registerNotifyPush : " + uin);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void clearNotifyPush(int notifyFlag, String uin) {
		try {
			long[] type = new long[0];
			// Uses the same flag-to-type mapping as startNotifyPush, so the same flag unregisters
			// exactly what was registered.
			switch (notifyFlag) {
			case 0:
				type = new long[] { 1, 2, 4 };
				break;
			case 1:
				type = new long[] { 8 };
			}
			pushHelper.unRegisterNotifyPush(uin, type);
			QLog.d("push", "sc clearNotifyState : " + uin);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// //////////////监听处理部分

	private void addActionListener(BaseActionListener l) {
		if (l != null) {
			WeakReference wr = new WeakReference(l);
			listenerRefs.add(wr);
		}
	}

	private void removeActionListener(BaseActionListener l) {
		if (l != null) {
			// Matches by identity. Entries whose referent has been collected stay in the list.
			Iterator iterator = listenerRefs.iterator();
			while (iterator.hasNext()) {
				WeakReference wr = (WeakReference) iterator.next();
				if (wr.get() != null) {
					if (l == wr.get()) {
						iterator.remove();
					}
				}
			}
		}
	}

	public final void dispatchActionResult(FromServiceMsg msg) {

		// Each pass calls onActionResult on every listener that is still reachable. A
		// RemoteException ends the current pass, and the outer loop runs one pass per entry in
		// listenerRefs.
		for (int i = 0; i < listenerRefs.size(); i++) {
			try {
				Iterator iterator = listenerRefs.iterator();
				while (iterator.hasNext()) {
					WeakReference wr = (WeakReference) iterator.next();
					if (wr.get() != null) {
						((BaseActionListener) wr.get()).onActionResult(msg);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	// /////////////////闹钟操作
	public BroadcastReceiver keepPushReceiver = new KeepPushReceiver(this);

	private void scheduleKeepPush(long interval) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(MsfManager.ACTION_KEEP_PUSH);
		// The receiver is registered on every call, and the alarm is one-shot. The action and
		// request code 0 make this PendingIntent match the one that cancelKeepPush builds.
		BaseApplication.getContext().registerReceiver(keepPushReceiver, filter);
		Intent intent = new Intent(MsfManager.ACTION_KEEP_PUSH);
		PendingIntent pintent = PendingIntent.getBroadcast(BaseApplication.getContext(), 0, intent,
				0);
		AlarmManager alarm = (AlarmManager) BaseApplication.getContext().getSystemService(
				Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pintent);
	}

	private void cancelKeepPush() {
		// Android throws IllegalArgumentException here if the receiver is not currently
		// registered, so this call must follow scheduleKeepPush.
		BaseApplication.getContext().unregisterReceiver(keepPushReceiver);
		// Rebuilt with the same action and request code so that getBroadcast yields an equivalent
		// PendingIntent, which alarm.cancel can match.
		Intent intent = new Intent(MsfManager.ACTION_KEEP_PUSH);
		PendingIntent pintent = PendingIntent.getBroadcast(BaseApplication.getContext(), 0, intent,
				0);
		AlarmManager alarm = (AlarmManager) BaseApplication.getContext().getSystemService(
				Context.ALARM_SERVICE);
		alarm.cancel(pintent);
	}

	// //get c2c messages
	public static void getMessage(boolean isGetVideoRequest) {

		if (getMsgRetry < 0) {
			QLog.e("MsfManager", "get msg retried too manany times , abort!");
			getMsgRetry = 3;
			return;
		}

		// The counter is decremented before sending, so a send that later throws still uses up one
		// attempt.
		getMsgRetry--;

		QLog.d("sc_debug", "send get msg retry times left : " + getMsgRetry);

		ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", AccountInfo.uin,
				"MessageSvc.GetMsgV2");

		msg.addAttribute("isGetVideoRequest", isGetVideoRequest);
		try {
			ReportLog.appendLog("Video", "SC send getMsg");

			// One-minute timeout for the fetch request.
			msg.setTimeout(1 * 60 * 1000);

			MsfManager.get().baseServiceHelper.sendMsg(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// //delete c2c messages
	public final void deleteC2CMessages(ArrayList msgInfos) {
		// An empty list returns without sending, so the size check below always passes.
		if (msgInfos.size() == 0) {
			return;
		}
		ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", AccountInfo.uin,
				"MessageSvc.DelMsgV2");
		if (msgInfos.size() > 0) {
			// Parallel arrays: index i in each array holds the fields of msgInfos.get(i). Any
			// element that is not an SvcDelMsgInfo causes a ClassCastException, which is thrown
			// outside the try.
			long[] lFromUin = new long[msgInfos.size()];
			int[] uMsgTime = new int[msgInfos.size()];
			short[] shMsgSeq = new short[msgInfos.size()];
			for (int i = 0; i < msgInfos.size(); ++i) {
				lFromUin[i] = ((SvcDelMsgInfo) msgInfos.get(i)).lFromUin;
				uMsgTime[i] = ((SvcDelMsgInfo) msgInfos.get(i)).uMsgTime;
				shMsgSeq[i] = ((SvcDelMsgInfo) msgInfos.get(i)).shMsgSeq;
				QLog.v(tag, ">>>>>>>>>>delC2CMessage i: " + i + " fromUin:" + lFromUin[i]
						+ " msgTime: " + uMsgTime[i] + " msgSeq:" + shMsgSeq[i]);
			}
			msg.extraData.putLongArray("fromUin", lFromUin);
			msg.extraData.putIntArray("msgTime", uMsgTime);
			msg.extraData.putShortArray("msgSeq", shMsgSeq);
		}
		try {
			ReportLog.appendLog("Video", "SC send delC2CMsg");

			msg.setTimeout(1 * 60 * 1000);

			MsfManager.get().baseServiceHelper.sendMsg(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// /////////////// get simple info
	public static void getSimpleInfo(String selfUin, String distUin, boolean refresh) {

		QLog.d("sc_debug", "get simple info : " + distUin);

		// Sent as selfUin to the qcenter service; the target uin is carried in extraData.
		ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", selfUin,
				"ProfileService.GetSimpleInfo");
		msg.extraData.putBoolean("refresh", true);
		msg.extraData.putString("uin", distUin);
		try {
			MsfManager.get().baseServiceHelper.sendMsg(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the full budget, so the next getMessage cycle again allows four sends.
	 */
	public static void resetGetMsgRetry() {
		getMsgRetry = 3;
	}

	/**
	 * 移除当前用户
	 */
	public final void removeCurrentUser() throws Exception {
		// Removes AccountInfo.uin only when the helper reports a main user; otherwise the call
		// does nothing.
		if (baseServiceHelper.getMainUser() != null) {
			baseServiceHelper.removeUser(AccountInfo.uin);
		}
	}

}
