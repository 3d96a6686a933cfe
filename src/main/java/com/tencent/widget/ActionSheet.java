/*
 * Collects a title, message, option labels and a cancel label through setters, then builds them
 * into the dialog's option frame only on the first show(). Options run in one of two modes: plain
 * buttons, or radio buttons with a selected index. Adding the other kind once one kind is present
 * throws. Row clicks and dismiss clicks go to listener objects that read the sheet's state through
 * the static accessors. The create factories set the window animation and cancel-on-outside-touch,
 * and the create and createNarrow factories also set the window width as a share of the display
 * width.
 */
package com.tencent.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qq.kddi.R;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.ActionSheetItemClickListener;
import unnamed.ActionSheetDismissListener;

public class ActionSheet extends Dialog
{
  @Deprecated
  public static final int BUTTON_TYPE_BLUE = 2;
  @Deprecated
  public static final int BUTTON_TYPE_GRAY = 4;
  public static final int BUTTON_TYPE_NORMAL = 0;
  public static final int BUTTON_TYPE_OTHER = 5;

  @Deprecated
  public static final int BUTTON_TYPE_RED = 1;
  public static final int BUTTON_TYPE_WHITE = 3;
  public static final int STYLE_CHECK = 2;
  public static final int STYLE_CUSTOM = 3;
  public static final int STYLE_NORMAL = 0;
  public static final int STYLE_RADIO = 1;
  public static final String TAG = "ActionSheet";
  private Handler handler;
  /**
   * Maps each option index to its inflated row. It is filled only in radio mode during
   * buildButtons, so it stays null until the first show().
   */
  private SparseArray<View> mButtonViews;
  private ActionSheet$OnButtonClickListener mButtonclickListener = null;
  private ActionSheet$OnDismissListener mDismissListener = null;
  /**
   * Shared by the panel's first child on dismissible sheets and by the cancel button when no
   * cancel listener was given.
   */
  private View.OnClickListener mDismissClickHandler = new ActionSheetDismissListener(this);
  private TranslateAnimation mSlideAnimation;
  private int mSlideDuration = 300;
  private boolean mDefaultEnabled = true;
  private Context context;
  /**
   * Set only by createDismissible; it makes a tap on the panel's first child and any
   * onPrepareOptionsMenu call dismiss the sheet.
   */
  private boolean dismissOnPrepare;
  /**
   * Guards buildButtons so that a second show() does not add every row to the option frame again.
   */
  private boolean isBuilt;
  private View.OnClickListener itemClickHandler = new ActionSheetItemClickListener(this);
  private LayoutInflater mInflater;
  private Button mOptionCancel;
  private LinearLayout mOptionCustom;
  private LinearLayout mOptionFrame;
  /**
   * Ordered (label, button type) pairs; a row's position here becomes its view id. Pair equality
   * compares both fields, so the same label with the same type is stored once, while a different
   * type adds a second entry.
   */
  private ArrayList<Pair<CharSequence, Integer>> mOptionNames;
  private ViewGroup mPanel;
  private CharSequence mStrCancel;
  private CharSequence mStrMsg;
  private CharSequence mStrTitle;
  private View.OnClickListener mTitleClicklistener;
  private View.OnClickListener onCancelListener;
  private Resources resources;
  /**
   * Indices of radio entries added with the last addRadioButton flag false; for those entries the
   * checked flag is ignored.
   */
  private HashSet<Integer> radioIndices;
  /**
   * -1 means no radio row is checked; buildButtons compares each row index against this.
   */
  private int selectedIndex = -1;
  /**
   * Becomes true on the first addRadioButton and stays true, switching the sheet to radio mode.
   */
  private boolean selectlable = false;

  protected ActionSheet(Context paramContext)
  {
    this(paramContext, false);
  }

