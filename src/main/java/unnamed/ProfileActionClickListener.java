/*
 * Reads the UserProfile from the view's tag and looks its uin up in the stored Friends. From that
 * it picks the profile type and opens a new ProfileActivity with that type and source 3.
 */
package unnamed;

import QQService.UserProfile;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.persistence.EntityManager;

/**
 * A visitor in the own card's visitor grid (the view's tag is its UserProfile): the visitor's
 * profile, as a friend's or a stranger's, entered from the visitors.
 */
public class ProfileActionClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public ProfileActionClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // Views whose tag is not a UserProfile are ignored.
    if (!(v.getTag() instanceof UserProfile)) {
      return;
    }
    String uin = String.valueOf(((UserProfile)v.getTag()).lEctID);
    EntityManager em = this.activity.app.getDefaultEntityManagerFactory().createEntityManager();
    Friends friend = (Friends)em.find(Friends.class, uin);
    // The entity manager is closed right after the single lookup; only the row it found is used
    // afterwards.
    em.close();
    // Type 1 is one's own uin, 2 a stored row that isFriend() confirms, and 3 anyone else,
    // including a stored row that is not a friend.
    int type = uin.equals(this.activity.app.getCurrentUin()) ? 1 : (friend != null) && (friend.isFriend()) ? 2 : 3;
    Intent intent = new Intent(this.activity, ProfileActivity.class);
    intent.putExtra("AllInOne", new ProfileActivity$AllInOne(uin, type));
    // A source_to_profile of 3 marks the profile as opened from the visitors.
    intent.putExtra("source_to_profile", 3);
    this.activity.startActivity(intent);
  }
}
