/*
 * Sends the friend request with the typed text through VerifyActionListener's shared path.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.AddFriendVerifyActivity;

/** Setting 1 of AddFriendVerifyActivity: the friend request goes with the message typed (may be empty). */
public class SingleQuestionSubmitListener implements View.OnClickListener {

    private final AddFriendVerifyActivity activity;
    private final String uin;

    public SingleQuestionSubmitListener(AddFriendVerifyActivity activity, String uin, int setting) {
        this.activity = activity;
        this.uin = uin;
    }

    @Override
    public void onClick(View view) {
        // The text is read at click time, so the latest input goes out; choosing the group and
        // adding are done by VerifyActionListener.
        VerifyActionListener.chooseGroupAndAdd(this.activity, this.uin, this.activity.answerInput.getText().toString());
    }
}