  protected ActionSheet(Context paramContext, boolean paramBoolean)
  {
    // The content view is set through super because this class's own setContentView overrides
    // always throw.
    super(paramContext, R.style.alert_dialog_slide_style);
    this.context = paramContext;
    this.dismissOnPrepare = paramBoolean;
    this.mInflater = LayoutInflater.from(paramContext);
    this.resources = paramContext.getResources();
    this.mPanel = ((ViewGroup)this.mInflater.inflate(R.layout.actionsheet, null));
    super.setContentView(this.mPanel);
    this.mOptionCustom = ((LinearLayout)this.mPanel.findViewById(R.id.option_custom));
    this.mOptionFrame = ((LinearLayout)this.mPanel.findViewById(R.id.option_frame));
    // Only the first child of the inflated panel gets the dismiss handler, so a tap there closes a
    // dismissible sheet.
    if (this.dismissOnPrepare)
      this.mPanel.getChildAt(0).setOnClickListener(this.mDismissClickHandler);
  }

  protected ActionSheet(Context paramContext, boolean paramBoolean1, boolean paramBoolean2)
  {
    // Identical to the two-flag constructor except for the narrow dialog style; the third flag
    // only selects this overload.
    super(paramContext, R.style.alert_dialog_slide_style_narrow);
    this.context = paramContext;
    this.dismissOnPrepare = paramBoolean1;
    this.mInflater = LayoutInflater.from(paramContext);
    this.resources = paramContext.getResources();
    this.mPanel = ((ViewGroup)this.mInflater.inflate(R.layout.actionsheet, null));
    super.setContentView(this.mPanel);
    this.mOptionCustom = ((LinearLayout)this.mPanel.findViewById(R.id.option_custom));
    this.mOptionFrame = ((LinearLayout)this.mPanel.findViewById(R.id.option_frame));
    if (this.dismissOnPrepare)
      this.mPanel.getChildAt(0).setOnClickListener(this.mDismissClickHandler);
  }

  // Accessors used by the click listeners.
  public static int getSelectedIndex(ActionSheet paramActionSheet)
  {
    return paramActionSheet.selectedIndex;
  }

  /**
   * Returns the value it stores; unlike setSelected it does not touch the radio images.
   */
  public static int setSelectedIndex(ActionSheet paramActionSheet, int paramInt)
  {
    paramActionSheet.selectedIndex = paramInt;
    return paramInt;
  }

  public static SparseArray<View> getButtonViews(ActionSheet paramActionSheet)
  {
    return paramActionSheet.mButtonViews;
  }

  public static ActionSheet$OnButtonClickListener getButtonClickListener(ActionSheet paramActionSheet)
  {
    return paramActionSheet.mButtonclickListener;
  }

  public static ActionSheet$OnDismissListener getDismissListener(ActionSheet paramActionSheet)
  {
    return paramActionSheet.mDismissListener;
  }

  public static HashSet<Integer> getRadioIndices(ActionSheet paramActionSheet)
  {
    return paramActionSheet.radioIndices;
  }

  public static boolean isSelectable(ActionSheet paramActionSheet)
  {
    return paramActionSheet.selectlable;
  }

  public void addButton(int paramInt)
  {
    addButton(this.resources.getText(paramInt), 0);
  }

  public void addButton(int paramInt1, int paramInt2)
  {
    addButton(this.resources.getText(paramInt1), paramInt2);
  }

  public void addButton(CharSequence paramCharSequence)
  {
    addButton(paramCharSequence, 0);
  }

  /**
   * A null label is ignored. In radio mode the call ends by throwing
   * UnsupportedOperationException.
   */
  public void addButton(CharSequence paramCharSequence, int paramInt)
  {
    if (paramCharSequence != null)
    {
      if (this.mOptionNames == null)
        this.mOptionNames = new ArrayList();
      Pair localPair = new Pair(paramCharSequence, Integer.valueOf(paramInt));
      if (!this.mOptionNames.contains(localPair))
        this.mOptionNames.add(localPair);
      if (this.selectlable)
        throw new UnsupportedOperationException("ActionSheet is in radio group mode,shouldn't call addButton!");
    }
  }

