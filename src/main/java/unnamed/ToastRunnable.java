/*
 * Holds the text until run, then shows it with ScAppInterface's application context, so no
 * activity is needed; it must run on a thread with a Looper.
 */
package unnamed;

import android.widget.Toast;

import com.tencent.sc.app.ScAppInterface;

/**
 * Shows a short toast of the sc side; posted to its main-thread handler.
 */
public class ToastRunnable implements Runnable {

    private final String text;

    public ToastRunnable(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(ScAppInterface.getAppContext(), this.text, Toast.LENGTH_SHORT).show();
    }
}
