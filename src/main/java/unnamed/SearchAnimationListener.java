/*
 * One listener serves both slides and tells them apart by object identity. It moves
 * searchViewState to 1 when the dialog shows and back to 0 after the slide down.
 */
package unnamed;

import android.app.Dialog;
import android.view.animation.Animation;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The search's two slides: once the screen has slid up (animOut) the search dialog shows in its
 * place; once it has slid back (animIn) the search is over.
 */
public class SearchAnimationListener implements Animation.AnimationListener {

    private final ContactActivity activity;
    private final Animation animOut;
    private final Dialog dialog;
    private final Animation animIn;

    public SearchAnimationListener(ContactActivity activity, Animation animOut, Dialog dialog, Animation animIn) {
        this.activity = activity;
        this.animOut = animOut;
        this.dialog = dialog;
        this.animIn = animIn;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // Compared by reference, so only these two exact Animation objects count; any other
        // animation is ignored.
        if (animation == this.animOut) {
            // A screen that is closing gets no dialog, and its searchViewState stays as it was.
            if (!this.activity.isFinishing()) {
                this.dialog.show();
                this.activity.searchViewState = 1;
            }
        } else if (animation == this.animIn) {
            this.activity.searchViewState = 0;
        }
    }
}
