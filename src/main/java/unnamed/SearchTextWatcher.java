/*
 * Passes each finished edit of the search text to whichever activity built this watcher, as a
 * plain String.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.activity.SearchLocalFriendActivity;

/**
 * The search text: the contact screen (or the local friend search) lists the friends matching it.
 */
public class SearchTextWatcher implements TextWatcher {

    /**
     * Only one of the two activity fields is set, by whichever constructor was used; the other
     * stays null.
     */
    private ContactActivity contactActivity;

    private SearchLocalFriendActivity searchLocalFriendActivity;

    public SearchTextWatcher(ContactActivity activity) {
        this.contactActivity = activity;
    }

    public SearchTextWatcher(SearchLocalFriendActivity activity) {
        this.searchLocalFriendActivity = activity;
    }

    /**
     * The two earlier callbacks are not needed; filtering waits for the edited text.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit with the whole current text, not the changed part; an empty text is
     * passed on like any other.
     */
    public void afterTextChanged(Editable s) {
        if (this.searchLocalFriendActivity != null) {
            this.searchLocalFriendActivity.filterFriends(s.toString());
        }
        if (this.contactActivity != null) {
            this.contactActivity.filterSearchResults(s.toString());
        }
    }
}