  /**
   * Returns null when no options exist or the index is not below the option count.
   */
  public String getButtonText(int paramInt)
  {
    if ((this.mOptionNames != null) && (paramInt < this.mOptionNames.size()))
    {
      Pair localPair = (Pair)this.mOptionNames.get(paramInt);
      if (localPair != null)
        return ((CharSequence)localPair.first).toString();
    }
    return null;
  }

  public void addRadioButton(int paramInt, boolean paramBoolean)
  {
    addRadioButton(paramInt, 0, paramBoolean);
  }

  public void addRadioButton(int paramInt1, int paramInt2, boolean paramBoolean)
  {
    addRadioButton(this.resources.getText(paramInt1), paramInt2, paramBoolean);
  }

  public void addRadioButton(CharSequence paramCharSequence, int paramInt, boolean paramBoolean)
  {
    addRadioButton(paramCharSequence, paramInt, paramBoolean, true);
  }

  /**
   * The first flag marks the entry as checked. When the last flag is false, the entry's index goes
   * into radioIndices instead and the checked flag is ignored. For example, adding three radios
   * with only the third checked leaves selectedIndex at 3 - 1 = 2.
   */
  public void addRadioButton(CharSequence paramCharSequence, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (paramCharSequence != null)
    {
      // Throws only when plain buttons are already present; an empty list, or a sheet already in
      // radio mode, passes.
      if ((!this.selectlable) && (this.mOptionNames != null) && (this.mOptionNames.size() > 0))
        throw new UnsupportedOperationException("ActionSheet is in normal button mode,shouldn't call addRadioButton!");
    }
    else
      return;
    if (this.mOptionNames == null)
      this.mOptionNames = new ArrayList();
    Pair localPair = new Pair(paramCharSequence, Integer.valueOf(paramInt));
    if (!this.mOptionNames.contains(localPair))
      this.mOptionNames.add(localPair);
    if (!paramBoolean2)
    {
      if (this.radioIndices == null)
        this.radioIndices = new HashSet();
      // The size is read after the append, so size - 1 is the new entry's position.
      this.radioIndices.add(Integer.valueOf(-1 + this.mOptionNames.size()));
    }
    else if (paramBoolean1)
      this.selectedIndex = (-1 + this.mOptionNames.size());
    // The mode flag is set last, so the first radio added still passes the mixed-mode check above.
    this.selectlable = true;
  }

  public void addRadioButton(CharSequence paramCharSequence, boolean paramBoolean)
  {
    addRadioButton(paramCharSequence, 0, paramBoolean);
  }

  /**
   * Views appended before show() end up above the built rows, and below the title, which
   * buildButtons inserts at index 0.
   */
  public void addView(View paramView)
  {
    this.mOptionFrame.addView(paramView);
  }

  @Deprecated
  public void addView(View paramView, LinearLayout.LayoutParams paramLayoutParams)
  {
    if (paramView != null)
    {
      if (paramLayoutParams == null)
        paramLayoutParams = new LinearLayout.LayoutParams(-1, -2);
      // Inserted at index 0 with MATCH_PARENT width and WRAP_CONTENT height by default; a title
      // built later is inserted above it.
      this.mOptionFrame.addView(paramView, 0, paramLayoutParams);
    }
  }

