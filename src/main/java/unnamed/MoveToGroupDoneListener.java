/*
 * Sends the move request with the chosen group. Its asynchronous callback either reports the
 * failure or calls moved, which rewrites the stored friend and both groups' counters and then
 * finishes the activity. The done button is disabled for as long as a request is in flight.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.activity.MoveToGroupActivity;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.Groups;
import com.tencent.qq.kddi.persistence.EntityManager;

/**
 * The done button of MoveToGroupActivity: with another group chosen, the server moves the friend
 * ("friendlist.moveFriendToGroup"); once it did, the friend's stored group and the groups' counts
 * follow and the screen closes with RESULT_OK ("friendUin", "mgid"). With the same group it just
 * closes; a failure is told and the screen stays.
 */
public class MoveToGroupDoneListener implements View.OnClickListener {

    private final MoveToGroupActivity activity;

    public MoveToGroupDoneListener(MoveToGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // moveGroupId is the group the friend is in now; it is compared with the group picked on
        // screen.
        if (this.activity.selectedGroupId == this.activity.moveGroupId) {
            this.activity.finish();
            return;
        }
        // Captured as a final local because the callback runs later, after the selection on screen
        // may have changed.
        final byte groupId = this.activity.selectedGroupId;
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", this.activity.app.getCurrentAccountUin(),
                "friendlist.moveFriendToGroup");
        msg.extraData.putString("friendUin", this.activity.friendUin);
        msg.extraData.putInt("groupId", groupId);
        msg.actionListener = new BaseActionListener() {
            @Override
            public void onActionResult(FromServiceMsg resp) {
                // Re-enabled before checking the result, so after a failure the user can tap
                // again.
                view.setEnabled(true);
                if (!resp.isSuccess()) {
                    Toast.makeText(MoveToGroupDoneListener.this.activity,
                            resp.resultCode == FromServiceMsg.CODE_TIMEOUT ? 2131362704 : 2131362702, Toast.LENGTH_SHORT).show();
                    return;
                }
                moved(groupId);
            }
        };
        // Disabled before sending, so repeated taps cannot queue a second request.
        view.setEnabled(false);
        this.activity.app.sendToService(msg);
    }

    /** The stored friend is in groupId now (from the group it was in). */
    private void moved(byte groupId) {
        // The entity manager is closed after the writes, whether or not the friend was found.
        EntityManager em = this.activity.app.getEntityManagerFactory().createEntityManager();
        Friends friend = (Friends) em.find(Friends.class, this.activity.friendUin);
        if (friend != null) {
            // The old group is decremented before groupid changes, because after the assignment
            // the old id is no longer known.
            count(em, friend.groupid, -1, friend);
            friend.groupid = groupId;
            em.update(friend);
            count(em, groupId, 1, friend);
            // The cache gets the updated object, so cached readers see the new group without
            // reloading.
            this.activity.app.cacheUtils.putFriends(friend.uin, friend);
        }
        em.close();
        // Even when no stored friend was found, the screen still finishes with RESULT_OK and the
        // new group.
        this.activity.moveGroupId = groupId;
        Intent data = new Intent();
        data.putExtra("friendUin", this.activity.friendUin);
        data.putExtra("mgid", groupId);
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }

    /**
     * A group that is not stored is skipped. The online counter changes only for a friend who is
     * not offline. For example, an online friend leaving a group of 10 with 3 online leaves 9 and
     * 2.
     */
    private static void count(EntityManager em, int groupId, int change, Friends friend) {
        Groups group = (Groups) em.find(Groups.class, String.valueOf(groupId));
        if (group == null) {
            return;
        }
        group.group_friend_count += change;
        if (!friend.isOffline()) {
            group.group_online_friend_count += change;
        }
        em.update(group);
    }
}
