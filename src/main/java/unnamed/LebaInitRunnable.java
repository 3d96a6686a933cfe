/*
 * Requests the plugin configuration in the background, and skips the request when no account is
 * logged in.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * After the plugin list is shown (off the main thread): asks the server for the current plugin
 * configuration, for the account that is current (PluginConfigActionListener takes the reply).
 */
public class LebaInitRunnable implements Runnable {

    private final ContactActivity activity;

    public LebaInitRunnable(ContactActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Without a current account there is nobody to request the configuration for, so the run
        // ends quietly.
        if (this.activity.app.getCurrentAccount() == null) {
            return;
        }
        this.activity.requestPluginConfig();
    }
}
