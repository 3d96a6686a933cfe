/*
 * Lays out a content view above either the soft keyboard or one of several on-demand panels, and
 * slides panels in from the bottom and back out. panelState records what is shown: 0 for nothing,
 * 1 for the soft keyboard, and a larger value for the key of a panel in panelViews. showPanel,
 * hidePanel and closePanel set pendingPanel, animOffset and animStartTime, then request a layout.
 * onLayout infers keyboard visibility from height changes, advances the slide (reposting run()
 * until animOffset reaches 0), and commits the result through setPanelState, which notifies the
 * callback.
 */
package com.tencent.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.image.URLDrawable;
import com.tencent.util.AnimateUtils;
import com.tencent.util.VersionUtils;

public class XPanelContainer
  extends FrameLayout
  implements Runnable
{
  private static final String TAG = XPanelContainer.class.getSimpleName();
  public static final int NONE = 0;
  public static final int SOFT_INPUT = 1;
  private static final long POST_DELAY = 1L;
  private static final int UNSET = -1;
  private static final int INITIAL_STATE = 0;
  private XPanelContainer$PanelCallback panelCallback;
  /**
   * Only setPanelState writes this field, so it changes only when onLayout commits a transition or
   * closePanel forces 0.
   */
  private int panelState = 0;
  /**
   * Target state of a transition in progress; -1 means none, 0 means close the panel.
   */
  private int pendingPanel = -1;
  /**
   * Tallest laid-out height seen since the last reset; -1 until the first layout with changed
   * bounds, and reset on rotation.
   */
  private int maxHeight = -1;
  private int panelHeight;
  private TextView inputTextView;
  private SparseArray panelViews = new SparseArray(4);
  private View currentPanelView;
  private int savedOrientation = -1;
  private int savedScreenWidthDp = -1;
  private int savedScreenHeightDp = -1;
  /**
   * Static, so shared by every instance: the content bottom recorded while the keyboard is up,
   * used to size portrait panels to match the keyboard.
   */
  private static int savedContentHeight = 0;
  /**
   * Pixels of sliding still left to do; greater than 0 while a slide is running, which blocks
   * starting another.
   */
  private int animOffset = 0;
  private long animStartTime = -1L;
  private Context context;

  /**
   * Default panel height is 247dp in portrait and 201dp in landscape; at density 2.0 portrait
   * gives 494 px. Any other orientation leaves it at 0.
   */
  public XPanelContainer(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    int i = getResources().getConfiguration().orientation;
    if (i == 1)
      this.panelHeight = ((int)(247.0F * paramContext.getResources().getDisplayMetrics().density));
    else if (i == 2)
      this.panelHeight = ((int)(201.0F * paramContext.getResources().getDisplayMetrics().density));
  }

  public void setInputTextView(TextView paramTextView)
  {
    this.inputTextView = paramTextView;
  }

  public void showPanel(int paramInt)
  {
    // inputTextView must already be set; panelState becomes 1 only later, when onLayout sees the
    // height shrink.
    if (paramInt == 1)
    {
      this.inputTextView.requestFocus();
      ((InputMethodManager)getContext().getSystemService("input_method")).showSoftInput(this.inputTextView, 0);
    }
    else
    {
      // Rejects 0 and negative keys; only 1 or keys above 1 are accepted.
      if (paramInt <= 1)
        throw new IllegalArgumentException("wrong argument..must be SOFT_INPUT,EXTERNAL_EMOTICON,EXTERNAL_INPUT");
      // A panel is built once per key through the callback, added as a child and cached. The
      // callback must be set before the first request for each key.
      View localView = (View)this.panelViews.get(paramInt);
      if (localView == null)
      {
        localView = this.panelCallback.onCreatePanel(paramInt);
        addView(localView);
        this.panelViews.put(paramInt, localView);
      }
      if (localView != this.currentPanelView)
      {
        if (this.currentPanelView != null)
          this.currentPanelView.setVisibility(8);
        localView.setVisibility(0);
        this.currentPanelView = localView;
      }
      // From the empty state, a slide-in starts unless one is already running, in which case the
      // request only swaps the visible panel.
      if (this.panelState == 0)
      {
        if (this.animOffset <= 0)
        {
          this.pendingPanel = paramInt;
          URLDrawable.pause();
          this.animOffset = this.panelHeight;
          this.animStartTime = AnimationUtils.currentAnimationTimeMillis();
          requestLayout();
        }
      }
      else if (this.panelState == 1)
      {
        // From the keyboard, no slide starts: hiding the keyboard triggers a relayout, and
        // onLayout then shows pendingPanel.
        this.pendingPanel = paramInt;
        ((InputMethodManager)getContext().getSystemService("input_method")).hideSoftInputFromWindow(getWindowToken(), 0);
      }
      else if (this.panelState != paramInt)
        setPanelState(paramInt);
    }
  }

  /**
   * Returns true if a keyboard or panel was showing, so callers can treat the request as consumed.
   * A panel closes with a slide-out, and a call made during a running slide changes nothing.
   */
  public boolean hidePanel()
  {
    boolean bool = false;
    if (this.panelState > 0)
      bool = true;
    if (this.panelState == 1)
    {
      ((InputMethodManager)getContext().getSystemService("input_method")).hideSoftInputFromWindow(getWindowToken(), 0);
    }
    else if (this.panelState > 1)
      if (this.animOffset <= 0)
      {
        this.pendingPanel = 0;
        this.animOffset = this.panelHeight;
        this.animStartTime = AnimationUtils.currentAnimationTimeMillis();
        requestLayout();
      }
      else
      {
        return true;
      }
    return bool;
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // Takes the size from the parent's specs only; the children are measured in onLayout, where
    // the panel height is known.
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), paramInt1), getDefaultSize(getSuggestedMinimumHeight(), paramInt2));
  }

  @Override
  @TargetApi(13)
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    int i = paramInt4 - paramInt2;
    int j = this.panelState;
    // The first sized layout stores the configuration that onConfigurationChanged compares
    // against.
    if ((this.maxHeight < 0) && (paramBoolean) && (i > 0))
    {
      Configuration localConfiguration = getResources().getConfiguration();
      this.savedOrientation = localConfiguration.orientation;
      if (VersionUtils.isHoneycombMr2OrLater())
      {
        this.savedScreenWidthDp = localConfiguration.screenWidthDp;
        this.savedScreenHeightDp = localConfiguration.screenHeightDp;
      }
      this.maxHeight = i;
    }
    else if (i > this.maxHeight)
    {
      this.maxHeight = i;
    }
    // the soft keyboard counts as shown when the height shrank by more than 20%
    boolean bool2;
    // Example: with maxHeight 1000, a height of 750 shrinks by 250, which is more than 200, so the
    // keyboard counts as shown.
    if ((this.maxHeight > i) && (this.maxHeight - i > 0.2F * this.maxHeight))
      bool2 = true;
    else
      bool2 = false;
    int i6 = paramInt3 - paramInt1 - this.mPaddingRight;
    int i1 = this.mPaddingLeft;
    int i2 = paramInt4 - paramInt2 - this.mPaddingBottom;
    int i3 = this.mPaddingTop;
    // Child 0 is the content view; panels are added after it by showPanel.
    View localView = getChildAt(0);
    // While the keyboard is up but not yet committed as state 1, the content fills the space and
    // its bottom is recorded for sizing panels.
    if ((bool2) && (this.panelState != 1))
    {
      localView.measure(View.MeasureSpec.makeMeasureSpec(i6 - i1, 1073741824), View.MeasureSpec.makeMeasureSpec(i2 - i3, 1073741824));
      localView.layout(i1, i3, i6, i2);
      savedContentHeight = i2;
    }
    else
    {
      // The slide-in runs once the keyboard is gone, or on any bounds change.
      if ((this.pendingPanel > 1) && ((!bool2) || (paramBoolean)))
      {
        int k = getResources().getConfiguration().orientation;
        if (k == 1)
        {
          // Makes the panel as tall as the keyboard was. Example: height 1000 and a recorded
          // bottom of 600 give a 400 px panel.
          if (savedContentHeight != 0)
            this.panelHeight = (i - savedContentHeight);
          else
            this.panelHeight = ((int)(247.0F * this.context.getResources().getDisplayMetrics().density));
        }
        else if (k == 2)
          this.panelHeight = ((int)(201.0F * this.context.getResources().getDisplayMetrics().density));
        updateAnimOffset();
        // Visible panel part. Example: panelHeight 400 and animOffset 300 put the panel top 100 px
        // above the bottom, and the content loses 100 px.
        int i7 = this.panelHeight - this.animOffset;
        this.currentPanelView.measure(View.MeasureSpec.makeMeasureSpec(i6 - i1, 1073741824), View.MeasureSpec.makeMeasureSpec(this.panelHeight, 1073741824));
        this.currentPanelView.layout(i1, i2 - i7, i6, i2 - i7 + this.panelHeight);
        localView.measure(View.MeasureSpec.makeMeasureSpec(i6 - i1, 1073741824), View.MeasureSpec.makeMeasureSpec(i2 - i3 - i7, 1073741824));
        localView.layout(i1, i3, i6, i2 - i7);
        // At offset 0 the pending state is committed; otherwise run() is posted to lay out the
        // next frame 1 ms later.
        if (this.animOffset == 0)
        {
          setPanelState(this.pendingPanel);
          this.pendingPanel = -1;
        }
        else
        {
          postDelayed(this, 1L);
        }
        // Returns early so the state inference at the end cannot override the transition.
        return;
      }
      if ((this.pendingPanel == 0) && (this.panelState > 1))
      {
        updateAnimOffset();
        this.currentPanelView.measure(View.MeasureSpec.makeMeasureSpec(i6 - i1, 1073741824), View.MeasureSpec.makeMeasureSpec(this.panelHeight, 1073741824));
        // While closing, animOffset is the part still visible, so the panel top sits animOffset
        // above the bottom.
        this.currentPanelView.layout(i1, i2 - this.animOffset, i6, i2 - this.animOffset + this.panelHeight);
        localView.measure(View.MeasureSpec.makeMeasureSpec(i6 - i1, 1073741824), View.MeasureSpec.makeMeasureSpec(i2 - i3 - this.animOffset, 1073741824));
        localView.layout(i1, i3, i6, i2 - this.animOffset);
        if (this.animOffset == 0)
        {
          setPanelState(this.pendingPanel);
          this.pendingPanel = -1;
        }
        else
        {
          postDelayed(this, 1L);
        }
        return;
      }
      // A settled panel sits at the bottom at full height, with the content shrunk above it.
      if ((this.panelState > 1) && (!bool2))
      {
        this.currentPanelView.measure(View.MeasureSpec.makeMeasureSpec(i6 - i1, 1073741824), View.MeasureSpec.makeMeasureSpec(this.panelHeight, 1073741824));
        this.currentPanelView.layout(i1, i2 - this.panelHeight, i6, i2);
        localView.measure(View.MeasureSpec.makeMeasureSpec(i6 - i1, 1073741824), View.MeasureSpec.makeMeasureSpec(i2 - i3 - this.panelHeight, 1073741824));
        localView.layout(i1, i3, i6, i2 - this.panelHeight);
      }
      else
      {
        localView.measure(View.MeasureSpec.makeMeasureSpec(i6 - i1, 1073741824), View.MeasureSpec.makeMeasureSpec(i2 - i3, 1073741824));
        localView.layout(i1, i3, i6, i2);
      }
    }
    // After a bounds change, the keyboard test alone decides between states 1 and 0. Otherwise j
    // keeps panelState, and setPanelState does nothing.
    if ((paramBoolean) && (bool2))
    {
      j = 1;
      this.pendingPanel = -1;
    }
    else if ((this.pendingPanel == 0) || ((paramBoolean) && (!bool2)))
    {
      j = 0;
      this.pendingPanel = -1;
    }
    setPanelState(j);
  }

  /**
   * Derives animOffset from the time since animStartTime: 0 once the end time is reached,
   * otherwise panelHeight reduced by AnimateUtils.interpolate of the elapsed fraction. onLayout
   * treats 0 as the end of the slide.
   */
  private void updateAnimOffset()
  {
    if (AnimationUtils.currentAnimationTimeMillis() >= this.animStartTime + 0L)
    {
      this.animOffset = 0;
    }
    else
    {
      float f = (float)(AnimationUtils.currentAnimationTimeMillis() - this.animStartTime) / (float)0L;
      this.animOffset = ((int)(this.panelHeight - AnimateUtils.interpolate(f) * this.panelHeight));
    }
  }

  /**
   * Shifts every child vertically without a layout pass; the next onLayout places them again.
   */
  public void offsetChildren(int paramInt)
  {
    for (int i = 0; i < getChildCount(); i++)
      getChildAt(i).offsetTopAndBottom(paramInt);
    invalidate();
  }

  /**
   * Does nothing when the state is unchanged. Leaving a panel for the keyboard or nothing hides it
   * and forgets it, so the next showPanel makes it visible again.
   */
  private void setPanelState(int paramInt)
  {
    if (paramInt != this.panelState)
    {
      int i = this.panelState;
      this.panelState = paramInt;
      if (this.panelCallback != null)
        this.panelCallback.onPanelChanged(i, this.panelState);
      // Balances the URLDrawable.pause made when a slide-in starts.
      URLDrawable.resume();
      if ((this.currentPanelView != null) && (paramInt <= 1))
      {
        this.currentPanelView.setVisibility(8);
        this.currentPanelView = null;
      }
    }
  }

  public void setOnPanelChangeListener(XPanelContainer$PanelCallback paramPanelCallback)
  {
    this.panelCallback = paramPanelCallback;
  }

  public int getPanelState()
  {
    return this.panelState;
  }

  @Override
  public void run()
  {
    // Posted by onLayout to drive each frame of a slide.
    requestLayout();
  }

  @Override
  @TargetApi(13)
  protected void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    if (VersionUtils.isHoneycombMr2OrLater())
    {
      // On rotation with a changed screen size, forgets the learned height so the next layout
      // learns it again, and closes any panel. Below API 13 a change of orientation alone is
      // enough.
      if ((paramConfiguration.orientation != this.savedOrientation) && ((this.savedScreenWidthDp != paramConfiguration.screenWidthDp) || (this.savedScreenHeightDp != paramConfiguration.screenHeightDp)))
      {
        this.savedOrientation = -1;
        this.savedScreenHeightDp = -1;
        this.savedScreenHeightDp = -1;
        this.maxHeight = -1;
        hidePanel();
      }
    }
    else if (paramConfiguration.orientation != this.savedOrientation)
    {
      this.savedOrientation = -1;
      this.maxHeight = -1;
      hidePanel();
    }
  }

  /**
   * Unlike hidePanel, clears the state at once with no slide and drops any pending transition.
   */
  public void closePanel()
  {
    this.pendingPanel = -1;
    ((InputMethodManager)getContext().getSystemService("input_method")).hideSoftInputFromWindow(getWindowToken(), 0);
    setPanelState(0);
    requestLayout();
  }
}
