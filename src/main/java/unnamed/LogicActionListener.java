/*
 * Handles the server replies for one add-friend attempt: first the target's add-friend setting,
 * then, when no verification is needed, the result of the add request. Replies are matched to the
 * activity's targetFriend by uin and routed by serviceCmd; any other command is ignored. Failures,
 * refusals and success all end in show, which swaps the loading dialog for an alert.
 */
package unnamed;

import android.content.Intent;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.AddFriendLogicActivity;
import com.tencent.qq.kddi.activity.AddFriendVerifyActivity;
import com.tencent.qq.kddi.app.FriendListHandler;

/**
 * AddFriendLogicActivity's replies. The add-friend setting of the person: 0 (anyone may add) sends
 * the request at once, 2 (nobody may) is told, the others (a request, a question, questions) open
 * AddFriendVerifyActivity for the message or answers. The answer to a request sent at once says
 * they are friends now.
 */
public class LogicActionListener extends BaseActionListener {

    private final AddFriendLogicActivity activity;

    public LogicActionListener(AddFriendLogicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        String uin = msg.extraData.getString("uin");
        // A reply with no uin, or for another uin, belongs to a different request and is skipped.
        if (uin == null || !uin.equals(this.activity.targetFriend.uin)) {
            return;
        }
        if ("friendlist.getUserAddFriendSetting".equals(msg.serviceCmd)) {
            onSetting(msg, uin);
        } else if ("friendlist.addFriend".equals(msg.serviceCmd)) {
            onAdded(msg, uin);
        }
    }

    private void onSetting(FromServiceMsg msg, String uin) {
        if (!msg.isSuccess()) {
            showFailure(msg);
            return;
        }
        // Routing: 0 sends the request with an empty message and type 0, 2 shows the refusal, and
        // any other value, such as 1, opens the verify screen.
        int setting = msg.extraData.getInt("setting");
        if (setting == 0) {
            // nothing to ask: the loading dialog stays until the answer
            VerifyActionListener.addFriend(this.activity.app, uin, "", 0);
            return;
        }
        if (setting == 2) {
            show(this.activity.getString(R.string.add_friend_refused));
            return;
        }
        // A name already known for the target wins over the nick in the reply.
        String nick = this.activity.targetFriend.name != null ? this.activity.targetFriend.name : msg.extraData.getString("nick");
        Intent intent = new Intent(this.activity, AddFriendVerifyActivity.class);
        intent.putExtra("uin", uin);
        intent.putExtra("nick", nick);
        intent.putExtra("setting", setting);
        intent.putStringArrayListExtra("user_question", msg.extraData.getStringArrayList("user_question"));
        intent.putExtra("faceID", msg.extraData.getShort("faceID"));
        // The logic screen finishes before the verify screen starts, so going back from
        // verification does not return here.
        this.activity.finish();
        this.activity.startActivity(intent);
    }

    private void onAdded(FromServiceMsg msg, String uin) {
        if (!msg.isSuccess()) {
            showFailure(msg);
            return;
        }
        ((FriendListHandler) this.activity.app.getHandler("friendlist")).requestFriendList();
        String name = this.activity.targetFriend.name != null ? this.activity.targetFriend.name : uin;
        show(this.activity.getString(R.string.become_friend_of, name));
    }

    private void showFailure(FromServiceMsg msg) {
        // A timeout result code selects one message resource, and every other failure selects the
        // other.
        show(this.activity.getString(msg.resultCode == FromServiceMsg.CODE_TIMEOUT ? 2131362704 : 2131362702));
    }

    /** The message takes the loading dialog's place; the screen closes once it is read. */
    private void show(String message) {
        this.activity.canFinish = false;
        this.activity.loadingDialog.dismiss();
        this.activity.showDialog(this.activity.alertDialog, message);
    }
}
