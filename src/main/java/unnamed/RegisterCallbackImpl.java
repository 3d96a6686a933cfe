/*
 * Routes each sign-up reply to RegisterActivity, first by attributes in a fixed order and then by
 * command. An image or url reply is handled even when the reply is not a success; telNum, token
 * and the step changes need a success.
 */
package unnamed;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.RegisterCallbacker;
import com.tencent.qphone.base.util.RegisterHelper;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.RegisterActivity;

import java.util.HashMap;

/**
 * The replies of RegisterActivity's sign-up requests (main thread). The server may instead ask for
 * the code of a picture ("image": the verification code screen), send the user to a web page
 * ("url") or have the phone send an SMS ("telNum"); a refusal shows its reason. Otherwise each
 * reply moves the screen on: the number was taken (its "token") to the SMS code step, the code to
 * the password step, the password (the new "uin") to the last step.
 */
public class RegisterCallbackImpl extends RegisterCallbacker {

    private final RegisterActivity activity;

    public RegisterCallbackImpl(RegisterActivity activity) {
        this.activity = activity;
    }

    public void onActionResult(FromServiceMsg msg) {
        RegisterActivity a = this.activity;
        // The progress dialog is dismissed first, whichever branch follows.
        a.dismissDialog();
        HashMap data = msg.getAttributes();
        if (data.get("image") != null) {
            a.openVerifyCode(data);
            return;
        }
        if (data.get("url") != null) {
            a.notifyOpenUrl(data);
            return;
        }
        if (!msg.isSuccess()) {
            // The reason shown is the reply's business failure message.
            a.showErrorDialog(a.getString(R.string.alert_error_tittle), msg.getBusinessFailMsg());
            return;
        }
        if (data.get("telNum") != null) {
            a.notifySmsSent(data);
            return;
        }
        // A success for any other command keeps any token but leaves the step unchanged.
        String cmd = msg.getServiceCmd();
        if (data.get("token") != null) {
            // The token is kept on any successful reply that carries one, before the command
            // decides the step.
            a.captchaToken = (String) data.get("token");
        }
        // Committing the mobile number and committing a picture code both lead to step 1.
        if (RegisterHelper.CMD_COMMIT_MOBILE.equals(cmd) || RegisterHelper.CMD_COMMIT_VERIFY_CODE.equals(cmd)) {
            // STEP_WAIT: the SMS code step
            a.step = 1;
            a.handleNextStep();
        } else if (RegisterHelper.CMD_COMMIT_SMS_CODE.equals(cmd)) {
            // STEP_SET_PASSWORD
            a.step = 3;
            a.handleNextStep();
        } else if (RegisterHelper.CMD_COMMIT_PASS.equals(cmd)) {
            // The uin is stored before the step changes and handleNextStep is called.
            a.registerUin = (String) data.get("uin");
            // STEP_DONE: the new number
            a.step = 5;
            a.handleNextStep();
        }
    }
}
