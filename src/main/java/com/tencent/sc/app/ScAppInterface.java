/*
 * Runs the process-level setup and teardown for the "sc" module. onCreate applies the saved
 * locale, then sets the static appContext and appHandler, and after that loads the running-app
 * table, creates directories, registers broadcast receivers and pushes, and primes caches and
 * unread counts. onDestroy undoes the receivers, pushes, executor and video binding. The static
 * helpers and ScAppStatusMgr reach preferences and files through appContext, so they need onCreate
 * to have run first. Service errors become Bundles sent as what=500 to the handler of the activity
 * that made the request, chosen by QZ_requestType, and the video control service is started and
 * bound on demand.
 */
package com.tencent.sc.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tencent.common.app.AbsAppInter;
import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.sync.AccountSyncHelper;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.persistence.EntityManagerFactory;
import com.tencent.sc.activity.MessageBoxActivity;
import com.tencent.sc.activity.QCenterServiceKddi;
import com.tencent.sc.activity.QZonePublishMoodActivity;
import com.tencent.sc.activity.TabQzoneActivity;
import com.tencent.sc.activity.TabRemindActivity;
import com.tencent.sc.config.ScAppConstants;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.data.DataBase;
import com.tencent.sc.qzone.QZoneServiceImpl;
import com.tencent.video.service.VideoCtrlInterface;
import com.tencent.video.service.VideoCtrlService;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ScThreadFactory;
import unnamed.ScHelperCallbacker;
import unnamed.ToastRunnable;
import unnamed.VideoServiceConnection;
import unnamed.FinishVideoReceiver;

public class ScAppInterface extends AbsAppInter {
	protected static final String TAG = "SCApplication";
	public static final String LOG_TAG = "SC";

	/**
	 * Request type written by getQzoneUnread; sendErrorMsg routes only types 1, 2 and 202, so an
	 * error tagged 31 is not forwarded there.
	 */
	private static final int QZ_NET_TYPE_UNREAD_FEED_COUNT = 31;

	/**
	 * Set only by checkLaunchMode: 0 when the stored boot mark differs, otherwise the value saved
	 * under launchMode.
	 */
	public int launchMode = 0;

	public static final String FromActivity = "isFromActivity";

	public static Context appContext;
	public static Handler appHandler;

	/**
	 * One shared pool of three threads for background work. It is static, so execute() and
	 * getExecutorService() use the same instance. Only getExecutorService replaces a pool that
	 * onDestroy shut down; execute() calls whatever instance is current.
	 */
	public static ExecutorService executorService = Executors
			.newFixedThreadPool(3, new ScThreadFactory());

	/**
	 * Set by onMessageDisconnect and cleared by onMessageConnect on the main-user path; while
	 * true, a reconnect also refetches feeds and messages that arrived during the outage.
	 */
	public static boolean isNetWorkClosed = false;

	public static boolean headImgSetFlg = false;

	// 默认的handler
	public static Handler defaultHanlder = new Handler();

	public ArrayList pendingBundles = new ArrayList();

	public final void addPendingBundle(Bundle b) {
		pendingBundles.add(b);
	}

	public ScAppInterface(BaseApplication application, String processName) {
		super(application, processName);
	}

