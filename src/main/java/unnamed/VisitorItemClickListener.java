/*
 * Handles taps on the visitors list. A row holding a UserProfile opens that person's profile, and
 * any other row, the trailing status row, goes to the screen's action listener. openProfile is
 * public and static. It looks the uin up among stored friends to pick the profile kind, and tells
 * the profile screen whether the list showed only voters.
 */
package unnamed;

import QQService.UserProfile;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;
import com.tencent.qq.kddi.activity.VisitorsActivity;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.persistence.EntityManager;

/**
 * A visitor or voter of VisitorsActivity: that person's profile (a friend's or a stranger's,
 * entered from the voters or the visitors). The last row loads more (ActionClickListener).
 */
public class VisitorItemClickListener implements AdapterView.OnItemClickListener
{
  final VisitorsActivity activity;

  public VisitorItemClickListener(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    Object item = parent.getItemAtPosition(position);
    if (item instanceof UserProfile) {
      openProfile(this.activity, (UserProfile)item);
    } else {
      // The adapter's getItem returns null past the data, so the trailing row lands here.
      this.activity.actionClickListener.onClick(view);
    }
  }

  /** Opens the profile of this visitor or voter. */
  public static void openProfile(VisitorsActivity activity, UserProfile profile)
  {
    String uin = String.valueOf(profile.lEctID);
    EntityManager em = activity.app.getEntityManagerFactory().createEntityManager();
    Friends friend = (Friends)em.find(Friends.class, uin);
    em.close();
    // 1 when the uin is the logged-in account, 2 for a stored entry that isFriend, else 3; a
    // stored entry that is not a friend also gets 3.
    int type = uin.equals(activity.app.getAccount()) ? 1 : (friend != null) && (friend.isFriend()) ? 2 : 3;
    Intent intent = new Intent(activity, ProfileActivity.class);
    intent.putExtra("AllInOne", new ProfileActivity$AllInOne(uin, type));
    // votersOnly picks the source value: 2 when only voters are listed, 3 otherwise.
    intent.putExtra("source_to_profile", activity.votersOnly ? 2 : 3);
    activity.startActivity(intent);
  }
}
