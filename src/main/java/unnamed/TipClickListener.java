/*
 * Sends the greeting the same way as the send button, by calling SendClickListener.send with the
 * activity, so both buttons share one path.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.SayHiActivity;

/** SayHiActivity's "send" in the title bar: sends the greeting (see SendClickListener). */
public class TipClickListener implements View.OnClickListener {

    private final SayHiActivity activity;

    public TipClickListener(SayHiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SendClickListener.send(this.activity);
    }
}
