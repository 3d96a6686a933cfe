/*
 * Lays its children out as side-by-side pages, one view width apart, and moves between them by
 * touch or by call. A drag is recognised in onInterceptTouchEvent or onTouchEvent and follows the
 * finger through scrollTo. On release it picks a target screen, and snapToScreen animates there
 * through the Scroller. computeScroll advances that animation on each draw; when the animation
 * ends, it commits nextScreen to currentScreen and tells the listener. setCurrentScreen jumps
 * without animation and drops any pending target; touchState, downX/downY and lastX are shared by
 * the two touch methods.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages its children side by side, one screen wide each; a horizontal drag or fling moves to the
 * next or previous screen. The listener hears when a drag starts and which screen is shown after
 * each move.
 */
public class Workspace extends ViewGroup {

    public interface OnScreenChangeListener {
        /** A drag away from screen began. */
        public void onScreenScrollStarted(int screen);

        /** screen is now the one shown. */
        public void onScreenChanged(int screen);
    }

    private static final int SNAP_VELOCITY = 600;
    private static final int STATE_REST = 0;
    private static final int STATE_SCROLLING = 1;

    protected int currentScreen;
    /**
     * Target screen of the running animation, or -1 when there is none; computeScroll commits it
     * once the Scroller finishes.
     */
    private int nextScreen = -1;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    /**
     * STATE_SCROLLING once a horizontal drag has begun or a touch landed on a moving page;
     * onInterceptTouchEvent returns true while it holds.
     */
    private int touchState = STATE_REST;
    private float downX;
    private float downY;
    private float lastX;
    private OnScreenChangeListener screenChangeListener;

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scroller = new Scroller(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHapticFeedbackEnabled(false);
    }

    public final void setOnScreenChangeListener(OnScreenChangeListener listener) {
        this.screenChangeListener = listener;
    }

    public final int getCurrentScreen() {
        return this.currentScreen;
    }

    /**
     * Keeps an index within the children. With no children the upper bound is -1 and the result is
     * 0. Example with 4 children: 6 gives 3, and -2 gives 0.
     */
    private int clamp(int screen) {
        return Math.max(0, Math.min(screen, getChildCount() - 1));
    }

    /**
     * Shows screen at once (a screen past either end shows the last or first one).
     */
    public void setCurrentScreen(int screen) {
        // Stopping the animation keeps computeScroll from moving the view afterwards, and clearing
        // nextScreen keeps it from reporting a stale target.
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        this.currentScreen = clamp(screen);
        this.nextScreen = -1;
        scrollTo(this.currentScreen * getWidth(), 0);
        invalidate();
        // The listener hears the change at once, but only when there is a screen to show.
        if (this.screenChangeListener != null && getChildCount() > 0) {
            this.screenChangeListener.onScreenChanged(this.currentScreen);
        }
    }

    /** Moves to screen with an animation. */
    public void snapToScreen(int screen) {
        if (getChildCount() == 0) {
            return;
        }
        screen = clamp(screen);
        this.nextScreen = screen;
        // Pixels from the current scroll to the target page's left edge; negative when moving
        // back.
        int delta = screen * getWidth() - getScrollX();
        // The duration is one millisecond per pixel, with a floor of 200. Example: width 480,
        // scrollX 100 and target 1 give a delta of 380 and 380 ms; going from 0 to screen 2 takes
        // 960 ms.
        this.scroller.startScroll(getScrollX(), 0, delta, 0, Math.max(200, Math.abs(delta)));
        invalidate();
    }

