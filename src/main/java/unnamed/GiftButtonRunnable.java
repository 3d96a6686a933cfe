/*
 * Restarts the gift on the view: it resets the gift player, marks a play as pending, sets the
 * animating state and shows the gift.
 */
package unnamed;

import com.syteria.ui.gift.GiftButtonView;

public class GiftButtonRunnable implements Runnable {
	final GiftButtonView view;

	public GiftButtonRunnable(GiftButtonView view) {
		super();
		this.view = view;
	}

	public void run() {
        view.giftPlayer.reset();
        view.pendingPlay = true;
        view.setAnimating(true);
        view.showGift();
	}
}
