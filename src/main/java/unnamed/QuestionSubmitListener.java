/*
 * Reads the trimmed answer, builds a two-line message from the first question and the answer, each
 * after a label string, and hands it to VerifyActionListener.chooseGroupAndAdd with the uin.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.tencent.qq.kddi.activity.AddFriendVerifyActivity;

import java.util.ArrayList;

/**
 * Setting 3 of AddFriendVerifyActivity: the friend request goes with the person's question and the
 * answer typed; an empty answer is asked for again.
 */
public class QuestionSubmitListener implements View.OnClickListener {

    private final AddFriendVerifyActivity activity;
    private final String uin;

    public QuestionSubmitListener(AddFriendVerifyActivity activity, String uin, int setting) {
        this.activity = activity;
        this.uin = uin;
    }

    @Override
    public void onClick(View view) {
        String answer = this.activity.answerInput.getText().toString().trim();
        // An answer of spaces only is empty after trim; a toast asks again and the screen stays.
        if (answer.length() == 0) {
            Toast.makeText(this.activity, 2131362426, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first entry of "user_question" is sent; the extra must be present and hold at
        // least one question, or this line throws.
        ArrayList questions = this.activity.getIntent().getStringArrayListExtra("user_question");
        // E.g. question "Pet?" and answer "cat" give the first label, ":Pet?", a newline, then the
        // second label and ":cat".
        String message = this.activity.getString(2131362425) + ":" + questions.get(0) + "\n"
                + this.activity.getString(2131362428) + ":" + answer;
        VerifyActionListener.chooseGroupAndAdd(this.activity, this.uin, message);
    }
}
