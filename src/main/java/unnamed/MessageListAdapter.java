/*
 * Binds each greeting row straight from the cursor, with no view holder. The activity's
 * dateHeaders map, keyed by cursor position, decides whether a row opens a new day. A missing name
 * falls back to the sender uin. The activity's nameCache and friendHandler make sure that only the
 * first bind of a nameless uin not yet cached sends a lookup. Every bind builds a fresh sender
 * object and flag pair and hangs them as tags on two views whose clicks go to the activity, so the
 * activity needs no cursor to act on a row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.HelloListActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;
import com.tencent.qq.kddi.utils.TimeFormatterUtils;

/**
 * The rows of the greetings list (HelloListActivity's query): a day header on the first row of
 * each day (dateHeaders), the sender's name, the greeting and its time; the sender area (user_info)
 * and the say-hello button (send_hello) go to the activity's click handlers with the tags it reads:
 * the sender (2130837964), whether the sender's make-friends card is stored here, so the profile
 * page can show it (2130837799), and whether the row may be deleted, a received greeting
 * (2130837800). A sender without a stored name is shown by uin and asked for once.
 */
public class MessageListAdapter extends CursorAdapter {

    private final HelloListActivity activity;

    public MessageListAdapter(HelloListActivity activity, Cursor cursor) {
        // The false flag turns off automatic requery: when the data changes, a new cursor has to
        // be handed to the adapter from outside.
        super(activity, cursor, false);
        this.activity = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot false: the parent only supplies layout params, because the list adds the
        // row itself.
        return LayoutInflater.from(context).inflate(R.layout.hello_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView header = (TextView) view.findViewById(android.R.id.title);
        // The key is the row's cursor position. A null value means the row is not the first of its
        // day, so the header is hidden.
        Integer day = (Integer) this.activity.dateHeaders.get(Integer.valueOf(cursor.getPosition()));
        if (day == null) {
            header.setVisibility(View.GONE);
        } else {
            // The value -1 shows the "today" string. Any other value is passed to setText as a
            // string resource id, so dateHeaders must hold resource ids.
            header.setText(day.intValue() == -1 ? R.string.time_today : day.intValue());
            header.setVisibility(View.VISIBLE);
        }

        String uin = cursor.getString(cursor.getColumnIndex("senderuin"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        if (name == null || name.length() == 0) {
            name = uin;
            // The uin is stored as its own name before asking, so rebinding the same row while
            // scrolling does not ask again. With no nameCache, nothing is requested.
            if (this.activity.nameCache != null && !this.activity.nameCache.containsKey(uin)) {
                this.activity.nameCache.put(uin, uin);
                if (this.activity.friendHandler != null) {
                    this.activity.friendHandler.requestSimpleInfo(uin);
                }
            }
        }
        String location = cursor.getString(cursor.getColumnIndex("location"));
        String faceUrl = cursor.getString(cursor.getColumnIndex("pyFaceUrl"));
        long time = cursor.getLong(cursor.getColumnIndex("time"));

        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(cursor.getColumnIndex("msg")));
        // The time column is in seconds and is turned into milliseconds; for example, 1 becomes
        // 1000. The summary is the time plus a space and the location, or only the time when the
        // location is null or empty.
        String when = TimeFormatterUtils.getMessageDateTime(time * 1000L, false);
        ((TextView) view.findViewById(android.R.id.summary)).setText(location != null && location.length() > 0 ? when + " " + location : when);

        ProfileActivity$AllInOne sender = new ProfileActivity$AllInOne(uin, 0);
        sender.nickname = name;
        // Unlike the summary, this counts an empty location or face url as present, because it
        // only tests for null.
        Boolean hasCard = Boolean.valueOf(faceUrl != null || location != null);
        // issend 0 marks a received greeting, which is the only kind flagged deletable.
        Boolean deletable = Boolean.valueOf(cursor.getInt(cursor.getColumnIndex("issend")) == 0);

        View userInfo = view.findViewById(R.id.user_info);
        View sendHello = view.findViewById(R.id.send_hello);
        // Both views get identical tags and the same listener, so the activity receives the same
        // sender data whichever one is tapped.
        View[] targets = new View[] { userInfo, sendHello };
        for (int i = 0; i < targets.length; i++) {
            targets[i].setTag(2130837964, sender);
            targets[i].setTag(2130837799, hasCard);
            targets[i].setTag(2130837800, deletable);
            targets[i].setOnClickListener(this.activity);
        }
        // Only the sender area reacts to long clicks.
        userInfo.setOnLongClickListener(this.activity);
    }
}