    /** Same as snapToScreen. */
    public final void scrollToScreen(int screen) {
        snapToScreen(screen);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves the view to its position and asks for another
        // draw, which calls this method again.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        } else if (this.nextScreen != -1) {
            this.currentScreen = clamp(this.nextScreen);
            this.nextScreen = -1;
            if (this.screenChangeListener != null) {
                this.screenChangeListener.onScreenChanged(this.currentScreen);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child is measured exactly as wide as this view, so each page fills one screen.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // An exact height is used as given; otherwise the tallest child's height is resolved
        // against the spec.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Pages sit at i * width. The offset grows even for GONE children, so screen i
                // always starts at i * width.
                child.layout(left, 0, left + width, child.getMeasuredHeight());
            }
            left += width;
        }
        // After a size change, with no animation running, the scroll is realigned to the current
        // page at its new width.
        if (changed && this.scroller.isFinished()) {
            this.currentScreen = clamp(this.currentScreen);
            scrollTo(Math.max(0, this.currentScreen) * width, 0);
        }
    }

    /** Whether a move of dx, dy from the touch-down point starts a horizontal drag. */
    protected boolean isHorizontalDrag(float dx, float dy) {
        // A drag needs movement past the touch slop and more movement across than down. Example
        // with a slop of 16: (20, 10) starts a drag, and (20, 25) does not.
        return Math.abs(dx) > this.touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            this.downX = ev.getX();
            this.downY = ev.getY();
            this.lastX = this.downX;
            // A touch on pages that are still moving counts as a drag at once, so the view takes
            // the gesture and its down event can stop the animation.
            this.touchState = this.scroller.isFinished() ? STATE_REST : STATE_SCROLLING;
            break;
        case MotionEvent.ACTION_MOVE:
            if (this.touchState != STATE_SCROLLING && isHorizontalDrag(ev.getX() - this.downX, ev.getY() - this.downY)) {
                startDrag(ev.getX());
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            this.touchState = STATE_REST;
            break;
        }
        // Returning true takes the gesture from the children, and later events go to onTouchEvent.
        return this.touchState == STATE_SCROLLING;
    }

    private void startDrag(float x) {
        this.touchState = STATE_SCROLLING;
        // Measuring from the point where the drag is recognised keeps the page from jumping by the
        // slop distance.
        this.lastX = x;
        if (this.screenChangeListener != null) {
            this.screenChangeListener.onScreenScrollStarted(this.currentScreen);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker lives for one gesture: it is obtained here on demand and recycled on up or
        // cancel.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            if (!this.scroller.isFinished()) {
                this.scroller.abortAnimation();
            }
            this.downX = ev.getX();
            this.downY = ev.getY();
            this.lastX = this.downX;
            break;
        case MotionEvent.ACTION_MOVE:
            if (this.touchState != STATE_SCROLLING) {
                if (!isHorizontalDrag(ev.getX() - this.downX, ev.getY() - this.downY)) {
                    break;
                }
                startDrag(ev.getX());
            }
            // A finger moving left gives a positive dx, which scrolls toward later screens.
            int dx = (int) (this.lastX - ev.getX());
            this.lastX = ev.getX();
            // Scrolling stays between the first and last page. Example: with 3 children and width
            // 480, max is 960, so scrollX 950 with dx 30 stops at 960.
            int max = Math.max(0, (getChildCount() - 1) * getWidth());
            int target = Math.max(0, Math.min(max, getScrollX() + dx));
            scrollTo(target, 0);
            break;
        case MotionEvent.ACTION_UP:
            if (this.touchState == STATE_SCROLLING) {
                // Velocity is in pixels per second. It is positive when the finger moved right,
                // which goes back a screen.
                this.velocityTracker.computeCurrentVelocity(1000);
                float velocity = this.velocityTracker.getXVelocity();
                if (velocity > SNAP_VELOCITY && this.currentScreen > 0) {
                    snapToScreen(this.currentScreen - 1);
                } else if (velocity < -SNAP_VELOCITY && this.currentScreen < getChildCount() - 1) {
                    snapToScreen(this.currentScreen + 1);
                } else {
                    // Without a fling, the nearest page wins, and the width floor of 1 avoids
                    // dividing by zero. Example: width 480 and scrollX 700 give (700 + 240) / 480
                    // = 1, while scrollX 730 gives 2.
                    int width = Math.max(1, getWidth());
                    snapToScreen((getScrollX() + width / 2) / width);
                }
            }
            // fall through
        case MotionEvent.ACTION_CANCEL:
            // Up and cancel both end the gesture here; a tap without a drag only resets the state.
            this.touchState = STATE_REST;
            this.velocityTracker.recycle();
            this.velocityTracker = null;
            break;
        }
        // Always true, so the view keeps receiving the gesture after its down event.
        return true;
    }
}
