/*
 * One listener class serves three screens: each constructor sets one activity field, and onClick
 * acts for whichever field is non-null. The discussion case sends the list request through GrpUtil
 * with the app's service helper, action listener and current uin. The visitors case acts only when
 * the clicked view's tag is a UserProfile. The contact case scrolls the current list to position 0
 * if there is one.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.activity.DiscusstionListActivity;
import com.tencent.qq.kddi.activity.VisitorsActivity;
import com.tencent.qq.kddi.service.grp.GrpUtil;

import QQService.UserProfile;

/**
 * A tap on a screen's header. On the contact screen: the list of the current tab goes back to its
 * top. On the visitors screen: the face of a row (its tag is the UserProfile) opens that
 * person's profile. On the discussion list: the account's discussions are asked from the server
 * again (the replies end in GroupActionListener).
 */
public class HeaderClickListener implements View.OnClickListener {

    private ContactActivity contactActivity;

    public HeaderClickListener(ContactActivity activity) {
        this.contactActivity = activity;
    }

    private VisitorsActivity visitorsActivity;

    public HeaderClickListener(VisitorsActivity activity) {
        this.visitorsActivity = activity;
    }

    private DiscusstionListActivity discussionListActivity;

    public HeaderClickListener(DiscusstionListActivity activity) {
        this.discussionListActivity = activity;
    }

    public void onClick(View v) {
        if (this.discussionListActivity != null) {
            GrpUtil.getGrpList(this.discussionListActivity.app.getServiceHelper(), this.discussionListActivity.app.getActionListener(),
                    this.discussionListActivity.app.getCurrentUin());
        }
        // A view without a UserProfile tag is ignored.
        if (this.visitorsActivity != null && v.getTag() instanceof UserProfile) {
            VisitorItemClickListener.openProfile(this.visitorsActivity, (UserProfile) v.getTag());
        }
        if (this.contactActivity != null) {
            ListView list = this.contactActivity.getCurrentListView();
            // If getCurrentListView returns null, nothing scrolls.
            if (list != null) {
                list.setSelection(0);
            }
        }
    }
}
