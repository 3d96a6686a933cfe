/*
 * Consumes all touches on the field and opens the search once per tap.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The friend list's search field only looks like one: touching it opens the search.
 */
public class SearchTextTouchListener implements View.OnTouchListener {

    private final ContactActivity activity;

    public SearchTextTouchListener(ContactActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Waits for ACTION_UP, so one tap opens the search only once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.showSearchPopup();
        }
        // Every event is consumed, so a touch never gives the field itself focus or a keyboard.
        return true;
    }
}
