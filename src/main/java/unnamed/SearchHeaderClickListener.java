/*
 * Hands the header click to ContactActivity.showSearchPopup, which does all the work.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The search label of the friend list's header: opens the search.
 */
public class SearchHeaderClickListener implements View.OnClickListener {

    private final ContactActivity activity;

    public SearchHeaderClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.showSearchPopup();
    }
}