	@Override
	public final void onCreate() {
		// The locale is pushed into the base context's resources before the rest of startup, so
		// strings loaded later come out in that language.
		Configuration config = app.getBaseContext().getResources()
				.getConfiguration();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(app);
		String language = "";
		// 'jp' is used when no language is saved, and the stored value 'unkown' is also mapped to
		// 'jp'.
		language = sp.getString("language", "jp");
		if (language.equals("unkown")) {
			language = "jp";
		}
		Locale locale = new Locale(language);
		config.locale = locale;
		app.getBaseContext().getResources()
				.updateConfiguration(config, null);

		BaseConstants.waitDataIntervTime = -1;

		// These two statics must be set before getPravitePreferences, loadRunningAppInfo and the
		// other static helpers, which all go through getAppContext(). The no-argument Handler
		// binds to the thread running onCreate, so showToast posts run there.
		appContext = BaseApplication.getContext();
		appHandler = new Handler();

		// The result is discarded; the call only opens the sc_pref file early.
		ScAppInterface.getPravitePreferences();
		ScAppStatusMgr.loadRunningAppInfo();

		initDirs();
		ScAppConstants.init();

		BaseApplication
				.setSyncServiceName("qcenter.kddi.service");
		ScBroadCastMgr.onCreate(app);
		AccountSyncHelper.registerAccountSyncReceiver();

		// Called first without arguments; a non-empty sso_server from the mobileQQ preference file
		// is then passed to the one-argument overload.
		changeTestServerlist();

		String server = app.getSharedPreferences("mobileQQ", 0).getString(
				"sso_server", "");
		if(!"".equals(server)){
			changeTestServerlist(server);
		}

		// The database opens only when checkMainUser() is true. The cache and unread sync below
		// always run with AccountInfo.uin; with a null uin, sycQQUnreadNum returns without doing
		// anything.
		if (ScAccountMgr.checkMainUser()) {
			DataBase.getInstance(appContext);
			DataBase.init();
		}
		ScCacheMgr.initRecentMsgCache(AccountInfo.uin);
		sycQQUnreadNum(AccountInfo.uin, true, false, 0);

		QLog.d("lionxing", "oncreate register==========================");
		ScPushMgr.RegisterNotifyPushstatusChange();

		IntentFilter filter = new IntentFilter();
		filter.addAction("FinishVideoProcess");

		// Registration and the flag are set under the receiver's monitor, pairing with the guarded
		// unregister in onDestroy so unregisterReceiver is only called after a registration.
		synchronized (finishReceiver) {
			app.registerReceiver(finishReceiver, filter);
			isReceiverRegistered = true;
		}

		getQzoneUnread();
	}

	@Override
	public final HelperCallbacker getHelperCallbacker() {
		return helperCallbacker;
	};

	/**
	 * Built during construction with a reference to this instance, before onCreate has run.
	 */
	HelperCallbacker helperCallbacker = new ScHelperCallbacker(this);


	/**
	 * Pushes are unregistered before the receivers. shutdown() lets already queued tasks finish
	 * but rejects new ones until getExecutorService builds a fresh pool. The sub service stopped
	 * at the end is the same name set as sync service in onCreate and returned by
	 * getSubServiceNames.
	 */
	@Override
	public final void onDestroy() {
		QLog.e("ScAppInterface", "detory sc process");
		ScPushMgr.unRegisterAllNotifyPush(AccountInfo.uin);
		synchronized (finishReceiver) {
			if (finishReceiver != null && isReceiverRegistered) {
				app.unregisterReceiver(finishReceiver);
				isReceiverRegistered = false;
			}
		}

		ScBroadCastMgr.onDestory(app);
		executorService.shutdown();
		unbindVideoService();

		QLog.d("ScAppInterface", "stop by qcbroadcast receiver");
		ArrayList sc_subService = new ArrayList();
		sc_subService.add("qcenter.kddi.service");
		BaseApplication.StopSubService(sc_subService);
	}

	@Override
	public final String getModuleName() {
		return "sc";
	}

	@Override
	public final BaseApplication getApplication() {
		return app;
	}

	@Override
	public final int getAppId() {
		return AppSetting.SC_APP_ID;
	}

	@Override
	public final ArrayList getSubServiceNames() {
		ArrayList list = new ArrayList();
		list.add("qcenter.kddi.service");
		return list;
	}

	/**
	 * Account and service-helper access is not supported in this process: this method and
	 * getBaseServiceHelper, getCurrentAccount and getEntityManagerFactory always throw
	 * RuntimeException.
	 */
	@Override
	public final String getCurrentAccountUin() {
		throw new RuntimeException(
				"sc should not call the method getCurrentAccountUin.");
	}

	@Override
	public final String getProcessName() {
		return "sc";
	}

