/*
 * Hides the soft keyboard when a touch begins on the results, without taking the touch from the
 * list.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * Touching the search results puts the keyboard away, so that they can be seen; the touch goes on
 * to the list.
 */
public class SearchListTouchListener implements View.OnTouchListener {

    private final ContactActivity activity;
    private final InputMethodManager imm;

    public SearchListTouchListener(ContactActivity activity, InputMethodManager imm) {
        this.activity = activity;
        this.imm = imm;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch of a gesture hides the keyboard, not every move; a null manager
        // skips it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.imm != null) {
            this.imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Returning false leaves the event unhandled, so the list still scrolls and takes item
        // clicks.
        return false;
    }
}
