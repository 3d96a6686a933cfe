/*
 * Runs on the main looper and only for the main user. Each DIRECT message makes a full pass: it
 * asks for the feed unread count and the feed apps' state, then registers the pushes the settings
 * allow. Other message codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.sc.activity.QCenterServiceKddi;
import com.tencent.sc.app.MsfManager;
import com.tencent.sc.app.ScAccountMgr;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScAppStatusMgr;
import com.tencent.sc.app.ScPushMgr;
import com.tencent.sc.app.ScSettingUtil;
import com.tencent.sc.data.AccountInfo;

/**
 * The handler of QCenterServiceKddi (msHandler). Message DIRECT (0): the service refreshes what the
 * module shows outside its screens - the unread notices of the feeds, the messages waiting while the
 * main program does not run, the state of the feed apps - and takes the pushes the settings allow.
 */
public class QCenterServiceHandler extends Handler {

	private final QCenterServiceKddi service;

	public QCenterServiceHandler(QCenterServiceKddi service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != QCenterServiceKddi.DIRECT || !ScAccountMgr.checkMainUser()) {
			return;
		}
		ScAppInterface.getQzoneUnread();
		QCenterServiceKddi.getQzoneAppStatus();
		if (ScSettingUtil.iscanRegisterQZoneNotify()) {
			// The feed push is registered whenever its setting allows it, whether or not the main
			// program runs.
			ScPushMgr.registerNotifyPush(ScPushMgr.TYPE_QZONE, AccountInfo.uin);
		}
		// The message push needs its setting, isRegisterMsgPush and the main program not running.
		// Only then are the waiting messages fetched with getMessage(false).
		if (ScSettingUtil.iscanRegisterQQNotify() && ScPushMgr.isRegisterMsgPush() && !ScAppStatusMgr.isQQRunning()) {
			ScPushMgr.registerNotifyPush(ScPushMgr.TYPE_MSG, AccountInfo.uin);
			MsfManager.getMessage(false);
		}
	}
}
