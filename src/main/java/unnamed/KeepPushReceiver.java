/*
 * Reacts to the keep-push alarm broadcast by asking MsfManager to fetch pending messages; any
 * other action that reaches this receiver is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.sc.app.MsfManager;

/**
 * The sc side's keep-push alarm (MsfManager.ACTION_KEEP_PUSH): fetches the messages that may have
 * come while the push was quiet.
 */
public class KeepPushReceiver extends BroadcastReceiver {

    /**
     * The manager argument is not kept, because onReceive only uses MsfManager's static members.
     */
    public KeepPushReceiver(MsfManager manager) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MsfManager.ACTION_KEEP_PUSH.equals(intent.getAction())) {
            MsfManager.getMessage(false);
        }
    }
}
