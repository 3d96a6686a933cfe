/*
 * Sends add-friend and join-troop requests as service messages from the current account, and
 * handles their answers for the verify screen. chooseGroupAndAdd reads the account's friend groups
 * and either sends at once or first asks which group. It shows the loading dialog just before each
 * send, and onActionResult dismisses it, so the two pair up. Answers for other commands are
 * ignored, failures show a toast and leave the screen open. On success the toast text depends on
 * the command and the result, then the screen finishes.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.AddFriendVerifyActivity;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.Groups;
import com.tencent.qq.kddi.persistence.EntityManager;

import java.util.List;

/**
 * AddFriendVerifyActivity's replies to the requests its submit listeners send (to become friends,
 * to join a troop): the screen says what became of it and closes, or says it failed and stays.
 * Also the sending of these requests.
 */
public class VerifyActionListener extends BaseActionListener {

    /** "result" of an answer: the request waits for the other side, or they are friends (a member) now. */
    public static final int RESULT_REQUEST_SENT = 0;
    public static final int RESULT_ADDED = 1;

    private final AddFriendVerifyActivity activity;

    public VerifyActionListener(AddFriendVerifyActivity activity) {
        this.activity = activity;
    }

    /** Asks uin to become a friend of the account, with the message; it goes into the group groupId. */
    public static void addFriend(QQAppInterface app, String uin, String message, int groupId) {
        // This command string is what onActionResult compares with serviceCmd, so both places must
        // stay identical.
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", app.getCurrentAccountUin(), "friendlist.addFriend");
        msg.extraData.putString("uin", uin);
        msg.extraData.putString("msg", message);
        msg.extraData.putInt("groupId", groupId);
        app.sendToService(msg);
    }

    /** Asks to join the troop troopCode, with the message. */
    public static void joinTroop(QQAppInterface app, String troopCode, String message) {
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", app.getCurrentAccountUin(), "friendlist.joinTroop");
        msg.extraData.putString("troopcode", troopCode);
        msg.extraData.putString("msg", message);
        app.sendToService(msg);
    }

    /** The loading dialog with "sending" while the request is out. */
    static void showSending(AddFriendVerifyActivity activity) {
        ((TextView) activity.loadingDialog.findViewById(2131558405)).setText(R.string.progress_of_sending);
        // Shown right before a send, so every answer onActionResult handles has a dialog to
        // dismiss.
        activity.loadingDialog.show();
    }

    /**
     * Asks uin to become a friend with the message, after the user chose which of the account's
     * groups the new friend goes into (no question with one group or none).
     */
    static void chooseGroupAndAdd(final AddFriendVerifyActivity activity, final String uin, final String message) {
        EntityManager em = activity.app.getEntityManagerFactory().createEntityManager();
        // Only groups with id 0 or more, ordered by id, so list positions match the dialog rows
        // and the first entry has the lowest id.
        final List groups = em.query(Groups.class, "group_id>=?", new String[] { "0" }, "group_id");
        em.close();
        // With no group or one group there is nothing to choose. No group sends groupId 0, and a
        // single group with id 3 sends groupId 3.
        if (groups == null || groups.size() < 2) {
            showSending(activity);
            addFriend(activity.app, uin, message, groups == null || groups.isEmpty() ? 0 : ((Groups) groups.get(0)).group_id);
            return;
        }
        // names[i] pairs with groups.get(i), so the row index the dialog reports picks the group
        // directly.
        String[] names = new String[groups.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Groups) groups.get(i)).group_name;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.add_friend_choose_group)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSending(activity);
                        // which is the tapped row; closing the dialog without a choice sends
                        // nothing and shows no loading dialog.
                        addFriend(activity.app, uin, message, ((Groups) groups.get(which)).group_id);
                    }
                }).show();
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        // friend tells the two commands apart for the texts below; any other command is not one
        // this screen sent.
        boolean friend = "friendlist.addFriend".equals(msg.serviceCmd);
        if (!friend && !"friendlist.joinTroop".equals(msg.serviceCmd)) {
            return;
        }
        // Dismissed for every answer of the two commands, before success is checked, so a failure
        // does not leave the dialog showing.
        this.activity.loadingDialog.dismiss();
        if (!msg.isSuccess()) {
            // A timeout result code selects a different message from other failures, and the
            // screen stays open.
            Toast.makeText(this.activity, msg.resultCode == FromServiceMsg.CODE_TIMEOUT ? 2131362704 : 2131362702,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing result key reads as 0, which equals RESULT_REQUEST_SENT, so it counts as not
        // yet added.
        boolean added = msg.extraData.getInt("result") == RESULT_ADDED;
        String text;
        if (friend) {
            if (added) {
                ((FriendListHandler) this.activity.app.getHandler("friendlist")).requestFriendList();
                // The friend list is requested again so the new friend appears; the name in the
                // text is read from a text view on this screen.
                text = this.activity.getString(R.string.become_friend_of, ((TextView) this.activity.findViewById(2131558441)).getText());
            } else {
                text = this.activity.getString(R.string.add_friend_request_sent);
            }
        } else {
            text = this.activity.getString(added ? R.string.add_friend_joined : R.string.add_friend_join_request_sent);
        }
        Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }
}
