/*
 * Tab strip whose child views act as tabs, with a drawable bar drawn under the focused one. Each
 * layout pass attaches a shared click listener to every child and re-applies focusIndex through
 * setFocus, which leads into selectTab. selectTab updates focusIndex, tells the registered
 * ISwitchTabItemCB when the index changes, and either places selectBarRect on the tab at once or
 * computes scrollStep and posts a message to scrollHandler. onDraw then centres a bar of fixed
 * width on selectBarRect.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.TabClickListener;
import unnamed.TabScrollHandler;

public class CustomedTabWidget extends LinearLayout
{
    /**
     * The tab last passed to selectTab. It is deselected when a different view is selected, and it
     * becomes null after selectTab(null).
     */
    public View selectedView;
    CustomedTabWidget$ISwitchTabItemCB switchTabCallback;
    Paint paint = new Paint();
    /**
     * Per-step offset of the bar's left edge. selectTab sets it just before it sends message 10 to
     * scrollHandler.
     */
    public float scrollStep;
    float density;
    Drawable selectBarDrawable;
    public Rect hitRect = new Rect();
    public Rect selectBarRect = new Rect();
    /**
     * Index of the focused child. It starts at 1, so the first layout selects the second child; if
     * there is no such child, selectTab gets null.
     */
    public int focusIndex = 1;
    View.OnClickListener tabClickListener = new TabClickListener(this);
    public Handler scrollHandler = new TabScrollHandler(this);

    public void setSelectBarById(Drawable paramDrawable)
    {
        this.selectBarDrawable = paramDrawable;
    }

    public void setColorFilterForSelectBar()
    {
    }

    /**
     * Copies only the index. The selection and bar position stay as they are until the next layout
     * or setFocus.
     */
    private void copyFocusFrom(CustomedTabWidget paramCustomedTabWidget)
    {
        this.focusIndex = paramCustomedTabWidget.focusIndex;
    }

    public CustomedTabWidget(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        // Default bar drawable. setSelectBarById can replace it before the next draw.
        this.selectBarDrawable = paramContext.getResources().getDrawable(2130838702);
        
		DisplayMetrics metrics = paramContext.getResources().getDisplayMetrics();
		this.density = metrics.density;

    }

    public CustomedTabWidget(Context paramContext)
    {
        this(paramContext, null);
    	DisplayMetrics metrics = paramContext.getResources().getDisplayMetrics();
		this.density = metrics.density;
    }

    public void setSwitchTabCallback(CustomedTabWidget$ISwitchTabItemCB paramISwitchTabItemCB)
    {
        // Removes any queued message with what 0 from scrollHandler before the callback is
        // replaced.
        this.scrollHandler.removeMessages(0);
        this.switchTabCallback = paramISwitchTabItemCB;
    }

    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        // Runs on every layout pass, so children added since the last pass also get the listener.
        // The focus is then re-applied, which can start a slide if the focused tab has moved.
        for (int i = 0; ; i++)
        {
            if (i >= getChildCount())
            {
                setFocus(this.focusIndex);
                return;
            }
            getChildAt(i).setOnClickListener(this.tabClickListener);
        }
    }

    public void setFocus(int paramInt)
    {
        // getChildAt returns null for an index out of range; selectTab then only clears the
        // current selection.
        selectTab(getChildAt(paramInt));
    }

    /**
     * Moves focus one tab forward (true) or back, clamped to 0..childCount-1. With 3 tabs and
     * focus 2, moving forward keeps focus at 2.
     */
    private void moveFocus(boolean paramBoolean)
    {
        int i = getChildCount();
        if (paramBoolean)
        {
            this.focusIndex = (1 + this.focusIndex);
            if (this.focusIndex >= i)
                this.focusIndex = (-1 + i);
        }
        else
        {
            this.focusIndex -= 1;
            if (this.focusIndex < 0)
                this.focusIndex = 0;
        }
        selectTab(getChildAt(this.focusIndex));
    }

    public final void selectTab(View paramView)
    {
        if (paramView != null)
        {
            int i = indexOfChild(paramView);
            // The callback fires only when the index really changes, so re-selecting the focused
            // tab, as each layout does, stays silent.
            if (i != this.focusIndex)
            {
                this.focusIndex = i;
                if (this.switchTabCallback != null)
                    this.switchTabCallback.onTabSwitched(i);
            }
            paramView.getHitRect(this.hitRect);
            this.hitRect.intersect(0, 0, 0, 2);
            // An empty bar rect means no bar has been placed yet, so the bar jumps straight to the
            // tab instead of sliding.
            if (this.selectBarRect.isEmpty())
            {
                this.selectBarRect.set(this.hitRect.left, this.hitRect.top, this.hitRect.right, this.hitRect.bottom);
                paramView.setSelected(true);
            }
            else if ((this.hitRect.left != this.selectBarRect.left) || (this.hitRect.right != this.selectBarRect.right))
            {
                // The select bar slides towards the new tab in five steps driven by the handler.
                this.scrollStep = ((this.hitRect.left - this.selectBarRect.left) / 5);
                // The difference is divided as ints before widening to float, so a move from left
                // 100 to left 303 gives a step of 40, not 40.6.
                this.scrollHandler.sendEmptyMessage(10);
            }
        }
        // Also runs for a null view, which clears the previous selection.
        if ((this.selectedView != null) && (this.selectedView != paramView))
            this.selectedView.setSelected(false);
        this.selectedView = paramView;
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        
        // The bar is always 52 dp wide, whatever the tab's width. At density 1.5, k is 78; with
        // selectBarRect centred at 120, the bounds run from x 81 to 159, with top and bottom taken
        // from selectBarRect.
        int k = (int)(52.0F*this.density);
        int x = this.selectBarRect.centerX() - k/2;
        
        Rect bound = new Rect(x, this.selectBarRect.top, x+k, this.selectBarRect.bottom);
        
        this.selectBarDrawable.setBounds(bound);
        this.selectBarDrawable.draw(paramCanvas);
    }

    public final int getFocusIndex()
    {
        return this.focusIndex;
    }

    public void setCurrentTab(int paramInt)
    {
        setFocus(paramInt);
    }
}