  /**
   * Appends in this order: the title and message block at index 0, a 4px dark divider when both a
   * title and options exist, each option row with a 1px light separator between rows, then the
   * cancel button. For example, a title with three options gives title, divider, row0, sep, row1,
   * sep, row2, cancel.
   */
  private void buildButtons()
  {
    if (!this.isBuilt)
    {
      int i;
      if (this.mStrTitle != null)
      {
        View localView1 = this.mInflater.inflate(R.layout.actionsheet_title_msg, null);
        TextView localTextView1 = (TextView)localView1.findViewById(R.id.actionsheet_title);
        localTextView1.setVisibility(0);
        localTextView1.setText(this.mStrTitle);
        localTextView1.setContentDescription(this.mStrTitle);
        if (this.mTitleClicklistener != null)
        {
          // Flag 8 is Paint.UNDERLINE_TEXT_FLAG, so a clickable title is drawn underlined;
          // setFlags replaces the paint's other flags.
          localTextView1.getPaint().setFlags(8);
          localTextView1.setOnClickListener(this.mTitleClicklistener);
        }
        // The message view lives inside the title block, so a message without a title is never
        // shown.
        if (this.mStrMsg != null)
        {
          TextView localTextView2 = (TextView)localView1.findViewById(R.id.actionsheet_content);
          localTextView2.setVisibility(0);
          localTextView2.setText(this.mStrMsg);
          localTextView2.setContentDescription(this.mStrMsg);
        }
        this.mOptionFrame.addView(localView1, 0);
        i = 1;
      }
      else
      {
        i = 0;
      }
      if (this.mOptionNames != null)
      {
        int itemCount = i + this.mOptionNames.size();
        if (this.mStrTitle != null)
        {
          View localView2 = new View(getContext());
          // WRAP_CONTENT width and a fixed height of 4 pixels.
          localView2.setLayoutParams(new LinearLayout.LayoutParams(-2, 4));
          localView2.setBackgroundColor(getContext().getResources().getColor(R.color.actionsheet_list_driver_dark));
          this.mOptionFrame.addView(localView2);
        }
        int m = this.mOptionNames.size();
        for (int j = 0; j < m; j++)
        {
          View localView3 = this.mInflater.inflate(R.layout.actionsheet_item, null);
          TextView localTextView3 = (TextView)localView3.findViewById(2131231056);
          Pair localPair = (Pair)this.mOptionNames.get(j);
          localTextView3.setText((CharSequence)localPair.first);
          localTextView3.setContentDescription(localPair.first + "按钮");
          localTextView3.setTextColor(this.resources.getColor(R.color.action_sheet_item_text));
          localTextView3.setSingleLine(true);
          localTextView3.setEllipsize(TextUtils.TruncateAt.END);
          // The row id equals its index in mOptionNames, so the shared itemClickHandler can tell
          // the rows apart.
          localView3.setId(j);
          localView3.setOnClickListener(this.itemClickHandler);
          this.mOptionFrame.addView(localView3);
          if (this.selectlable)
          {
            if (this.mButtonViews == null)
              this.mButtonViews = new SparseArray();
            this.mButtonViews.append(j, localView3);
            ImageView localImageView = (ImageView)localView3.findViewById(R.id.actionsheet_radio_button);
            // A selectedIndex of -1 matches no row, so every radio image starts unchecked.
            if (j == this.selectedIndex)
              localImageView.setBackgroundResource(R.drawable.radio_button_checked);
            else
              localImageView.setBackgroundResource(R.drawable.radio_button_unchecked);
          }
          // No separator is added after the last row, so m rows get m - 1 separators.
          if (j != m - 1)
          {
            ImageView localImageView2 = new ImageView(this.context);
            localImageView2.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
            localImageView2.setBackgroundColor(getContext().getResources().getColor(R.color.actionsheet_list_driver_light));
            this.mOptionFrame.addView(localImageView2);
          }
        }
      }
      if (this.mStrCancel != null)
      {
        View localView4 = this.mInflater.inflate(R.layout.actionsheet_button, null);
        Button localButton = (Button)localView4.findViewById(R.id.actionsheet_button);
        // An explicit cancel listener replaces the default dismiss handler; the button exists only
        // if a cancel label was set.
        if (this.onCancelListener != null)
          localButton.setOnClickListener(this.onCancelListener);
        else
          localButton.setOnClickListener(this.mDismissClickHandler);
        localButton.setText(this.mStrCancel);
        localButton.setContentDescription(this.mStrCancel);
        this.mOptionFrame.addView(localView4);
      }
      this.isBuilt = true;
    }
  }

  @Override
  public void dismiss()
  {
    super.dismiss();
  }

  /**
   * Same effect as dismiss(), which also only calls the superclass.
   */
  public void dismissNow()
  {
    super.dismiss();
  }

