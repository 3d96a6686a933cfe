/*
 * Hands a click on a search field to ContactActivity.showSearchPopup.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * A click on a search field of the contact screen: opens the search.
 */
public class SearchTextClickListener implements View.OnClickListener {

    private final ContactActivity activity;

    public SearchTextClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.showSearchPopup();
    }
}
