/*
 * Sees every result before the screens do. It logs the command and result code, may then open the
 * notification screen, hands group commands to the group controller or opens the forced-logout
 * screen, and always passes the message on with dispatchResult last. The notification check is
 * separate from the routing, so a failed group command can both open the notice and reach the
 * controller.
 */
package unnamed;

import android.content.Intent;

import com.tencent.qphone.base.kernel.ActionListener;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.ForceLogoutActivity;
import com.tencent.qq.kddi.app.QQAppInterface;

/**
 * QQAppInterface's listener for the replies to its own requests and for the pushes of its account:
 * a request refused because the account's sign-in expired (business code 2001) opens the
 * identity-expired notice (openNotificationActivity), discussion group commands go to the
 * GrpController, a forced logout opens its screen, and every result is handed on to the listeners
 * the screens added (QQAppInterface.addActionListener).
 */
public class ActionResultListener extends ActionListener {

    private final QQAppInterface app;

    public ActionResultListener(QQAppInterface app) {
        this.app = app;
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        String cmd = msg.serviceCmd;
        QLog.v("ActionResult", "onActionResult " + cmd + " " + msg.resultCode);
        if (msg.resultCode != FromServiceMsg.CODE_SUCCESS && msg.getBusinessFailCode() == 2001) {
            this.app.openNotificationActivity();
        }
        // Commands are matched by the prefix "QQMGroupSvc."; a null command skips both branches
        // but still reaches dispatchResult.
        if (cmd != null && cmd.startsWith("QQMGroupSvc.")) {
            this.app.getGrpController().handleServiceMsg(msg);
        } else if ("Push.ForceLogout".equals(cmd)) {
            // another device took over the account
            Intent intent = new Intent(this.app.getApplication(), ForceLogoutActivity.class);
            // Required because the activity is started from the application context, which is not
            // an activity and has no task to start it in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.app.getApplication().startActivity(intent);
        }
        this.app.dispatchResult(msg);
    }
}
