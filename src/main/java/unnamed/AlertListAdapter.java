/*
 * Each row is built in code as a TextView with its icon on the left, and its click closes the
 * dialog and reports the row's option id. The dialog's prepareOptionMenuListener is read each time
 * a row is built and gets the finished row, so it can change it, for example disable it.
 * optionMenuClickListener is read only when a row is tapped, so it can be set after the rows
 * exist.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qq.kddi.widget.CustomAlertDialog;

import java.util.HashMap;
import java.util.List;

/**
 * The rows of a CustomAlertDialog: each item is a map with "imgId" (icon resource), "optionStr"
 * (text) and "commandId" (the option id). A tapped row closes the dialog and reports its option id.
 */
public class AlertListAdapter extends BaseAdapter {

    private final CustomAlertDialog dialog;
    private final List items;

    public AlertListAdapter(CustomAlertDialog dialog, List items) {
        this.dialog = dialog;
        this.items = items;
    }

    public int getCount() {
        // A null list gives an empty dialog, so getItem and getView are never reached with it.
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap item = (HashMap) this.items.get(position);
        // A recycled view is reused only when it is a TextView; padding, icon, text and listener
        // are all set again below, so nothing from its old item stays.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(this.dialog.context);
        float density = this.dialog.context.getResources().getDisplayMetrics().density;
        // 12 dp in pixels: at density 2.0 the padding is 24 px, used on every side and between the
        // icon and the text.
        int pad = (int) (12 * density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(pad);
        Integer imgId = (Integer) item.get("imgId");
        // A missing "imgId" gives resource 0, which shows no icon.
        row.setCompoundDrawablesWithIntrinsicBounds(imgId != null ? imgId.intValue() : 0, 0, 0, 0);
        row.setText((String) item.get("optionStr"));
        // Captured per row, so each row reports its own item's id; a recycled row gets a new
        // listener that replaces the old one.
        final Integer commandId = (Integer) item.get("commandId");
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertListAdapter.this.dialog.dismiss();
                // The dialog is already closing; a row without "commandId", or a dialog without a
                // listener, only closes it.
                if (AlertListAdapter.this.dialog.optionMenuClickListener != null && commandId != null) {
                    AlertListAdapter.this.dialog.optionMenuClickListener.onOptionMenuClick(commandId.intValue());
                }
            }
        });
        if (this.dialog.prepareOptionMenuListener != null) {
            this.dialog.prepareOptionMenuListener.onPrepareOptionMenuItem(row);
        }
        return row;
    }
}
