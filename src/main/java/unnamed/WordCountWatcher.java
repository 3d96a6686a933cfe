/*
 * Caps SayHiActivity's greeting at maxWordCount characters and keeps the send button in step with
 * it. The button's label is the number of characters left, and the button is enabled only when the
 * text has a non-blank character.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.qq.kddi.activity.SayHiActivity;

/**
 * SayHiActivity's greeting: at most maxWordCount characters (more are cut off); the counter shows
 * how many are left and sends once something is typed.
 */
public class WordCountWatcher implements TextWatcher {

    private final SayHiActivity activity;

    public WordCountWatcher(SayHiActivity activity) {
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
        if (s.length() > this.activity.maxWordCount) {
            // calls this watcher again with the cut text
            s.delete(this.activity.maxWordCount, s.length());
            // Returning skips the button update for the over-long text; the nested call made by
            // the delete does it with the cut text.
            return;
        }
        // Whitespace-only text counts as nothing typed: three spaces leave the button disabled,
        // though its label drops by 3.
        boolean typed = s.toString().trim().length() > 0;
        this.activity.sendButton.setText("" + (this.activity.maxWordCount - s.length()));
        this.activity.sendButton.setTextColor(typed ? Color.WHITE : Color.parseColor("#b1b1b1"));
        this.activity.sendButton.setEnabled(typed);
    }
}
