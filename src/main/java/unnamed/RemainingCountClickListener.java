/*
 * A tap on the counter empties the answer input, and does nothing if it is already empty.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.AddFriendVerifyActivity;

/** The counter of AddFriendVerifyActivity, tapped while there is text: the message is cleared. */
public class RemainingCountClickListener implements View.OnClickListener {

    private final AddFriendVerifyActivity activity;

    public RemainingCountClickListener(AddFriendVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The length check skips setText when the input is already empty.
        if (this.activity.answerInput.getText().length() > 0) {
            this.activity.answerInput.setText("");
        }
    }
}
