/*
 * Sends the troop join request when submit is tapped. The sending state is shown first, then
 * VerifyActionListener.joinTroop goes out with the troop code fixed at construction and the
 * current answer text.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.AddFriendVerifyActivity;

/** Setting 9 of AddFriendVerifyActivity: the request to join the troop goes with the message typed. */
public class DefaultSubmitListener implements View.OnClickListener {

    private final AddFriendVerifyActivity activity;
    private final String troopCode;

    public DefaultSubmitListener(AddFriendVerifyActivity activity, String troopCode) {
        this.activity = activity;
        this.troopCode = troopCode;
    }

    @Override
    public void onClick(View view) {
        VerifyActionListener.showSending(this.activity);
        VerifyActionListener.joinTroop(this.activity.app, this.troopCode, this.activity.answerInput.getText().toString());
    }
}
