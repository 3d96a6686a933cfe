/*
 * Moves the bar only horizontally, by scrollStep per frame. The last frame snaps it onto hitRect,
 * marks the selected view and stops posting.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.qq.kddi.widget.CustomedTabWidget;

/**
 * Slides the select bar of a CustomedTabWidget to the selected tab: on message 10 it moves by
 * scrollStep and comes back every 20 ms until the bar sits on the tab.
 */
public class TabScrollHandler extends Handler {

    public static final int MSG_SCROLL = 10;
    private static final long FRAME_MS = 20L;

    private final CustomedTabWidget widget;

    public TabScrollHandler(CustomedTabWidget widget) {
        this.widget = widget;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_SCROLL) {
            return;
        }
        CustomedTabWidget w = this.widget;
        // This is the distance left in pixels. For example, with the bar at 0, the tab at 100 and
        // a step of 30, the bar moves to 30, 60 and 90, then snaps to 100 because 10 is within one
        // step.
        int remaining = w.hitRect.left - w.selectBarRect.left;
        int step = (int) w.scrollStep;
        // A zero step would never arrive, so the bar snaps at once.
        if (step == 0 || Math.abs(remaining) <= Math.abs(step)) {
            w.selectBarRect.set(w.hitRect);
            if (w.selectedView != null) {
                w.selectedView.setSelected(true);
            }
        } else {
            w.selectBarRect.offset(step, 0);
            sendEmptyMessageDelayed(MSG_SCROLL, FRAME_MS);
        }
        w.invalidate();
    }
}
