/*
 * Forwards every tab switch from the CustomedTabWidget to ContactActivity.selectTab, with the same
 * index and always true as the second argument.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.widget.CustomedTabWidget$ISwitchTabItemCB;

/**
 * A tab of the contact screen was chosen: its page slides in.
 */
public class TabSwitchCallback implements CustomedTabWidget$ISwitchTabItemCB {

    private final ContactActivity activity;

    public TabSwitchCallback(ContactActivity activity) {
        this.activity = activity;
    }

    public void onTabSwitched(int index) {
        this.activity.selectTab(index, true);
    }
}
