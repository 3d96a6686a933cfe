/*
 * Undoes the search's screen state whenever its dialog is dismissed, whatever closed it.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The search closed: the screen (view, held above the window since the search opened) slides back
 * down (animIn), and the search text is gone.
 */
public class SearchDismissListener implements DialogInterface.OnDismissListener {

    private final ContactActivity activity;
    private final View view;
    private final Animation animIn;

    public SearchDismissListener(ContactActivity activity, View view, Animation animIn) {
        this.activity = activity;
        this.view = view;
        this.animIn = animIn;
    }

    public void onDismiss(DialogInterface dialog) {
        // The slide back starts before the text is cleared; the view is not otherwise touched
        // here.
        this.view.startAnimation(this.animIn);
        // searchEditText may not exist, so it is cleared only if set; the next search then starts
        // empty.
        if (this.activity.searchEditText != null) {
            this.activity.searchEditText.setText("");
        }
    }
}
