/*
 * Extends ExpandableListView so the header of the group owning the top visible row stays pinned
 * while that group is expanded. During dispatchDraw it finds that group, gets its view from the
 * adapter, measures and lays it out, and paints it over the rows. When the next group's header
 * reaches it, the pinned header is shifted upward. While drawing, the overridden getChildAt and
 * drawChild use the flags dispatchDraw sets to hide the row under the header and its indicator.
 * Touches inside the header go to it before the list. Private ExpandableListView fields are read
 * by reflection to get the group indicator and its horizontal bounds.
 */
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import java.lang.reflect.Field;

import unnamed.IphoneTreeViewTouchListener;

/**
 * ExpandableListView that keeps the header of the expanded group pinned at the top while scrolling.
 */
public class IphoneTreeView extends ExpandableListView {
    public static final String TAG = "IphoneTreeView";

    private static final boolean DEBUG = false;

    /**
     * Null while no header is pinned; stickyGroupPosition is the group it was built for, -1 before
     * the first build.
     */
    public View stickyGroupView;
    public int stickyGroupPosition = -1;
    /**
     * Handed to the adapter as convertView, so the next build can reuse the previous header view.
     */
    private View recycledGroupView;
    /**
     * The row the pinned header covers; drawChild skips it and getChildAt strips its indicator.
     */
    private View overlappedChild;
    private int stickyOffset;
    /**
     * True only while dispatchDraw runs, so getChildAt swaps indicators only during drawing.
     */
    private boolean inDispatchDraw;
    /**
     * Set by requestLayout; forces the header to be rebuilt at the next draw, then cleared at the
     * end of dispatchDraw.
     */
    private boolean layoutRequested;
    /**
     * groupIndicator is the list's own indicator, restored on ordinary rows. indicatorDrawable is
     * the last non-null one, drawn on the pinned header.
     */
    private Drawable groupIndicator;
    private Drawable indicatorDrawable;
    private final Rect hitRect = new Rect();

    private OnTouchListener stickyTouchListener = new IphoneTreeViewTouchListener(this);

    public IphoneTreeView(Context context) {
        super(context);
        initIndicator();
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndicator();
    }

