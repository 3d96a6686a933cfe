/*
 * Binds each cursor row into a built-in two-line list item: the message text on the first line
 * and, when the row starts a time gap, the formatted time on the second. The gaps are computed
 * from the cursor once in the constructor, and getTimeGap answers for each row at bind time.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.tencent.qq.kddi.activity.BaseSystemActivity;

/**
 * The rows of a system message list (broadcasts, system messages): the message text, and its time
 * on the rows that start a new time gap (BaseSystemActivity.getTimeGap).
 */
public class BroadcastAdapter extends CursorAdapter {

    private final BaseSystemActivity activity;

    public BroadcastAdapter(Context context, BaseSystemActivity activity, Cursor cursor) {
        // autoRequery is false, so the adapter does not requery the cursor on its own when the
        // content changes.
        super(context, cursor, false);
        this.activity = activity;
        // A null cursor skips the gap computation, and the list is empty.
        if (cursor != null) {
            activity.computeTimeGaps(cursor);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView msgView = (TextView) view.findViewById(android.R.id.text1);
        TextView timeView = (TextView) view.findViewById(android.R.id.text2);
        msgView.setText(cursor.getString(cursor.getColumnIndex("msg")));
        // Gaps are looked up by the row's _id, not by its list position.
        int time = this.activity.getTimeGap(cursor.getInt(cursor.getColumnIndex("_id")));
        // -1 marks a row that does not start a new gap. Visibility is set in both branches because
        // rows are recycled.
        if (time == -1) {
            timeView.setVisibility(View.GONE);
        } else {
            // times are stored in seconds
            timeView.setText(BaseSystemActivity.getMessageDateTime(time * 1000L, false));
            timeView.setVisibility(View.VISIBLE);
        }
    }
}
