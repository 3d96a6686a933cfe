/*
 * Click handler owned by the contact screen; every tap, whichever view it hits, starts the
 * discussion list as a new activity on top of that screen, with no extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.activity.DiscusstionListActivity;

/**
 * The header of the troop list: opens the list of discussions.
 */
public class TroopHeaderClickListener implements View.OnClickListener {

    private final ContactActivity activity;

    public TroopHeaderClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, DiscusstionListActivity.class));
    }
}
