/*
 * Caps the length of the verification message and keeps the remaining-characters counter current
 * after each edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.qq.kddi.activity.AddFriendVerifyActivity;

/**
 * The message of AddFriendVerifyActivity: at most LIMIT characters (more are cut off); the counter
 * shows how many are left, with its empty-input background while nothing is typed.
 */
public class LimitTextWatcher implements TextWatcher {

    /**
     * Maximum number of characters kept; this is also the length the text is cut back to.
     */
    static final int LIMIT = 30;

    private final AddFriendVerifyActivity activity;

    public LimitTextWatcher(AddFriendVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: pasting up to 35 characters deletes positions 30 to 35; the nested call then
        // sees 30 and shows 0 left, so the counter is updated there and not here.
        if (s.length() > LIMIT) {
            // calls this watcher again with the cut text
            s.delete(LIMIT, s.length());
            return;
        }
        CounterTextWatcher.showRemaining(this.activity, s.length());
    }
}
