/*
 * Hands the reset entirely to TrafficStatActivity.resetTrafficStats, which decides what is cleared
 * and how the screen is redrawn.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.TrafficStatActivity;

/**
 * The reset button of TrafficStatActivity: every counter starts again from 0.
 */
public class TrafficButtonListener implements View.OnClickListener {

    private final TrafficStatActivity activity;

    public TrafficButtonListener(TrafficStatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.resetTrafficStats();
    }
}