  /**
   * Any exception from Dialog.dismiss is swallowed, so callers can dismiss without checking the
   * dialog state.
   */
  public void dismissSafely()
  {
    try
    {
      super.dismiss();
      return;
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * The argument is ignored; every index gets the same transparent drawable.
   */
  public Drawable getIconDrawable(int paramInt)
  {
    return this.resources.getDrawable(R.drawable.transparent_bg);
  }

  // Text color for a button type; only BUTTON_TYPE_WHITE differs.
  private int getButtonTextColor(int paramInt)
  {
    int color;
    switch (paramInt)
    {
    case 0:
      color = this.resources.getColor(2131361867);
      break;
    case 1:
      color = this.resources.getColor(2131361867);
      break;
    case 2:
      color = this.resources.getColor(2131361867);
      break;
    case 3:
      color = this.resources.getColor(2131361866);
      break;
    case 4:
      color = this.resources.getColor(2131361867);
      break;
    case 5:
      color = this.resources.getColor(2131361867);
      break;
    default:
      color = this.resources.getColor(2131361867);
      break;
    }
    return color;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    // Exceptions from dismiss are swallowed so the superclass menu preparation still runs.
    if (this.dismissOnPrepare)
    {
      try
      {
        dismiss();
      }
      catch (Exception localException)
      {
      }
    }
    return super.onPrepareOptionsMenu(paramMenu);
  }

  /**
   * A null label keeps the previous one, but the listener is always replaced; null brings back the
   * default dismiss handler at build time.
   */
  public void setCancelButton(CharSequence paramCharSequence, View.OnClickListener paramOnClickListener)
  {
    if (paramCharSequence != null)
      this.mStrCancel = paramCharSequence;
    this.onCancelListener = paramOnClickListener;
  }

  public void setCancelButtonRes(int paramInt)
  {
    setCancelText(this.resources.getText(paramInt));
  }

  public void setCancelText(CharSequence paramCharSequence)
  {
    if (paramCharSequence != null)
      this.mStrCancel = paramCharSequence;
  }

  @Override
  public void setContentView(int paramInt)
  {
    // Content is fixed to the panel inflated in the constructor; use setCustomView or addView
    // instead.
    throw new UnsupportedOperationException("this method is not support");
  }

  @Override
  public void setContentView(View paramView)
  {
    throw new UnsupportedOperationException("this method is not support");
  }

  /**
   * Replaces any earlier custom view. Without layout params, the width is three quarters of the
   * screen width with weight 1; for example, 1080 px gives 810 px.
   */
  public void setCustomView(View paramView, LinearLayout.LayoutParams paramLayoutParams)
  {
    if (paramView != null)
    {
      this.mOptionCustom.removeAllViews();
      if (paramLayoutParams == null)
      {
        int i = this.context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        paramLayoutParams = new LinearLayout.LayoutParams(i, -2, 1.0F);
      }
      this.mOptionCustom.addView(paramView, paramLayoutParams);
    }
  }

  public void setMessage(CharSequence paramCharSequence)
  {
    if (paramCharSequence != null)
      this.mStrMsg = paramCharSequence;
  }

  public void setMessageRes(int paramInt)
  {
    setMessage(this.resources.getText(paramInt));
  }

  public void setOnButtonClickListener(ActionSheet$OnButtonClickListener paramActionSheetButtonClickListener)
  {
    this.mButtonclickListener = paramActionSheetButtonClickListener;
  }

  public void setOnDismissListener(ActionSheet$OnDismissListener paramActionSheetOnDismissListener)
  {
    this.mDismissListener = paramActionSheetOnDismissListener;
  }

  /**
   * Before the first show(), mButtonViews is null, so only selectedIndex changes and buildButtons
   * applies it later. A previous index of -1 finds no view in the SparseArray.
   */
  public void setSelected(int paramInt)
  {
    // Out-of-range or negative indices are ignored. The new view is marked checked and the
    // previously checked view is unchecked.
    if ((paramInt >= 0) && (this.mOptionNames != null) && (paramInt < this.mOptionNames.size()))
    {
      int oldIndex = this.selectedIndex;
      this.selectedIndex = paramInt;
      if (this.mButtonViews != null)
      {
        View oldView = (View)this.mButtonViews.get(oldIndex);
        if ((oldView != null) && (oldIndex != paramInt))
          ((ImageView)oldView.findViewById(R.id.actionsheet_radio_button)).setBackgroundResource(R.drawable.radio_button_unchecked);
        View localView = (View)this.mButtonViews.get(this.selectedIndex);
        if (localView != null)
          ((ImageView)localView.findViewById(R.id.actionsheet_radio_button)).setBackgroundResource(R.drawable.radio_button_checked);
      }
    }
  }

  @Override
  public void setTitle(int paramInt)
  {
    // Titles go through setTitleText, setTitleRes or setTitleAndListener, which feed buildButtons.
    throw new UnsupportedOperationException("this method is not support");
  }

  @Override
  public void setTitle(CharSequence paramCharSequence)
  {
    throw new UnsupportedOperationException("this method is not support");
  }

  /**
   * A null title keeps the previous text, while the listener is always replaced; a non-null
   * listener makes the title underlined and clickable.
   */
  public void setTitleAndListener(CharSequence paramCharSequence, View.OnClickListener paramOnClickListener)
  {
    if (paramCharSequence != null)
      this.mStrTitle = paramCharSequence;
    this.mTitleClicklistener = paramOnClickListener;
  }

  public void setTitleRes(int paramInt)
  {
    setTitleText(this.resources.getText(paramInt));
  }

  public void setTitleText(CharSequence paramCharSequence)
  {
    if (paramCharSequence != null)
      this.mStrTitle = paramCharSequence;
  }

  /**
   * Window width is 85% of the display width; for example, 1080 px gives (int)(1080 * 0.85) = 918
   * px.
   */
  public static ActionSheet create(Context paramContext)
  {
    ActionSheet localActionSheet = new ActionSheet(paramContext, false);
    localActionSheet.getWindow().setWindowAnimations(2131624450);
    localActionSheet.setCanceledOnTouchOutside(true);
    Window localWindow = localActionSheet.getWindow();
    WindowManager localWindowManager = localWindow.getWindowManager();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    localLayoutParams.width = ((int)(localWindowManager.getDefaultDisplay().getWidth() * 0.85D));
    localWindow.setAttributes(localLayoutParams);
    return localActionSheet;
  }

  /**
   * Builds the dismissible variant and keeps the style's default window width.
   */
  public static ActionSheet createDismissible(Context paramContext)
  {
    ActionSheet localActionSheet = new ActionSheet(paramContext, true);
    localActionSheet.getWindow().setWindowAnimations(2131624450);
    localActionSheet.setCanceledOnTouchOutside(true);
    return localActionSheet;
  }

  /**
   * Uses the narrow style and 75% of the display width; for example, 1080 px gives 810 px.
   */
  public static ActionSheet createNarrow(Context paramContext)
  {
    ActionSheet localActionSheet = new ActionSheet(paramContext, false, true);
    localActionSheet.getWindow().setWindowAnimations(2131624450);
    localActionSheet.setCanceledOnTouchOutside(true);
    Window localWindow = localActionSheet.getWindow();
    WindowManager localWindowManager = localWindow.getWindowManager();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    localLayoutParams.width = ((int)(localWindowManager.getDefaultDisplay().getWidth() * 0.75D));
    localWindow.setAttributes(localLayoutParams);
    return localActionSheet;
  }

  /**
   * Values of zero or below are ignored, keeping the current duration (300 by default).
   */
  public void setmSlideDuration(int paramInt)
  {
    if (paramInt > 0)
      this.mSlideDuration = paramInt;
  }

  @Override
  public void show()
  {
    // The rows are built after the window is shown. On later calls isBuilt makes buildButtons do
    // nothing, so labels changed after the first show() do not appear.
    super.show();
    buildButtons();
  }
}
