/*
 * Turns a tap on a plugin-list row into a call to ContactActivity.openLebaEntry, using values read
 * from the row's map.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.qq.kddi.activity.ContactActivity;

import java.util.Map;

/**
 * An entry of the plugin list: it opens (ContactActivity.openLebaEntry, by the row's tag); a
 * plugin entry passes its package name, title and kind.
 */
public class LebaItemClickListener implements AdapterView.OnItemClickListener {

    private final ContactActivity activity;

    public LebaItemClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Map item = (Map) parent.getItemAtPosition(position);
        // Rows without data, or whose view has no tag, are not openable entries and are ignored.
        if (item == null || view.getTag() == null) {
            return;
        }
        Object type = item.get("type");
        Object name = item.get("name");
        // A missing name is passed as null, and a missing or non-numeric type as 0; for example, a
        // type stored as the Integer 3 arrives as (short) 3.
        this.activity.openLebaEntry(view, item.get("pkgname"), name != null ? name.toString() : null,
                type instanceof Number ? ((Number) type).shortValue() : 0);
    }
}
