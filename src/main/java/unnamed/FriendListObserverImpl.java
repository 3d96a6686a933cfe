/*
 * Reacts to friend-info updates for one of two screens, chosen by the constructor used, with the
 * greetings branch winning whenever helloListActivity is set. For the greetings list it drops the
 * uin from nameCache and refreshes; for the add-friend screen it reloads the stored Friends row of
 * the searched uin and copies its name and face onto targetFriend before redrawing the result
 * list.
 */
package unnamed;

import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.tencent.qq.kddi.activity.AddFriendActivity;
import com.tencent.qq.kddi.activity.HelloListActivity;
import com.tencent.qq.kddi.app.FriendListObserver;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.persistence.EntityManager;

/**
 * AddFriendActivity's friend list observer: when the name and face of the person found are stored
 * (a profile was looked at), the result row shows them. HelloListActivity's: when a sender's name
 * is stored, the greetings list shows it.
 */
public class FriendListObserverImpl extends FriendListObserver {

    private final AddFriendActivity addFriendActivity;

    /**
     * Left null by the AddFriendActivity constructor.
     */
    private HelloListActivity helloListActivity;

    public FriendListObserverImpl(AddFriendActivity activity) {
        this.addFriendActivity = activity;
    }

    public FriendListObserverImpl(HelloListActivity activity) {
        this.addFriendActivity = null;
        this.helloListActivity = activity;
    }

    @Override
    protected void onUpdateFriendInfo(String uin, boolean isSuccess) {
        if (this.helloListActivity != null) {
            // Refreshes only when the uin was in the cache; remove returns null for a uin the list
            // never asked about, so unrelated updates cost no refresh.
            if (isSuccess && this.helloListActivity.nameCache != null && this.helloListActivity.nameCache.remove(uin) != null) {
                this.helloListActivity.refresh(0);
            }
            return;
        }
        AddFriendActivity activity = this.addFriendActivity;
        // Updates for other uins, failed updates and a null uin are ignored.
        if (activity == null || !isSuccess || uin == null || !uin.equals(activity.targetFriend.uin)) {
            return;
        }
        EntityManager em = activity.app.getEntityManagerFactory().createEntityManager();
        Friends friend = (Friends) em.find(Friends.class, uin);
        // The manager is closed right after the single lookup.
        em.close();
        if (friend == null) {
            return;
        }
        // An empty stored name keeps the name already shown, while the face id is always copied.
        if (friend.name != null && friend.name.length() > 0) {
            activity.targetFriend.name = friend.name;
        }
        activity.targetFriend.faceid = friend.faceid;
        ListAdapter adapter = activity.resultList.getAdapter();
        // Only a BaseAdapter can be told that its data changed.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