	@Override
	public final ExecutorService getExecutorService() {
		// A pool shut down by onDestroy is replaced with a new three-thread pool from the same
		// factory; a live pool is returned unchanged.
		if (executorService != null && executorService.isShutdown()) {
			QLog.d("ScAppInterface",
					"thread pool is shutdown create a new one");
			executorService = Executors.newFixedThreadPool(3,
					new ScThreadFactory());

		}
		QLog.d("ScAppInterface", "get sc thread pool");
		return executorService;
	}

	@Override
	public final BaseServiceHelper getBaseServiceHelper() {
		throw new RuntimeException(
				"sc should not call the method BaseServiceHelper.");
	}

	@Override
	public final SimpleAccount getCurrentAccount() {
		throw new RuntimeException(
				"sc should not call the method getCurrentAcount.");
	}

	@Override
	public final EntityManagerFactory getEntityManagerFactory(String uin) {
		throw new RuntimeException(
				"sc should not call the method getEntityManagerFactory.");
	}

	public static void refreshAccountStatus() {
	}

	/**
	 * Called when the message channel comes back. It acts only for the main user. Push type 1 is
	 * registered when iscanRegisterQZoneNotify allows it, and the feed list is refetched after an
	 * outage. Push type 0 is registered only when message push is already registered and no
	 * MOBILEQQ entry is in the running-app table, and messages are fetched first after an outage.
	 */
	public static void onMessageConnect() {
		QLog.d("ScAppInterface",
				"isQQ running  = " + ScAppStatusMgr.isQQRunning());
		QLog.d("ScAppInterface",
				"isCanRegsiter Qzone = " + ScSettingUtil.iscanRegisterQZoneNotify());
		QLog.d("ScAppInterface",
				"isCanRegsiter QQ = " + ScSettingUtil.iscanRegisterQQNotify());
		QLog.d("ScAppInterface",
				"isRegsitered QQ = " + ScPushMgr.isRegisterMsgPush());
		QLog.d("ScAppInterface", "ScAppInterface.isNetWorkClosed = "
				+ ScAppInterface.isNetWorkClosed);
		QLog.d("ScAppInterface",
				"ScAccountMgr.checkMainUser() = "
						+ ScAccountMgr.checkMainUser());

		if (ScAccountMgr.checkMainUser()) {
			if (ScSettingUtil.iscanRegisterQZoneNotify()) {
				ScPushMgr.registerNotifyPush(1, AccountInfo.uin);
				if (isNetWorkClosed) {
					QZoneServiceImpl.get().getFeedList();
				}
			}

			if (ScSettingUtil.iscanRegisterQQNotify()) {
				if (ScPushMgr.isRegisterMsgPush()
						&& !ScAppStatusMgr.isQQRunning()) {
					if (isNetWorkClosed) {
						MsfManager.get().getMessage(false);
					}
					ScPushMgr.registerNotifyPush(0, AccountInfo.uin);
				}
			}
			// Cleared only inside the main-user branch, so without a main user the flag stays set
			// for the next connect.
			isNetWorkClosed = false;
		}
	}

	public static void onMessageDisconnect() {
		// Marks the channel closed so the next onMessageConnect refetches, then flushes the recent
		// user and message caches.
		isNetWorkClosed = true;
		ScCacheMgr.updateRecentUserAndMsgCache();
	}

	private void checkLaunchMode() {
		File f = new File("/proc/1");
		// Wall clock minus elapsed realtime approximates the boot instant; dividing by 10000 ms
		// groups it into 10-second buckets so small clock drift usually still compares equal.
		// Example: boot at 1,000,000,005,000 ms gives 100,000,000. A stored launchMark of the same
		// value keeps the saved launchMode; any other value resets it to 0 and stores the new
		// mark. The /proc/1 time is only logged.
		long time = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		time = time / 10000L;
		SharedPreferences pp = getPravitePreferences();
		long preTime = pp.getLong("launchMark", 0);
		QLog.d("ScAppInterface", "/proc/1 " + f.lastModified());
		if (preTime != time) {
			launchMode = 0;
			SharedPreferences.Editor edit = pp.edit();
			edit.putLong("launchMark", time);
			edit.putInt("launchMode", launchMode);
			edit.commit();
		} else {
			launchMode = pp.getInt("launchMode", 0);
		}
	}

