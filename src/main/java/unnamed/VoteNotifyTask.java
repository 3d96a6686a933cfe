/*
 * Applies a vote push off the UI thread. It adds increment to both the vote count and the pending
 * increment of the current account's Card, creating and persisting a card when none is stored. It
 * then rewrites the stored recent-voter list with the pushed voters in front of the restored ones.
 * Nothing happens when no account is current.
 */
package unnamed;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.accost.AccostService;
import com.tencent.qq.kddi.service.lbs.LBSUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * After a vote push: counts the new votes on the account's own card and puts the new voters in
 * front of the cached recent voters (the profile screen shows them).
 */
public class VoteNotifyTask extends Thread {

    private final AccostService service;
    private final int increment;
    private final List voters;

    public VoteNotifyTask(AccostService service, int increment, List voters) {
        super("VoteNotify");
        this.service = service;
        this.increment = increment;
        this.voters = voters;
    }

    @Override
    public void run() {
        QQAppInterface app = this.service.appInterface;
        String uin = app.getCurrentUin();
        if (uin == null) {
            return;
        }
        EntityManager manager = app.getEntityManagerFactory(uin).createEntityManager();
        // The card is looked up by the uin string. A missing one starts at the increment: 3 new
        // votes give a fresh card with count 3 and increment 3.
        Card card = (Card) manager.find(Card.class, uin);
        if (card == null) {
            card = new Card();
            card.uin = uin;
            card.iVoteIncrement = this.increment;
            card.lVoteCount = this.increment;
            manager.persist(card, false);
        } else {
            card.iVoteIncrement += this.increment;
            card.lVoteCount += this.increment;
            manager.update(card);
        }
        manager.close();

        ArrayList recent = new ArrayList();
        LBSUtil.restoreLatestVoterList(uin, recent);
        // Pushed voters come first, so the newest are at the head. The lists are only
        // concatenated, so a voter already in the restored list appears twice.
        ArrayList merged = new ArrayList(this.voters);
        merged.addAll(recent);
        LBSUtil.storeLastestVoterList(uin, merged);
        QLog.d("accost", "vote increment " + this.increment + " for " + uin);
    }
}
