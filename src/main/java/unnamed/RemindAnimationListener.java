/*
 * Keeps the notices screen's loading text in step with the loading animation: one text at start,
 * another at end.
 */
package unnamed;

import android.view.animation.Animation;

import com.tencent.sc.R;
import com.tencent.sc.activity.TabRemindActivity;

/**
 * The loading animation of the empty notices screen: "loading" while it runs; when a result stops
 * it, "refresh", and its repeat count stays 0 so that refreshFeed knows the load ended.
 */
public class RemindAnimationListener implements Animation.AnimationListener {

	private final TabRemindActivity activity;

	public RemindAnimationListener(TabRemindActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		activity.loadingText.setText(R.string.qzone_tab_loading_text);
	}

	/**
	 * Repeats leave the text unchanged.
	 */
	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// The repeat count is reset at the end, so a later start runs once unless someone sets it
		// again.
		activity.loadingAnimation.setRepeatCount(0);
		activity.loadingText.setText(R.string.labe_refresh);
	}
}
