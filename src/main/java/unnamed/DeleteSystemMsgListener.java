/*
 * Deletes every message shown in a system message list when the delete option is chosen. It
 * collects the _id of each row in the adapter's cursor first, removes each through the message
 * facade for the activity's peer, and then reloads the cursor so the list shows the result.
 */
package unnamed;

import android.database.Cursor;

import com.tencent.qq.kddi.activity.BaseSystemActivity;
import com.tencent.qq.kddi.app.QQMessageFacade;
import com.tencent.qq.kddi.widget.CustomAlertDialog;
import com.tencent.qq.kddi.widget.CustomAlertDialog$OnOptionMenuClick;

import java.util.ArrayList;

/**
 * The options dialog of a system message list: "delete messages" removes every message of the
 * list's peer (through the message facade, so unread counts follow) and shows the list again.
 */
public class DeleteSystemMsgListener implements CustomAlertDialog$OnOptionMenuClick {

    private final BaseSystemActivity activity;

    public DeleteSystemMsgListener(BaseSystemActivity activity) {
        this.activity = activity;
    }

    public void onOptionMenuClick(int commandId) {
        // The dialog may carry other commands; only DELETESYSTEMMSG acts here.
        if (commandId != CustomAlertDialog.DELETESYSTEMMSG) {
            return;
        }
        Cursor cursor = this.activity.adapter.getCursor();
        ArrayList ids = new ArrayList();
        // A null or empty cursor gives no ids, and the list is still reloaded.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Ids are copied out before any removal, so the walk over the cursor ends before
                // the data changes.
                ids.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
            } while (cursor.moveToNext());
        }
        String peerUin = this.activity.getPeerUin();
        QQMessageFacade facade = this.activity.app.getMessageFacade();
        for (int i = 0; i < ids.size(); i++) {
            facade.removeMessage(peerUin, 0, ((Long) ids.get(i)).longValue());
        }
        this.activity.reloadCursor();
    }
}
