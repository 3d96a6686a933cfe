/*
 * Keeps ContactActivity's tab state in step with the workspace page shown.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.widget.Workspace;

/**
 * The contact screen's pages were moved (by a drag or a tab): the tab of the page shown is the
 * current one.
 */
public class ScreenChangeListener implements Workspace.OnScreenChangeListener {

    private final ContactActivity activity;

    public ScreenChangeListener(ContactActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens when a scroll starts; the tab changes only once a page settles.
     */
    public void onScreenScrollStarted(int screen) {
    }

    public void onScreenChanged(int screen) {
        // The page index is used directly as the tab index, so pages and tabs must share one
        // order.
        this.activity.currentTab = screen;
        this.activity.setCurrentTab(screen);
    }
}
