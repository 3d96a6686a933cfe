/*
 * Builds the verification text on each tap from the template kept in the constructor. It walks the
 * activity's answerInputs in order, replacing one placeholder per input, and hands the result to
 * VerifyActionListener to choose a group and send.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.qq.kddi.activity.AddFriendVerifyActivity;

import java.util.ArrayList;

/**
 * Setting 4 of AddFriendVerifyActivity: the friend request goes with every question and its
 * answer. The template holds each question followed by an "${answer}" place, filled in order from
 * the screen's answer inputs; an empty answer is asked for again.
 */
public class MultiQuestionSubmitListener implements View.OnClickListener {

    private static final String ANSWER = "${answer}";

    private final AddFriendVerifyActivity activity;
    private final StringBuffer template;
    private final String uin;

    public MultiQuestionSubmitListener(AddFriendVerifyActivity activity, StringBuffer template, ArrayList questions,
            ViewGroup layout, String uin, int setting) {
        this.activity = activity;
        this.template = template;
        this.uin = uin;
    }

    @Override
    public void onClick(View view) {
        // Works on a copy, so the template still holds every placeholder for the next tap.
        StringBuilder message = new StringBuilder(this.template);
        int from = 0;
        // The number of inputs decides how many placeholders are filled; input i fills the i-th
        // placeholder.
        for (int i = 0; i < this.activity.answerInputs.size(); i++) {
            String answer = ((EditText) this.activity.answerInputs.get(i)).getText().toString().trim();
            // The first empty answer stops the whole submission; nothing is sent.
            if (answer.length() == 0) {
                Toast.makeText(this.activity, 2131362426, Toast.LENGTH_SHORT).show();
                return;
            }
            // The search resumes after the inserted answer, so an answer that itself contains the
            // placeholder text is not replaced later. For example, with "Q1 ${answer}" and the
            // answer "a", at is 3 and from becomes 4.
            int at = message.indexOf(ANSWER, from);
            message.replace(at, at + ANSWER.length(), answer);
            from = at + answer.length();
        }
        // The finished text is trimmed once more before sending.
        VerifyActionListener.chooseGroupAndAdd(this.activity, this.uin, message.toString().trim());
    }
}
