/*
 * Reads the uin and chat type from the tapped view's tag, then starts either the screen built by
 * buildChatIntent or ProfileActivity. A missing tag, a missing uin or a uin that is not a decimal
 * number ends the tap with nothing started.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;
import com.tencent.qq.kddi.adapter.RecentListAdapter;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.QQServiceEntry;

/**
 * A tap on the face of a recent chat in RecentListAdapter: the profile of the friend or group
 * opens; the service entries (uins up to 10000) open their own screens.
 */
public class RecentListItemClickListener implements View.OnClickListener {

    private final RecentListAdapter adapter;

    public RecentListItemClickListener(RecentListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        QQServiceEntry.Tag tag = (QQServiceEntry.Tag) v.getTag();
        if (tag == null || tag.uin == null) {
            return;
        }
        Context context = this.adapter.context;
        // The app interface comes from the process-wide application object, not from the adapter;
        // it is used only to build the chat intent.
        QQAppInterface app = (QQAppInterface) ((BaseApplicationImpl) BaseApplication.getContext()).appInterface;
        long uin;
        try {
            // Long.parseLong accepts only a decimal number, so a malformed uin is dropped silently
            // instead of crashing the click.
            uin = Long.parseLong(tag.uin);
        } catch (NumberFormatException e) {
            return;
        }
        // For example, uin 10000 takes this branch and opens what buildChatIntent returns for its
        // type, while 10001 goes on to the profile.
        if (uin <= 10000L) {
            context.startActivity(app.buildChatIntent(context, tag.uin, tag.type));
            return;
        }
        // the profile kinds as the chat screen opens them: 4 group, 8 another kind of buddy, 2 friend
        int profileType = tag.type == 1 ? 4 : tag.type == 1001 ? 8 : 2;
        // The uin and the kind chosen above travel together as the single AllInOne extra.
        context.startActivity(new Intent(context, ProfileActivity.class)
                .putExtra("AllInOne", new ProfileActivity$AllInOne(tag.uin, profileType)));
    }
}
