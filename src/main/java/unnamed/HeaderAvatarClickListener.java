/*
 * Opens ProfileActivity for the signed-in account, passing an AllInOne built from the current uin
 * and 1 under the "AllInOne" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;

/**
 * The account's face in the title bar: opens the account's own profile.
 */
public class HeaderAvatarClickListener implements View.OnClickListener {

    private final ContactActivity activity;

    public HeaderAvatarClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // With no account there is no uin to show, so the tap does nothing.
        if (this.activity.app.getCurrentAccount() == null) {
            return;
        }
        ProfileActivity$AllInOne allInOne = new ProfileActivity$AllInOne(this.activity.app.getCurrentUin(), 1);
        this.activity.startActivity(new Intent(this.activity, ProfileActivity.class).putExtra("AllInOne", allInOne));
    }
}
