/*
 * Dispatches all the contact screen's UI updates on the main looper, keyed by msg.what. Observers
 * and worker threads send constants here instead of touching views. Each message is dropped once
 * the activity is finishing. Cases that read account data run only while an account is current,
 * and the banner, Qzone and troop cases check their views or adapters for null first.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.adapter.TroopListAdapter;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.persistence.EntityManager;

/**
 * The contact screen's main-thread handler (registered for ContactActivity with
 * QQAppInterface.setHandler, so other screens reach it too).
 */
public class ContactUiHandler extends Handler {

    private final ContactActivity activity;

    public ContactUiHandler(ContactActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ContactActivity a = this.activity;
        // Messages arriving after finish() are dropped, so no view of a closing screen is changed.
        if (a.isFinishing()) {
            return;
        }
        // hasAccount is computed once per message; cases that read account data skip silently
        // without one.
        boolean hasAccount = a.app != null && a.app.getCurrentAccount() != null;
        switch (msg.what) {
        case ContactActivity.MSG_INIT_UI:
            // the content is in place (ContactInitRunnable): the plugin list, the search data and,
            // when an account is current already, its lists
            a.initLebaList();
            a.initSearchData();
            if (hasAccount) {
                a.onAccountReady(false);
            }
            break;
        case ContactActivity.MSG_UPDATE_HEADER:
            if (hasAccount) {
                updateHeader(a);
            }
            break;
        case ContactActivity.MSG_UPDATE_STATUS_INFO:
            // obj: the text to show while a list is being fetched; null hides it
            if (msg.obj != null) {
                a.groupHintView.setText(msg.obj.toString());
                a.groupHintView.setVisibility(View.VISIBLE);
            } else {
                a.groupHintView.setVisibility(View.GONE);
            }
            break;
        case 10002: // the title bar's back button (BackButtonClickListener)
            a.onBackEvent();
            break;
        case ContactActivity.MSG_UPDATE_ITEM:
        case ContactActivity.MSG_REFRESH_RECENT:
            if (hasAccount) {
                a.refreshRecentList();
                a.refreshNewMessageBadge();
            }
            break;
        case ContactActivity.MSG_UPDATE_TROOP: {
            // the troops or their receive settings changed: the list reads them again
            TroopListAdapter troopAdapter = a.getTroopListAdapter();
            if (troopAdapter != null) {
                // The troop cursor is requeried before the empty check, so the count reflects the
                // stored data.
                troopAdapter.getCursor().requery();
                // none after the troop list's answer (troopLoadState 0): the list shows its empty state, as
                // loadTroopGroups flags it
                if (troopAdapter.getCursor().getCount() == 0 && a.troopLoadState == 0) {
                    a.groupEmpty = true;
                }
                troopAdapter.notifyDataSetChanged();
            }
            break;
        }
        case ContactActivity.MSG_UPDATE_FRIENDLIST:
            if (hasAccount) {
                a.loadGroupList();
            }
            break;
        case ContactActivity.MSG_CHECK_SWITCH_RECENT:
            // a chat was opened from a list and the screen has not come back yet: it comes back on
            // the recent chats, where that chat now is
            if (a.isItemClicking && a.currentTab != 3) {
                a.selectTab(3, false);
            }
            break;
        case ContactActivity.MSG_REFRESH_TROOPLIST:
            if (hasAccount) {
                a.loadTroopGroups();
            }
            break;
        case ContactActivity.MSG_REFRESH_PUSHBANNER:
        case ContactActivity.MSG_DOWNLOAD_PUSHBANNER_All_SUC:
        case ContactActivity.MSG_DOWNLOAD_PUSHBANNER_SUC:
            // the banner pictures changed: the banner shows them again
            if (a.adView != null) {
                // start() makes the banner reload its pictures.
                a.adView.start();
            }
            break;
        case ContactActivity.MSG_UPDATE_QZONE:
            if (a.lebaAdapter != null) {
                a.lebaAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    /** The account area: the account's name and face. */
    private static void updateHeader(ContactActivity a) {
        // The displayed name comes from the own Friends record's name, then the account's nickname
        // attribute, then the uin. A blank name such as "  " counts as missing.
        String uin = a.app.getCurrentUin();
        String name = null;
        int faceId = 0;
        EntityManager em = a.app.getDefaultEntityManagerFactory().createEntityManager();
        Friends self = (Friends) em.find(Friends.class, uin);
        // The manager is closed right after the single lookup, because only the record's fields
        // are needed afterwards.
        em.close();
        if (self != null) {
            name = self.name;
            faceId = self.faceid;
        }
        if (name == null || name.trim().length() == 0) {
            SimpleAccount account = a.app.getCurrentAccount();
            name = account != null ? account.getAttribute(SimpleAccount.ATTR_NICKNAME) : null;
        }
        if (name == null || name.trim().length() == 0) {
            name = uin;
        }
        a.titleView.setText(name);
        if (a.headerAvatar != null) {
            // faceId stays 0 when there is no own Friends record, and the uin is still passed for
            // the lookup.
            a.headerAvatar.setImageDrawable(a.app.getFaceDrawable(faceId, uin, false));
        }
    }
}
