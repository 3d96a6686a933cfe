/*
 * Combines an autocomplete text field and a tappable arrow icon into one layout: the field fills
 * the view, and the arrow is pinned to the right edge and stretched to the field's height. Clicks
 * on the arrow go to a DropdownArrowClickListener built with this view. When the field's
 * suggestion popup closes, onDismiss sets the arrow back to the collapsed image and posts a
 * DropdownDismissRunnable half a second later.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.tencent.qq.kddi.R;

import unnamed.DropdownArrowClickListener;
import unnamed.DropdownDismissRunnable;
import unnamed.DropdownAutoCompleteTextView;

public class DropdownView extends RelativeLayout implements PopupWindow.OnDismissListener {
	private final RelativeLayout.LayoutParams fullSizeParams = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	
	public Drawable collapsedDrawable;
	public Drawable expandedDrawable;
	public boolean isExpanded = false;
	private float density;
	
	private ImageView arrowView;
	public DropdownAutoCompleteTextView inputView;
	
	public DropdownView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		inputView = new DropdownAutoCompleteTextView(this, context, attr, defStyle);
		init(context);
	}
	
	public DropdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputView = new DropdownAutoCompleteTextView(this, context, attrs);
		init(context);		
	}

	public DropdownView(Context context) {
		super(context);
		inputView = new DropdownAutoCompleteTextView(this, context);
		init(context);
	}	
	
	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		this.setLayoutParams(fullSizeParams);
		this.setPadding(0,0,0,0);
		
		// The full-size params are copied, so the field does not share the params object set on
		// this view.
		RelativeLayout.LayoutParams inputviewParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) fullSizeParams);
		addView(inputView, inputviewParams);
		
		arrowView = new ImageView(context);
		// The 20 dp left and 14 dp right padding widen the arrow's touch area; at density 2 that
		// is 40 and 28 px.
		arrowView.setPadding((int)(20*density), 0, (int)(14*density), 0);
		RelativeLayout.LayoutParams arrowViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		arrowViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowViewParams.addRule(RelativeLayout.ALIGN_TOP, inputView.getId());
		arrowViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, inputView.getId());
		addView(arrowView, arrowViewParams);

		collapsedDrawable = getResources().getDrawable(R.drawable.kddi_dropdown_collapsed);
		expandedDrawable = getResources().getDrawable(R.drawable.kddi_dropdown_expanded);
		arrowView.setImageDrawable(collapsedDrawable);
		arrowView.setClickable(true);
		arrowView.setOnClickListener(new DropdownArrowClickListener(this));
		
		// Listen for the dropdown popup's dismissal to restore the arrow icon
		try {
		      // Reads the private mPopup field of the field's parent class by reflection and
		      // registers this view as its dismiss listener. If the field or method is not found,
		      // the exception is swallowed, and onDismiss is then not called when the popup
		      // closes.
		      Field paramPopupField = inputView.getClass().getSuperclass()
			  .getDeclaredField("mPopup");
		      paramPopupField.setAccessible(true);
		      Object localPopupWindow = paramPopupField.get(inputView);
		      Method methodDismiss = localPopupWindow.getClass().getMethod("setOnDismissListener",  new Class[]{PopupWindow.OnDismissListener.class});
		      methodDismiss.invoke(localPopupWindow, new Object[]{this});
		} catch (Exception localException) {
		}
	}

	public final AutoCompleteTextView getInputView() {
		return inputView;
	}
	
	/**
	 * new Handler() binds to the looper of the thread running this callback, so the runnable runs
	 * on that same thread 500 ms later.
	 */
	public void onDismiss() {
		arrowView.setImageDrawable(collapsedDrawable);
	    new Handler().postDelayed(
		        new DropdownDismissRunnable(this), 500L);
	}
}