	/**
	 * Writes errorType, errorCode and errorString into the caller's Bundle in place, then sends it
	 * as what=500. QZ_requestType 1 goes to TabRemindActivity's handler, 2 to TabQzoneActivity's
	 * and 202 to QZonePublishMoodActivity's. Any other type, including a missing key that reads as
	 * 0, sends nothing.
	 */
	public static void sendErrorMsg(Bundle data, int type, int errorCode,
			String detail) {
		data.putInt("errorType", type);
		data.putInt("errorCode", errorCode);
		data.putString("errorString", detail);
		int requestType = data.getInt("QZ_requestType");
		if (1 == requestType) {
			Message message = new Message();
			message.what = 500;
			message.setData(data);
			Handler hander = getHandler(TabRemindActivity.class);
			hander.sendMessage(message);
		} else if (2 == requestType) {
			Message message = new Message();
			message.what = 500;
			message.setData(data);
			Handler hander = getHandler(TabQzoneActivity.class);
			hander.sendMessage(message);
		} else if (202 == requestType) {
			Message message = new Message();
			message.what = 500;
			message.setData(data);
			Handler hander = getHandler(QZonePublishMoodActivity.class);
			hander.sendMessage(message);
		}

	}

	/**
	 * Unlike sendErrorMsg, copies the request type and error fields into a fresh Bundle, leaving
	 * data untouched, and sends it as what=501 to the ScAppConstants handler.
	 */
	private static void sendErrorMsg_ext(Bundle data, int type, int errorCode,
			String detail) {
		Bundle param = new Bundle();
		param.putInt("requestType", data.getInt("QZ_requestType"));
		param.putInt("errorType", type);
		param.putInt("errorCode", errorCode);
		param.putString("errorString", detail);

		Message message = getHandler(ScAppConstants.class).obtainMessage(
				501, 0, 0, null);
		message.setData(param);
		getHandler(ScAppConstants.class).sendMessage(message);
	}

	/**
	 * Maps the response result code to an error code and a string resource, always with errorType
	 * 2. Codes 1001, 1002 and 1004 share a code and string and differ only in the prefix. -20 and
	 * -88888 share a branch and -101 sends nothing. Any other code uses the business failure
	 * message, or a fallback resource when that message is empty.
	 */
	public static void showResponseMsg(Bundle data, FromServiceMsg response) {
		switch (response.resultCode) {

		case 1002:
			sendErrorMsg(data, 2, -5500005, "" + BaseApplication.getContext().getString(2131362711));
			break;
		case 1001:
			sendErrorMsg(data, 2, -5500005, ": " + BaseApplication.getContext().getString(2131362711));
			break;
		case 1004:
			sendErrorMsg(data, 2, -5500005, " " + BaseApplication.getContext().getString(2131362711));
			break;
		case 203:
			sendErrorMsg(data, 2, -5500009, "" + BaseApplication.getContext().getString(2131362708));
			break;
		case -1:
			sendErrorMsg(data, 2, -55000012, ": " + BaseApplication.getContext().getString(2131362702));
			break;
		case -3:
			sendErrorMsg(data, 2, -5500001, "" + BaseApplication.getContext().getString(2131362703));
			break;
		case -4:
			sendErrorMsg(data, 2, -5500004, "" + BaseApplication.getContext().getString(2131362704));
			break;
		case -20:
		case -88888:
			sendErrorMsg(data, 2, -5500015, BaseApplication.getContext().getString(2131362707));
			break;
		case -12:
			// Picks one of two strings by whether the Bundle's fromUin (0 when absent) equals the
			// current account; Long.valueOf throws NumberFormatException if AccountInfo.uin is
			// null or not numeric.
			long SCUIN = Long.valueOf(AccountInfo.uin).longValue();
			long fromuin = data.getLong("fromUin");
			if (SCUIN == fromuin) {
				sendErrorMsg(data, 2, -55000012, ""
						+ BaseApplication.getContext().getString(
								2131362705));
			} else {
				sendErrorMsg(data, 2, -55000012, ""
						+ BaseApplication.getContext().getString(
								2131362706));
			}

			break;
		case -101:
			break;
		default:
			String errorString = response.getBusinessFailMsg();
			sendErrorMsg(data, 2, -5550001, ""
					+ (TextUtils.isEmpty(errorString) ? BaseApplication
							.getContext().getString(
									2131362709)
					: errorString));

			break;
		}

	}

