/*
 * Provides the long-press context menu for message views on a chat history screen. onTouch records
 * the raw position of each press-down without consuming the event. onLongClick builds a one-item
 * menu, stores the pressed view's message record from its tag, shows the menu through
 * BubbleContextMenu with this object as click listener, and cancels the view's ongoing touch.
 * onClick then closes the history's dialog, deletes the stored record when the clicked id matches
 * the menu item, and always clears the record, so a long click must come before a click can act.
 */
package unnamed;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mobileqq.activity.ChatHistory;
import com.tencent.mobileqq.activity.aio.OnLongClickAndTouchListener;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.utils.BubbleContextMenu;
import com.tencent.mobileqq.utils.dialogutils.QQCustomMenu;
import com.tencent.widget.BubblePopupWindow;

public class ChatHistoryMenuListener implements View.OnClickListener,
    OnLongClickAndTouchListener,
    BubblePopupWindow.OnDismissListener {

    /** 聊天记录 */
    final ChatHistory history;

    private ChatHistoryMenuListener(ChatHistory paramChatHistory) {
        this.history = paramChatHistory;
        this.touchPoint = new PointF();
    }

    /**
     * The access argument is accepted but not kept; only the history reaches the private
     * constructor.
     */
    public ChatHistoryMenuListener(ChatHistory paramChatHistory, ChatHistoryAccess paramAccess) {
        this(paramChatHistory);
    }

    MessageRecord selectedRecord;
    BubblePopupWindow popupWindow;
    private PointF touchPoint;

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN, so only the start of a gesture is captured;
        // returning false lets the view go on handling the touch.
        if (paramMotionEvent.getAction() == 0) {
            this.touchPoint.x = paramMotionEvent.getRawX();
            this.touchPoint.y = paramMotionEvent.getRawY();
        }
        return false;
    }

    @Override
    public boolean onLongClick(View paramView) {
        boolean bool = false;
        // While a popup is already showing, no new menu is built; the touch is cancelled and the
        // long click reported as unhandled.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            cancelTouch(paramView);
            return false;
        }

        QQCustomMenu localQQCustomMenu = new QQCustomMenu();
        localQQCustomMenu.add(2131234911, this.history.getString(2131562747));
        int i = localQQCustomMenu.size();
        if (i > 0) {
            // The view's tag must be a MessageTag, and the record is taken only when a menu is
            // about to show.
            this.selectedRecord = ((MessageTag)ChatHistory.getTag(paramView)).record;
            ChatHistory.setDialog(this.history,
                    BubbleContextMenu.showMenu(paramView, localQQCustomMenu, this, (CharSequence) null));
            cancelTouch(paramView);
            bool = true;
        } else {
            cancelTouch(paramView);
        }
        return bool;
    }

    void cancelTouch(View paramView) {
        // Builds an action 3 (MotionEvent.ACTION_CANCEL) event stamped now so the view drops the
        // press it was tracking once the menu takes over; it is recycled after dispatch because it
        // came from the obtain pool.
        MotionEvent localMotionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 3, 0.0F, 0.0F, 0);
        paramView.dispatchTouchEvent(localMotionEvent);
        localMotionEvent.recycle();
    }

    @Override
    public void onDismiss() {
        // Clearing the reference lets the check in onLongClick pass again on the next press.
        this.popupWindow = null;
    }

    @Override
    public void onClick(View paramView) {
        if ((ChatHistory.getDialog(this.history) != null)
                && (ChatHistory.getDialog(this.history).isShowing())) {
            ChatHistory.getDialog(this.history).dismiss();
        }

        // Only the id added in onLongClick deletes; any other id just closes the dialog.
        if (paramView.getId() == 2131234911) {
            this.history.deleteRecord(this.selectedRecord);
        }
        this.selectedRecord = null;
    }

}
