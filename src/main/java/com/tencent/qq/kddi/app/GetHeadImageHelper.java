/*
 * Requests head images only for the rows on screen, and only once scrolling stops, so a fling does
 * not queue requests for rows passed over. Each visible item is turned into a uin and handed to
 * the friend list handler.
 */
package com.tencent.qq.kddi.app;

import android.widget.AbsListView;

import QQService.Visitor;

/**
 * Scroll listener of the lists of people: once the list stops, the head images of the people in
 * sight are asked for (FriendListHandler collects them into batched requests).
 */
public class GetHeadImageHelper implements AbsListView.OnScrollListener {

    protected final QQAppInterface app;

    /** The head image type the rows show (0: the plain face). */
    protected final byte headType;

    public GetHeadImageHelper(QQAppInterface app, byte headType) {
        this.app = app;
        this.headType = headType;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state triggers requests; touch scrolling and flinging do not, and onScroll
        // does nothing.
        if (scrollState == SCROLL_STATE_IDLE) {
            requestVisibleHeads(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** Asks for the head of every person row in sight. */
    public void requestVisibleHeads(AbsListView view) {
        FriendListHandler handler = (FriendListHandler) this.app.getBusinessHandler("friendlist");
        int first = view.getFirstVisiblePosition();
        int last = view.getLastVisiblePosition();
        // last is inclusive, and the getCount check keeps every position inside the list's items.
        for (int position = first; position <= last && position < view.getCount(); position++) {
            String uin = getUin(view.getItemAtPosition(position));
            if (uin != null) {
                handler.addHeadRequest(uin, this.headType);
            }
        }
    }

    /** The uin a row shows, or null for rows that are not people (headers, footers). */
    protected String getUin(Object item) {
        if (item instanceof Visitor) {
            // Visitor holds the uin as a number, for example 10001L becomes "10001".
            return String.valueOf(((Visitor) item).lUIN);
        }
        if (item instanceof String) {
            return (String) item;
        }
        return null;
    }
}
