/*
 * Picks the edit action for the title bar button by the profile's type.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.SignatureEditListener;

/**
 * "Edit" on the own card: the relationship status (single or not); on the own profile: the
 * signature.
 */
public class MyCardRightClickListener implements View.OnClickListener
{
  final ProfileActivity activity;

  public MyCardRightClickListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    // Profile type 5 gets the relationship dialog. Every other type opens the signature editor
    // with the given resource id, using the clicked view.
    if (this.activity.profileParams.type == 5) {
      this.activity.createRelationDialog().show();
    } else {
      new SignatureEditListener(this.activity, 2131361915).onClick(v);
    }
  }
}
