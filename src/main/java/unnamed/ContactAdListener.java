/*
 * Shows or hides the banner through the container's top padding, not its visibility. Both
 * callbacks do nothing while adContainer is null.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.activity.JPADView;

/**
 * The banner above the recent chats shows when it has a picture; without one its header stays
 * hidden above the list (a top padding of -50 dp, as the screen sets it up).
 */
public class ContactAdListener implements JPADView.AdListener {

    private final ContactActivity activity;

    public ContactAdListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onReceiveAd(JPADView view) {
        if (this.activity.adContainer != null) {
            this.activity.adContainer.setPadding(0, 0, 0, 0);
        }
    }

    public void onFailedToReceiveAd(JPADView view) {
        if (this.activity.adContainer != null) {
            float density = this.activity.getResources().getDisplayMetrics().density;
            // Converts -50 dp to pixels; for example, density 1.5 gives (int)(-75.0) = -75 px,
            // which pushes the container up out of view.
            this.activity.adContainer.setPadding(0, (int) (-50 * density), 0, 0);
        }
    }
}