    public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIndicator();
    }

    @Override
    public void setGroupIndicator(Drawable indicator) {
        super.setGroupIndicator(indicator);
        this.groupIndicator = indicator;
        // A null indicator keeps the previous indicatorDrawable, so the header can still draw one.
        if (indicator != null && indicator != this.indicatorDrawable) {
            this.indicatorDrawable = indicator;
        }
    }

    /**
     * Looks up a private field of ExpandableListView by name. Any reflection failure prints the
     * stack trace and returns null, so callers must accept null.
     */
    private Object getFieldValue(String fieldName) {
        Object obj = null;
        try {
            Field field = ExpandableListView.class.getDeclaredField(fieldName);
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            obj = field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    private void initIndicator() {
        // Reads the indicator the superclass already holds and passes it through the override so
        // both local fields record it.
        groupIndicator = (Drawable) getFieldValue("mGroupIndicator");
        setGroupIndicator(groupIndicator);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stickyGroupView != null) {
            stickyGroupView.getGlobalVisibleRect(hitRect);
            // A touch inside the header's visible rect is offered to the header first; if the
            // header consumes it, the list never sees it.
            if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                if (stickyGroupView.dispatchTouchEvent(ev)) {
                    return true;
                }
            } else {
                // Outside the header, its pressed highlight is cleared and the list redrawn.
                stickyGroupView.setPressed(false);
                invalidate();
            }
        }
        boolean handled = true;
        try {
            // Exceptions from the list's own dispatch are caught, and handled stays true.
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            if (DEBUG) {
                ex.printStackTrace();
            }
        }
        return (handled);
    }

    @Override
    protected boolean isInFilterMode() {
        return true;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        layoutRequested = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without an adapter there is no group to pin.
        if (getExpandableListAdapter() == null) {
            super.dispatchDraw(canvas);
            return;
        }

        int count = getChildCount();
        View view1_, view2_;
        switch (count) {
            case 0:
                super.dispatchDraw(canvas);
                return;
            case 1: {
                view1_ = getChildAt(0);
                view2_ = null;
            }
                break;
            default:
                view1_ = getChildAt(0);
                view2_ = getChildAt(1);
                break;
        }
        inDispatchDraw = true;

        // see if we should show a sticky group header: the top group
        // must exist and be expanded
        int groupPositionPlus = getFirstVisiblePosition();
        // Below API 8 the header view count is subtracted from the flat position before it is
        // converted.
        if (Build.VERSION.SDK_INT < 8) {
            groupPositionPlus -= getHeaderViewsCount();
        }

        // use the first child that is still visible and has a following child
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getBottom() > 0) {
                if (i + 1 < count) {
                    view1_ = view;
                    view2_ = getChildAt(i + 1);
                    groupPositionPlus = groupPositionPlus + i;
                    break;
                }
            }
        }

        // The group is -1 when the flat position is not inside any group.
        long groupExpandPosition = getExpandableListPosition(groupPositionPlus);
        int groupPosition = getPackedPositionGroup(groupExpandPosition);
        getPackedPositionType(groupExpandPosition);
        overlappedChild = null;
        if (groupPosition != -1 && isGroupExpanded(groupPosition)) {
            // create the sticky view if non-existent or pointed at a different
            // group already
            if (stickyGroupView == null || layoutRequested || stickyGroupPosition != groupPosition) {
                stickyGroupPosition = groupPosition;
                stickyGroupView = getExpandableListAdapter().getGroupView(groupPosition, true, recycledGroupView, this);
                stickyGroupView.setSelected(view1_.isSelected());
                stickyGroupView.setOnTouchListener(stickyTouchListener);
            }
            // update the recycled view
            if (stickyGroupView != recycledGroupView) {
                recycledGroupView = stickyGroupView;
            }
            // remember who we are overlapping so we can avoid drawing it
            if (getPackedPositionType(groupExpandPosition) == PACKED_POSITION_TYPE_GROUP) {
                overlappedChild = view1_;
            }
            // measure and lay out the sticky header
            measureStickyGroup(stickyGroupView, groupPosition, 0, view1_.getWidth());
            stickyGroupView.layout(0, 0, stickyGroupView.getMeasuredWidth(),
                    stickyGroupView.getMeasuredHeight());
        } else {
            stickyGroupView = null;
        }

        // Rows are drawn first, skipping overlappedChild, and the header is then painted over
        // them.
        super.dispatchDraw(canvas);

        // draw the sticky view if any
        if (stickyGroupView != null) {
            // If the next flat position is a group header whose top has reached the pinned
            // header's bottom, clipTop goes negative. For example, a 60px header with the next
            // group at 40 gives -20, drawing the header from -20 to 40.
            int groupType2_ = getPackedPositionType(getExpandableListPosition(groupPositionPlus + 1));
            // shift the sticky header up when the next group header pushes against it
            Drawable divider = null;
            int clipTop = 0;
            if (groupType2_ == PACKED_POSITION_TYPE_GROUP &&
                    view2_ != null &&
                    view2_.getTop() < stickyGroupView.getBottom())
            {
                clipTop = view2_.getTop() - stickyGroupView.getBottom();
                divider = getDivider();
            }

            // draw the group with selection if desired
            canvas.translate(0, clipTop);
            // A pressed header gets the list selector over its vertical span, keeping the
            // selector's existing left and right.
            if (stickyGroupView.isPressed()) {
                Drawable selector = getSelector();
                selector.setBounds(new Rect(selector.getBounds().left, stickyGroupView.getTop(),
                        selector.getBounds().right, stickyGroupView.getBottom()));
                getSelector().draw(canvas);
            }
            // The header is laid out at x 0, so it is shifted by the left padding to line up with
            // the rows.
            canvas.translate(getPaddingLeft(), 0);
            stickyGroupView.draw(canvas);
            canvas.translate(-getPaddingLeft(), 0);

            // draw the indicator
            if (indicatorDrawable != null) {
                if (indicatorDrawable.isStateful()) {
                    // The pinned group is always expanded, so a stateful indicator is forced to
                    // the expanded state.
                    final int[] state = new int[] { android.R.attr.state_expanded };
                    indicatorDrawable.setState(state);
                }
                // Horizontal bounds come from private fields; a null read gives 0.
                Integer indicatorLeft = (Integer) getFieldValue("mIndicatorLeft");
                Integer indicatorRight = (Integer) getFieldValue("mIndicatorRight");
                indicatorDrawable.setBounds(indicatorLeft == null ? 0 : indicatorLeft.intValue(),
                        stickyGroupView.getTop(),
                        indicatorRight == null ? 0 : indicatorRight.intValue(),
                        stickyGroupView.getBottom());
                indicatorDrawable.draw(canvas);
            }

            // draw the divider
            if (divider != null) {
                // Places the divider at the header's bottom and clips the canvas to that strip,
                // shifted by clipTop.
                divider.setBounds(stickyGroupView.getLeft(),
                        stickyGroupView.getBottom() - getDividerHeight(),
                        stickyGroupView.getRight(),
                        stickyGroupView.getBottom());
                canvas.clipRect(stickyGroupView.getLeft(), stickyGroupView.getBottom()
                        - getDividerHeight() + clipTop, stickyGroupView.getRight(),
                        stickyGroupView.getBottom()
                                + clipTop);
            }
            canvas.translate(0, -clipTop);
        }

        // Both flags are reset so later getChildAt calls and layouts behave normally.
        layoutRequested = false;
        inDispatchDraw = false;
    }

    @Override
    public View getChildAt(int index) {
        View childAt = super.getChildAt(index);
        // During drawing, each lookup sets the list indicator to null for the covered row and
        // restores it otherwise. It calls super so indicatorDrawable stays untouched.
        if (inDispatchDraw) {
            // don't draw indicator for overlapped child
            if (stickyGroupView != null && childAt == overlappedChild) {
                super.setGroupIndicator(null);
            } else {
                super.setGroupIndicator(groupIndicator);
            }
        }
        return childAt;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // don't draw the overlapped child
        if (child == overlappedChild) {
            // The covered row is not drawn at all; the pinned header occupies its place.
            return true;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    private void measureStickyGroup(View view, int groupPosition, int parentWidthMeasureSpec,
            int stickyOffset) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            // Default params: full width, wrap-content height, view type 0.
            lp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);
            view.setLayoutParams(lp);
        }
        int ws = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight(), stickyOffset);
        int hs = lp.height;
        int hws = MeasureSpec.UNSPECIFIED;
        // An explicit positive height is applied exactly; otherwise the height is UNSPECIFIED and
        // the header takes its natural height.
        if (hs > 0) {
            hws = MeasureSpec.makeMeasureSpec(hs, MeasureSpec.EXACTLY);
        } else {
            hws = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(ws, hws);
    }
}
