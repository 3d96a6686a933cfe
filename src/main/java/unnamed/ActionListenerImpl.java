/*
 * Receives service replies for AddFriendActivity and routes each one by its command and by the
 * screen's mode. A user lookup reply counts only in user mode and a troop search reply only in
 * troop mode; anything else is ignored. Each handler dismisses the loading dialog. On failure it
 * shows an error dialog; on success it copies the reply's extra data into the activity's target
 * object and installs a one-row ResultAdapter that renders it. The activity's fields are the state
 * the handlers and the adapter share.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.AddFriendActivity;
import com.tencent.qq.kddi.data.TroopInfo;

/**
 * AddFriendActivity's replies: the account a number names ("login.changeUin", user mode) or the
 * troop ("friendlist.SearchGroup", troop mode). The one result is shown as a row of the result
 * list; a number nobody has gets a message instead.
 */
public class ActionListenerImpl extends BaseActionListener {

    private final AddFriendActivity activity;

    public ActionListenerImpl(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        // A reply whose command does not fit the current mode is dropped, for example a troop
        // search answer that arrives while the screen is in user mode.
        if ("login.changeUin".equals(msg.serviceCmd) && !this.activity.isTroopMode) {
            onUserFound(msg);
        } else if ("friendlist.SearchGroup".equals(msg.serviceCmd) && this.activity.isTroopMode) {
            onTroopFound(msg);
        }
    }

    private void onUserFound(FromServiceMsg msg) {
        // the answer to an earlier search is of no use any more
        if (!this.activity.searchUin.equals(msg.uin)) {
            return;
        }
        // Dismissed before the success check, so the loading dialog closes on either outcome.
        this.activity.loadingDialog.dismiss();
        if (!msg.isSuccess()) {
            this.activity.showDialogWithTitle(this.activity.alertDialog, this.activity.getString(R.string.add_friend_not_found),
                    this.activity.getString(2131361812));
            return;
        }
        // The uin stored here comes from the reply's extra data, which can differ from the msg.uin
        // matched above.
        String uin = msg.extraData.getString("uin");
        this.activity.pendingUin = uin;
        this.activity.targetFriend.uin = uin;
        this.activity.targetFriend.name = msg.extraData.getString("nick");
        this.activity.targetFriend.faceid = msg.extraData.getShort("faceId");
        // the row shows what was searched; when that is not the uin itself it is the alias
        this.activity.targetFriend.alias = uin.equals(this.activity.searchUin) ? null : this.activity.searchUin;
        show();
    }

    private void onTroopFound(FromServiceMsg msg) {
        this.activity.loadingDialog.dismiss();
        if (!msg.isSuccess()) {
            this.activity.showDialogWithTitle(this.activity.alertDialog, this.activity.getString(2131362404),
                    this.activity.getString(2131361813));
            return;
        }
        // The activity's single TroopInfo is overwritten in place, so the adapter always reads the
        // latest search's values.
        TroopInfo troop = this.activity.troopInfo;
        troop.troopuin = msg.extraData.getString("troopuin");
        troop.troopcode = msg.extraData.getString("troopcode");
        troop.troopname = msg.extraData.getString("troopname");
        troop.fingertroopmemo = msg.extraData.getString("troopmemo");
        troop.troopowneruin = msg.extraData.getString("troopowneruin");
        troop.cGroupOption = msg.extraData.getShort("cGroupOption");
        show();
    }

    private void show() {
        // A new adapter is set each time, so the list redraws from the activity's current target
        // fields.
        this.activity.resultList.setAdapter(new ResultAdapter(this.activity));
        this.activity.resultList.setVisibility(View.VISIBLE);
    }

    /**
     * The one row of a result: face, what was searched (or the troop's name) and the name (or the
     * troop's number), and the button that goes on to add it; its tag is what the screen's
     * onClick checks.
     */
    private static final class ResultAdapter extends BaseAdapter {

        private final AddFriendActivity activity;

        ResultAdapter(AddFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Always one row: the single user or troop that the last reply described.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the troop or the friend object depending on the mode; the position is
            // ignored because there is only one row.
            return this.activity.isTroopMode ? (Object) this.activity.troopInfo : this.activity.targetFriend;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; the row layout holds both buttons, and the
            // mode decides which one shows.
            View row = convertView != null ? convertView
                    : this.activity.getLayoutInflater().inflate(R.layout.add_friend_result_item, parent, false);
            ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
            TextView title = (TextView) row.findViewById(2131558401);
            TextView name = (TextView) row.findViewById(android.R.id.text2);
            View addButton = row.findViewById(2131558438);
            View joinButton = row.findViewById(2131558734);
            if (this.activity.isTroopMode) {
                TroopInfo troop = this.activity.troopInfo;
                icon.setImageDrawable(this.activity.app.getTroopFaceDrawable(false));
                title.setText(troop.troopname);
                name.setText(troop.troopcode);
                addButton.setVisibility(View.GONE);
                joinButton.setVisibility(View.VISIBLE);
                // Troop rows tag the join button with the troop code and user rows tag the add
                // button with the search text, and the activity itself handles both clicks.
                joinButton.setTag(troop.troopcode);
                joinButton.setOnClickListener(this.activity);
            } else {
                icon.setImageDrawable(this.activity.app.getFaceDrawable(this.activity.targetFriend.faceid,
                        this.activity.targetFriend.uin, false));
                // The title is the search text rather than the uin from the reply, so a search by
                // alias shows the alias.
                title.setText(this.activity.searchUin);
                name.setText(this.activity.targetFriend.name);
                joinButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                addButton.setTag(this.activity.searchUin);
                addButton.setOnClickListener(this.activity);
            }
            return row;
        }
    }
}
