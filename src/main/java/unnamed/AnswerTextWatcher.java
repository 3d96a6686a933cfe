/*
 * Only afterTextChanged does any work: after every edit it sets whether the activity's
 * footerButton is enabled.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.qq.kddi.activity.AddFriendVerifyActivity;

/** An answer of AddFriendVerifyActivity: the submit button works only once something is typed. */
public class AnswerTextWatcher implements TextWatcher {

    private final AddFriendVerifyActivity activity;

    public AnswerTextWatcher(AddFriendVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of trim, an answer of only spaces still leaves the button disabled: "  " trims
        // to length 0. The state is decided again after every change, including deletions.
        this.activity.footerButton.setEnabled(s.toString().trim().length() > 0);
    }
}