	private static void stopSubService(String processName) {
		ArrayList l = new ArrayList();
		l.add(processName);
		// Failures are only printed, so callers never see an exception from stopping the service.
		try {
			BaseApplication.StopSubService(l);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean isSDCARDWriteable() {

		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public static boolean isSDCardReadable() {

		String sdCard = Environment.getExternalStorageState();
		// Mounted read-write or read-only both count as readable, while isSDCARDWriteable accepts
		// only MEDIA_MOUNTED.
		return Environment.MEDIA_MOUNTED.equals(sdCard) ? true
				: Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdCard);
	}

	public static void showToast(String info) {
		// Runs on the thread that ran onCreate; calling this before onCreate fails because
		// appHandler is still null.
		ScAppInterface.appHandler.post(new ToastRunnable(info));
	}

	public static Handler getAppHandler() {
		return ScAppInterface.appHandler;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void execute(Runnable command) {
		// Uses the static pool directly and does not replace it after shutdown, unlike
		// getExecutorService.
		executorService.execute(command);
	}

	/**
	 * Creates each directory with any missing parents; mkdirs results are ignored, so a failure
	 * only shows up when files are later written there.
	 */
	private static void initDirs() {
		File file = new File(ScAppConstants.APP_DIR);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		File log = new File(ScAppConstants.LOG_DIR);
		if (!log.isDirectory())
			log.mkdirs();
	}

	public static void notifyActivtyDestory() {
		getHandler(ScAppConstants.class).sendEmptyMessage(
				1336987231);
	}

	public static void runQCService(boolean isFirstRun) {
		// The 'direct' extra carries isFirstRun to QCenterServiceKddi.
		Intent i = new Intent(getAppContext(), QCenterServiceKddi.class);
		i.putExtra("direct", isFirstRun);
		getAppContext().startService(i);
	}

	/**
	 * QQ消息同步函数 这个函数涉及界面更新，所以要告诉上层已经更新
	 */
	public static void sycQQUnreadNum(String fromUin, boolean isFromQQ,
			boolean unread, int unreadNum) {
		// Does nothing unless fromUin is the current account; unreadmsg is added only when unread
		// is true.
		if (fromUin != null && fromUin.equals(AccountInfo.uin)) {
			ScMsgSyncUtil.sycQQUnreadNum();

			Bundle data = new Bundle();
			data.putString("fromUin", fromUin);
			data.putBoolean("fromQQ", isFromQQ);
			if (unread)
				data.putInt("unreadmsg", unreadNum);
			// Two Messages share one Bundle because a Message can be queued only once.
			// MessageBoxActivity's handler gets one only when the change came neither from QQ nor
			// as an unread count; the ScAppConstants handler always gets the second.
			Message msg = defaultHanlder
					.obtainMessage(1236987225);
			msg.setData(data);

			if (!isFromQQ && !unread) {
				getHandler(MessageBoxActivity.class).sendMessage(msg);
			}
			Message msg2 = defaultHanlder
					.obtainMessage(1236987225);
			msg2.setData(data);
			getHandler(ScAppConstants.class).sendMessage(msg2);

		}
	}

	/**
	 * 视频代码开始
	 */
	private ServiceConnection serviceConnection;

	/**
	 * 操作控制类
	 */
	public VideoCtrlInterface videoCtrl;

	// video service status
	/**
	 * 是否创建并绑定service
	 */
	private boolean isVideoServiceBound = false;
	/**
	 * 是否第一次创建service
	 */
	public boolean isVideoServiceStarted = false;

	private void initServiceConnection() {
		serviceConnection = new VideoServiceConnection(this);
	}

	/**
	 * 创建并绑定service
	 */
	public final void bindVideoService() {
		// Once isVideoServiceStarted is true, later calls do nothing unless other code resets this
		// public flag; unbindVideoService leaves it set. The service is started as well as bound,
		// so it keeps running after unbinding until stopService. isVideoServiceBound records
		// whether bindService succeeded and gates the unbind.
		if (!isVideoServiceStarted) {
			isVideoServiceStarted = true;
			serviceConnection = new VideoServiceConnection(this);
			Intent intent = new Intent(app, VideoCtrlService.class);
			intent.putExtra("processname", "SC");
			app.startService(intent);
			isVideoServiceBound = app.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			QLog.d("svenxu", "SC doBindService");
		}

	}

	/**
	 * 解绑并停止service
	 */
	public final void unbindVideoService() {
		// Acts only after a successful bind. videoCtrl is cleared first so getVideoCtrl returns
		// null from here on; then the service is unbound and the started service stopped.
		if (isVideoServiceBound) {
			videoCtrl = null;
			app.unbindService(serviceConnection);
			Intent intent = new Intent(app, VideoCtrlService.class);
			app.stopService(intent);
			isVideoServiceBound = false;
			QLog.d("svenxu", "SC doUnBindService");
		}
	}

	/**
	 * Serves both as the receiver for FinishVideoProcess and as the monitor that guards
	 * isReceiverRegistered.
	 */
	private BroadcastReceiver finishReceiver = new FinishVideoReceiver(this);

	boolean isReceiverRegistered = false;

	public final VideoCtrlInterface getVideoCtrl() {
		return videoCtrl;
	}

	private void registerFinishReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("FinishVideoProcess");

		synchronized (finishReceiver) {
			app.registerReceiver(finishReceiver, filter);
			isReceiverRegistered = true;
		}
	}

	private void unregisterFinishReceiver() {
		synchronized (finishReceiver) {
			if (finishReceiver != null && isReceiverRegistered) {
				app.unregisterReceiver(finishReceiver);
				isReceiverRegistered = false;
			}
		}
	}

	/**
	 * 得到主程序中的应用保存的私有数据
	 */
	public static SharedPreferences getPravitePreferences() {
		// Same sc_pref file as getSharedPreferences; needs appContext, which onCreate sets.
		return ScAppInterface.getAppContext().getSharedPreferences(
				"sc_pref", Context.MODE_PRIVATE);
	}

	/**
	 * 得到主程序中的设置信息集合
	 */
	public static SharedPreferences getSettingPreferences() {
		return PreferenceManager
				.getDefaultSharedPreferences(ScAppInterface.getAppContext());
	}

	public static SharedPreferences getSharedPreferences() {
		return ScAppInterface.getAppContext().getSharedPreferences(
				"sc_pref", Context.MODE_PRIVATE);
	}

	/**
	 * 用QQ空间的时间戳请求未读动态数
	 */
	public static void getQzoneUnread() {
		// The saved time stamp is read per account under myFeedTimeStamp plus uin, defaulting to 0
		// when unset; only lft reaches getUnreadFeedCount.
		SharedPreferences sp = getPravitePreferences();
		int lft = 0;
		lft = sp
				.getInt("myFeedTimeStamp" + AccountInfo.uin, lft);
		Bundle data = new Bundle();
		data.putInt("QZ_requestType", QZ_NET_TYPE_UNREAD_FEED_COUNT);
		data.putInt("lft", lft);
		QZoneServiceImpl.get().getUnreadFeedCount(lft);
	}

}
