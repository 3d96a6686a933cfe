/*
 * Answers a choice in a troop or discussion menu; which is the row tapped and kind picks the menu.
 * For a troop, the stored TroopInfo and TroopSelfInfo are read through one entity manager that is
 * closed before any screen opens. The self info only decides the profile kind. For a discussion,
 * row 0 opens its chat and any other row leaves it through the group controller.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;
import com.tencent.qq.kddi.data.TroopInfo;
import com.tencent.qq.kddi.data.TroopSelfInfo;
import com.tencent.qq.kddi.persistence.EntityManager;

/**
 * The menu of a troop (ContactActivity.createItemDialog, kind 0: open the group chat, view the
 * group's info) or of a discussion (any other kind: open it, leave it).
 */
public class TroopItemMenuListener implements DialogInterface.OnClickListener {

    private final ContactActivity activity;
    private final String uin;
    private final int kind;

    public TroopItemMenuListener(ContactActivity activity, String uin, int kind) {
        this.activity = activity;
        this.uin = uin;
        this.kind = kind;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.kind == 0) {
            EntityManager em = this.activity.app.getDefaultEntityManagerFactory().createEntityManager();
            TroopInfo troop = (TroopInfo) em.find(TroopInfo.class, this.uin);
            // TroopSelfInfo is keyed by troop.troopuin rather than the menu's uin, so it can only
            // be looked up once the troop record is found.
            TroopSelfInfo self = troop != null ? (TroopSelfInfo) em.find(TroopSelfInfo.class, troop.troopuin) : null;
            em.close();
            // Falls back to the uin when the troop is not stored or has no name, so the chat still
            // opens with a title.
            String name = troop != null && troop.troopname != null ? troop.troopname : this.uin;
            if (which == 0) {
                this.activity.openChat(this.uin, 1, name);
            } else if (troop != null) {
                // the group's info: kind 4 for a troop the account has its own info of, else 9
                ProfileActivity$AllInOne allInOne = new ProfileActivity$AllInOne(troop.troopuin, self != null ? 4 : 9);
                // Name and memo come from the stored record and reach the profile screen inside
                // the AllInOne extra.
                allInOne.nickname = troop.troopname;
                allInOne.signature = troop.fingertroopmemo;
                this.activity.startActivity(new Intent(this.activity, ProfileActivity.class).putExtra("AllInOne", allInOne));
            }
        } else if (which == 0) {
            // a discussion's chat is uin type 2000
            this.activity.openChat(this.uin, 2000, null);
        } else {
            try {
                // The uin must parse as a long for quitGrp; a non-numeric one goes to the catch
                // and nothing is sent.
                this.activity.app.getGrpController().quitGrp(Long.parseLong(this.uin));
            } catch (NumberFormatException e) {
                // not a discussion id: nothing to leave
            }
        }
    }
}
