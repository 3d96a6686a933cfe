/*
 * Lets MapView handle every touch first and returns its result unchanged, then follows each
 * gesture for the observer. Down records the start point, the first move past the touch slop on
 * either axis marks a scroll and reports it once, and the lift reports a point. That point is the
 * map center after a scroll, or the geographic point under the finger after a tap. Without an
 * observer the gesture is still tracked but nothing is reported.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * The map of the location screen: tells its observer when the user starts moving the map and,
 * when the finger lifts, the point that was tapped or, after a move, the new center of the map.
 */
public class QQMapView extends MapView {

    public interface QQMapViewObserver {
        /** The finger lifted: a tap on point, or the map was moved and point is its center now. */
        public void onMapTap(GeoPoint point);

        /** The user started moving the map. */
        public void onMapScrollStart();
    }

    private QQMapViewObserver observer;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True from the move that passed the slop until the lift or the next down.
     */
    private boolean scrolling;

    public QQMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public QQMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void setObserver(QQMapViewObserver observer) {
        this.observer = observer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The map moves first, so on lift getMapCenter already reflects the drag.
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            this.downX = ev.getX();
            this.downY = ev.getY();
            this.scrolling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Either axis is enough: with slop 16, a move of 10 px sideways and 20 px down counts
            // as a scroll.
            if (!this.scrolling && (Math.abs(ev.getX() - this.downX) > this.touchSlop
                    || Math.abs(ev.getY() - this.downY) > this.touchSlop)) {
                this.scrolling = true;
                if (this.observer != null) {
                    // Reported once per gesture, because scrolling stays true until the lift.
                    this.observer.onMapScrollStart();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (this.observer != null) {
                // After a scroll the new center is reported; after a tap, the lift pixel is turned
                // into a GeoPoint through the current projection.
                GeoPoint point = this.scrolling ? getMapCenter()
                        : getProjection().fromPixels((int) ev.getX(), (int) ev.getY());
                this.observer.onMapTap(point);
            }
            this.scrolling = false;
            break;
        default:
            break;
        }
        return handled;
    }
}
