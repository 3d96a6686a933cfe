/*
 * Dialog handler that starts the built-in browser with the server-given url as its "url" extra and
 * then finishes the registration screen; the which argument is not read.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.tencent.qq.kddi.activity.QQBrowserActivity;
import com.tencent.qq.kddi.activity.RegisterActivity;

/**
 * OK on RegisterActivity's web page question: the sign-up goes on on the page the server named,
 * in the built-in browser, and this screen closes.
 */
public class UrlOpenListener implements DialogInterface.OnClickListener {

    private final RegisterActivity activity;
    private final String url;

    public UrlOpenListener(RegisterActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.startActivity(new Intent(this.activity, QQBrowserActivity.class).putExtra("url", this.url));
        // Finishing after startActivity leaves the browser on top and takes the registration
        // screen off the back stack.
        this.activity.finish();
    }
}
