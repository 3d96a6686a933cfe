/*
 * Each callback first checks that the screen is live and relevant, then compares the event's uin
 * with profileParams.uin before touching anything. showsCards holds the common rule for person
 * cards. reload reads the stored data again, redraws the views and passes the album's file keys
 * on. A successful vote is written to the stored card before the UI handler is told.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.app.FriendListObserver;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;

/**
 * Card results for the open profile: a stored or changed card of this person, or a new
 * signature, is read again and shown (with its album), and a new head of theirs; a vote for this person counts on the card
 * (UI handler MSG_VOTE_OK) or gives the button back (MSG_VOTE_FAIL). A troop's card shows its
 * stored data again when the server's comes in.
 */
public class ProfileFriendListObserver extends FriendListObserver
{
  final ProfileActivity activity;

  public ProfileFriendListObserver(ProfileActivity activity)
  {
    this.activity = activity;
  }

  /**
   * True only for a live activity with params, a type other than 4 and 9, and a loaded card;
   * reload and onVote rely on the card being non-null.
   */
  private boolean showsCards()
  {
    return (!this.activity.isFinishing()) && (this.activity.profileParams != null) && (this.activity.profileParams.type != 4) && (this.activity.profileParams.type != 9) && (this.activity.card != null);
  }

  private void reload()
  {
    this.activity.loadProfileData();
    this.activity.refreshProfileViews();
    // Runs after loadProfileData and refreshProfileViews, so the album keys come from whatever
    // card those calls leave in place.
    this.activity.onPicKeysReady(LbsPortraitUtil.getFileKeysHexStr(this.activity.card.getStrJoinHexAlbumFileKey()));
  }

  protected void onGetCard(boolean isSuccess, Object data)
  {
    if ((!isSuccess) || (!showsCards())) {
      return;
    }
    // Data that is not a Card, null included, is not checked for its uin and always reloads; only
    // a Card of another person is ignored.
    if ((data instanceof Card) && (!this.activity.profileParams.uin.equals(((Card)data).uin))) {
      return;
    }
    reload();
  }

  protected void onSetCard(boolean isSuccess, Object data)
  {
    // A card set here is one's own, so only the own profile reloads.
    if ((isSuccess) && (showsCards()) && (this.activity.profileParams.uin.equals(this.activity.app.getCurrentUin()))) {
      reload();
    }
  }

  protected void onUpdateSignature(boolean isSuccess, String[] uins)
  {
    if ((!isSuccess) || (uins == null) || (!showsCards())) {
      return;
    }
    // The first match redraws once and stops; unlike reload, it passes no album keys on.
    for (int i = 0; i < uins.length; i++) {
      if (this.activity.profileParams.uin.equals(uins[i]))
      {
        this.activity.loadProfileData();
        this.activity.refreshProfileViews();
        return;
      }
    }
  }

  protected void onUpdateTroopInfo(boolean isSuccess, String[] troopUins)
  {
    // Only troop profiles (type 4) take this path, the very type showsCards rejects, so no card is
    // needed here.
    if ((!isSuccess) || (this.activity.isFinishing()) || (this.activity.profileParams.type != 4)) {
      return;
    }
    for (int i = 0; i < troopUins.length; i++) {
      if (this.activity.profileParams.uin.equals(troopUins[i]))
      {
        this.activity.setupTroopProfile();
        return;
      }
    }
  }

  protected void onUpdateCustomHead(boolean isSuccess, String uin)
  {
    if ((isSuccess) && (showsCards()) && (this.activity.profileParams.uin.equals(uin))) {
      // The face is drawn with the card's nFaceID; showsCards has already ensured the card exists.
      this.activity.avatarView.setImageDrawable(this.activity.app.getFaceDrawable(this.activity.card.nFaceID, uin, false, false));
    }
  }

  protected void onVote(boolean isSuccess, Object data)
  {
    // data is compared with String.equals, so the vote counts only when data is the uin as a
    // String.
    if ((!showsCards()) || (!this.activity.profileParams.uin.equals(data))) {
      return;
    }
    if (!isSuccess)
    {
      this.activity.uiHandler.sendEmptyMessage(5);
      return;
    }
    Card card = this.activity.card;
    // Counted locally: e.g. a card with 7 votes shows 8 and is marked as voted.
    card.lVoteCount += 1L;
    card.bVoted = 1;
    EntityManager em = this.activity.app.getDefaultEntityManagerFactory().createEntityManager();
    // Written to the store as well, so the stored card matches the one on screen.
    em.update(card);
    em.close();
    this.activity.uiHandler.sendEmptyMessage(4);
  }
}
