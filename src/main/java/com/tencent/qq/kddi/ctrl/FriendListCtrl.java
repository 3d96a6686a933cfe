/*
 * Decides whether the friend list must be fetched from the server. Unless told to refresh, it asks
 * the FriendList provider for the stored groups and returns early if there are any. Otherwise it
 * asks the friendlist business handler to send the request.
 */
package com.tencent.qq.kddi.ctrl;

import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.content.FriendList;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Loads the friend list of an account: from the server when asked to refresh or when nothing is
 * stored yet; the screens read what is stored through the FriendList provider.
 */
public class FriendListCtrl {

    private final QQAppInterface app;

    public FriendListCtrl(QQAppInterface app) {
        this.app = app;
    }

    /** Fetches friendCount friends from friendStart and the groups from groupStart, when needed. */
    public final void loadList(String uin, int friendStart, int friendCount, int groupStart, boolean refresh) {
        if (!refresh) {
            Cursor cursor = this.app.getApplication().getContentResolver().query(FriendList.GROUP_LIST_CONTENT_URI, null, null, null, null);
            // Stored groups are taken as proof that the list is already stored. A null cursor
            // counts as zero, so the fetch goes ahead.
            int stored = cursor != null ? cursor.getCount() : 0;
            if (cursor != null) {
                cursor.close();
            }
            if (stored > 0) {
                return;
            }
        }
        FriendListHandler handler = (FriendListHandler) this.app.getBusinessHandler("friendlist");
        // The fourth and fifth arguments are always 0L and an empty list from here.
        handler.sendGetFriendListRequest(friendStart, friendCount, groupStart, 0L, new ArrayList());
    }
}
