/*
 * Keeps AddFriendVerifyActivity's remaining-characters view in step with the text. After every
 * edit, the new length goes to showRemaining, which writes LIMIT minus that length.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.qq.kddi.activity.AddFriendVerifyActivity;

/** The counter of AddFriendVerifyActivity: how many of the 30 characters are left. */
public class CounterTextWatcher implements TextWatcher {

    private final AddFriendVerifyActivity activity;

    public CounterTextWatcher(AddFriendVerifyActivity activity) {
        this.activity = activity;
    }

    /**
     * Static, so code elsewhere in the package can show the count without a watcher. The number
     * goes negative when the text is longer than LIMIT; for example, LIMIT 30 with 32 characters
     * shows -2.
     */
    static void showRemaining(AddFriendVerifyActivity activity, int length) {
        activity.remainingCount.setText(String.valueOf(LimitTextWatcher.LIMIT - length));
        // An empty field gets a background resource, and any other length clears the background
        // (0).
        activity.remainingCount.setBackgroundResource(length == 0 ? 2130838353 : 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged is used, since the final length is all the count needs.
        showRemaining(this.activity, s.length());
    }
}
