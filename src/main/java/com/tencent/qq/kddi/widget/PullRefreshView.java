/*
 * Runs a small state machine: DONE, then PULL or RELEASE while dragging, then REFRESHING until
 * onRefreshComplete's delayed close returns it to DONE. onInterceptTouchEvent watches each gesture
 * and takes it over once the finger moves down past the touch slop while the visible child is at
 * its top. onTouchEvent then sizes the header to half the drag and, on lift, either starts a
 * refresh or closes the header. The header is always child 0; the list and grid are further
 * children that setGridMode and shownAtTop find by type.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a PullRefreshListView and a PullRefreshGridView (one shown at a time, setGridMode) under a
 * header. Pulling the shown one down from its top reveals the header; letting go once the header
 * is out in full starts a refresh (OnRefreshListener.onRefresh), which the owner ends with
 * onRefreshComplete.
 */
public class PullRefreshView extends LinearLayout {

    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * STATE_PULL and STATE_RELEASE differ only in whether the header has reached headerHeight;
     * lifting the finger in RELEASE is what starts a refresh.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /** The header keeps the result text this long after a refresh. */
    private static final long RESULT_SHOWN_MS = 1000L;

    /** Shown in the header under the state text. */
    public String lastRefreshTime;

    private final LinearLayout header;
    private final TextView stateText;
    private final TextView timeText;
    /**
     * The header's full open height, 56 dp, which is also the pull distance needed for RELEASE.
     */
    private int headerHeight;
    private int state = STATE_DONE;
    private boolean gridMode;
    /**
     * Y of the last ACTION_DOWN in this view's coordinates; both the slop test and the header
     * height are measured from it.
     */
    private float downY;
    /**
     * True from the move that takes over the gesture until the finger lifts or the gesture is
     * cancelled.
     */
    private boolean dragging;
    private final int touchSlop;
    private OnRefreshListener refreshListener;

    public PullRefreshView(Context context) {
        this(context, null);
    }

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        this.header = new LinearLayout(context);
        this.header.setOrientation(VERTICAL);
        this.header.setGravity(Gravity.CENTER);
        // With density 1.5, pad is 12 px and headerHeight is 84 px.
        int pad = (int) (8 * density);
        this.stateText = new TextView(context);
        this.stateText.setGravity(Gravity.CENTER);
        this.timeText = new TextView(context);
        this.timeText.setGravity(Gravity.CENTER);
        this.header.addView(this.stateText, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.header.addView(this.timeText, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.header.setPadding(0, pad, 0, pad);
        this.headerHeight = (int) (56 * density);
        // Index 0 keeps the header above every other child, including the list and grid added
        // later.
        addView(this.header, 0, new LayoutParams(LayoutParams.FILL_PARENT, this.headerHeight));
        // The header starts closed: height 0 and GONE.
        showHeader(0);
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** Shows the grid (true) or the list (false). */
    public final void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
        // The header is neither type, so it is left as it is.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PullRefreshGridView) {
                child.setVisibility(gridMode ? View.VISIBLE : View.GONE);
            } else if (child instanceof PullRefreshListView) {
                child.setVisibility(gridMode ? View.GONE : View.VISIBLE);
            }
        }
    }

    public final void updateHeaderTime() {
        // A null time shows as empty text.
        this.timeText.setText(this.lastRefreshTime == null ? "" : this.lastRefreshTime);
    }

    /**
     * Ends a refresh (result 0 done, 1 failed): text, the result, stays in the header a moment,
     * then the header closes.
     */
    public final void onRefreshComplete(int result, String text) {
        this.stateText.setText(text);
        updateHeaderTime();
        // state stays REFRESHING during the delay, so touches are still passed through untouched;
        // the close then runs on the UI thread.
        postDelayed(new Runnable() {
            public void run() {
                PullRefreshView.this.state = STATE_DONE;
                showHeader(0);
            }
        }, RESULT_SHOWN_MS);
    }

    /**
     * Only the visible child that matches the mode is asked; if there is none, no pull can start.
     */
    private boolean shownAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof PullRefreshGridView && this.gridMode) {
                return ((PullRefreshGridView) child).isAtTop();
            }
            if (child instanceof PullRefreshListView && !this.gridMode) {
                return ((PullRefreshListView) child).isAtTop();
            }
        }
        return false;
    }

    /** Shows height pixels of the header (0 hides it). */
    private void showHeader(int height) {
        LayoutParams lp = (LayoutParams) this.header.getLayoutParams();
        // A finger moved back above downY gives a negative height, for example -5, which is
        // clamped to 0 and hides the header.
        lp.height = Math.max(0, height);
        this.header.setLayoutParams(lp);
        // GONE at 0 so that a closed header takes no space in the layout.
        this.header.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    private void setState(int state) {
        this.state = state;
        switch (state) {
        case STATE_PULL:
            this.stateText.setText("Pull down to refresh");
            break;
        case STATE_RELEASE:
            this.stateText.setText("Release to refresh");
            break;
        case STATE_REFRESHING:
            this.stateText.setText("Refreshing...");
            break;
        default:
            break;
        }
        updateHeaderTime();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.state == STATE_REFRESHING) {
            return false;
        }
        // ACTION_MASK strips the pointer index bits, so multi-touch events still match these
        // cases.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            this.downY = ev.getY();
            this.dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only a downward move beyond the slop counts; returning true after this makes the
            // framework send the rest of the gesture to onTouchEvent and a cancel to the child.
            if (ev.getY() - this.downY > this.touchSlop && shownAtTop()) {
                this.dragging = true;
                setState(STATE_PULL);
            }
            break;
        default:
            break;
        }
        return this.dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Gestures this view did not take over get LinearLayout's default handling.
        if (!this.dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
            // the header follows the finger at half its speed
            int shown = (int) ((ev.getY() - this.downY) / 2);
            showHeader(shown);
            setState(shown >= this.headerHeight ? STATE_RELEASE : STATE_PULL);
            break;
        case MotionEvent.ACTION_UP:
            this.dragging = false;
            // Only the state left by the last move counts; a drag that went past full height and
            // came back up ends in PULL and does not refresh.
            if (this.state == STATE_RELEASE) {
                setState(STATE_REFRESHING);
                // The header snaps to full height and stays open until the delayed close posted by
                // onRefreshComplete.
                showHeader(this.headerHeight);
                if (this.refreshListener != null) {
                    this.refreshListener.onRefresh();
                }
            } else {
                this.state = STATE_DONE;
                showHeader(0);
            }
            break;
        // A cancelled drag closes the header without refreshing.
        case MotionEvent.ACTION_CANCEL:
            this.dragging = false;
            this.state = STATE_DONE;
            showHeader(0);
            break;
        default:
            break;
        }
        return true;
    }
}
