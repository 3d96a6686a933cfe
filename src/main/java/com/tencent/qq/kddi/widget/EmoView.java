/*
 * Shows emoticon pages organised in groups, with one tab button per group above a flipper that
 * displays one group at a time. Each flipper child is a vertical layout whose child 0 is a
 * Workspace of pages and whose child 1 is a row of dot indicators; tab i belongs to flipper child
 * i. The index lookups in setEmoPos, getPageView and the other getters depend on that shape.
 * addEmoPage builds groups and tabs on demand, and onClick and updateSelection switch groups by
 * toggling the tab buttons' enabled state and background.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qq.kddi.R;

import unnamed.EmoScreenChangeListener;

public class EmoView extends LinearLayout implements View.OnClickListener {
	private float density;

	/**
	 * Index of the displayed group; onClick sets it and updateSelection reads it.
	 */
	public int selectedIndex = 0;
	private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

	public LinearLayout tabLayout;
	public QqViewFlipper viewFlipper;
	
	/**
	 * Kept so the screen orientation can be read when a group is created.
	 */
	private Context context;
	
    public EmoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated without a parent, so the layout's root params are replaced by the
	    // FILL_PARENT/WRAP_CONTENT params passed to addView.
	    View contentView = inflater.inflate(R.layout.kddi_myself_emo_view, null);
	    
	    addView(contentView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    
      	tabLayout = (LinearLayout) contentView.findViewById(R.id.emo_view_tab);
      	viewFlipper = (QqViewFlipper) contentView.findViewById(R.id.emo_view_view_flipper);

      	this.context = context;
	    setOrientation(VERTICAL);
    }
    
    public EmoView(Context context) {
        this(context, null);
        density = context.getResources().getDisplayMetrics().density;
    }
    
    /**
     * Adds an emo page to the given group, creating the group and its tab if needed.
     */
    public final void addEmoPage(View emoPage, int groupIndex, String groupName) {
		// Any groupIndex at or past the group count creates a new group, and the new group is
		// always appended, so index 5 with two groups becomes group 2. The page added to a new
		// group gets the current-dot image because it is that group's first page.
		Workspace emoWorker = null;
		LinearLayout dotLayout = null;
		Button groupBtn = null;
		boolean isNewAdd = false;

		if (groupIndex >= viewFlipper.getChildCount()) {
			LinearLayout emoPageLayout = new LinearLayout(getContext());
			emoPageLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutparamo = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			emoPageLayout.setLayoutParams(layoutparamo);
			dotLayout = new LinearLayout(getContext());
			emoWorker = new Workspace(getContext(), null);
			emoWorker.setOnScreenChangeListener(new EmoScreenChangeListener(this, dotLayout));
			LinearLayout.LayoutParams layoutparam2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			emoWorker.setLayoutParams(layoutparam2);
			emoPageLayout.addView(emoWorker, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// In landscape, the group at index 1 gets a 15 dp top margin instead of the 5 dp dot
			// padding used in every other case.
			if (this.context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				if (groupIndex == 1) {
					params.setMargins(0, (int) (15 * density), 0, 0);
				} else {
					dotLayout.setPadding(0, (int) (5 * density), 0, (int) (5 * density));
				}
			} else {
				dotLayout.setPadding(0, (int) (5 * density), 0, (int) (5 * density));
			}
			dotLayout.setGravity(Gravity.CENTER);
			dotLayout.setLayoutParams(params);
			emoPageLayout.addView(dotLayout);
			viewFlipper.addView(emoPageLayout,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			groupBtn = new Button(getContext());
			groupBtn.setTextSize(9 * getResources().getDisplayMetrics().density);
			groupBtn.setPadding(0, 0, 0, 0);
			groupBtn.setTextColor(0xFF212122);
			groupBtn.setText(groupName);
			groupBtn.setOnClickListener(this);
			groupBtn.setGravity(Gravity.CENTER);
			groupBtn
					.setBackgroundResource(R.drawable.kddi_tab_little_over);
			// Only the first tab starts disabled, matching the initial selectedIndex of 0; the
			// other tabs stay enabled so their clicks reach onClick.
			if (tabLayout.getChildCount() == 0)
				groupBtn.setEnabled(false);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.weight = 1;
			tabLayout.addView(groupBtn, params2);
			isNewAdd = true;

		} else {
			ViewGroup emoPageLayout = (ViewGroup) viewFlipper
					.getChildAt(groupIndex);
			// For an existing group, child 0 is the Workspace and child 1 is the dot row, as built
			// in the branch above.
			emoWorker = (Workspace) emoPageLayout.getChildAt(0);
			dotLayout = (LinearLayout) emoPageLayout.getChildAt(1);
		}
		emoWorker.addView(emoPage);

		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams layoutparama2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutparama2.setMargins((int) (density * 4), 0, (int) (density * 4), 0);
		imageView.setLayoutParams(layoutparama2);
		imageView.setImageResource(R.drawable.kddi_dot);
		if (isNewAdd) {
			imageView.setImageResource(R.drawable.kddi_current_dot);
		}

		dotLayout.addView(imageView);
		// The dot row is hidden while a group has a single page. INVISIBLE rather than GONE keeps
		// its space, so the group's height does not change when a second page arrives.
		dotLayout.setVisibility(dotLayout.getChildCount() > 1 ? View.VISIBLE
				: View.INVISIBLE);
	}
    
    /**
     * Removes one page and its dot from the given group.
     */
    @SuppressWarnings("unused")
	private void removeEmo(int page, int pos) {
	    // Removes page pos and its dot together, so the page and dot indexes stay aligned. When
	    // pos > 0, the workspace moves to the page before it.
	    LinearLayout emoPageLayout = (LinearLayout) viewFlipper.getChildAt(page);
	    Workspace emoWorker = (Workspace) emoPageLayout.getChildAt(0);
	    emoWorker.removeViewAt(pos);
	    
	    LinearLayout dotLayout = (LinearLayout) emoPageLayout.getChildAt(1);
	    dotLayout.removeViewAt(pos);
	    dotLayout.setVisibility(
	        dotLayout.getChildCount() > 1 ? View.VISIBLE : View.INVISIBLE);

        if (pos > 0) {
            emoWorker.setCurrentScreen(pos - 1);
        }
	}
	
    @SuppressWarnings("unused")
	private void addIndicator(LinearLayout dotLayout, boolean current) {
		// Same dot-building steps as addEmoPage, with the caller deciding whether the new dot is
		// the current one.
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams layoutparama2 = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		layoutparama2.setMargins((int)(density*4), 0, (int)(density*4), 0);
		
		imageView.setLayoutParams(layoutparama2);
		imageView.setImageResource(R.drawable.kddi_dot);
		
		if (current) {
			imageView.setImageResource(R.drawable.kddi_current_dot);
		}
		dotLayout.addView(imageView);
		
		dotLayout.setVisibility(dotLayout.getChildCount() > 1 ?  View.VISIBLE : View.INVISIBLE);
	}
	
    @SuppressWarnings("unused")
	public final void removeFirstPage() {
    	// Tab and group are removed together, keeping tab i paired with flipper child i.
    	if (tabLayout.getChildCount() > 0) {
    		tabLayout.removeViewAt(0);
    		viewFlipper.removeViewAt(0);
    	}
    }
    
    /**
     * Shows the selected group and updates the tab buttons.
     */
	public final void updateSelection() {
		// Same toggling as onClick, but driven by the public selectedIndex instead of a clicked
		// view. The selected tab is disabled, so tapping it again does nothing.
		Button btn = null;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			btn = (Button) tabLayout.getChildAt(i);
			if (selectedIndex != i) {
				btn.setEnabled(true);
				btn.setBackgroundDrawable(null);
			} else {
				viewFlipper.setDisplayedChild(i);
				btn.setBackgroundResource(R.drawable.kddi_tab_big_over);
				btn.setEnabled(false);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// Finds the clicked tab by identity among the tab buttons; its position selects the
		// flipper child and becomes selectedIndex. Every other tab is re-enabled and loses its
		// background.
		Button btn = null;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			btn = (Button) tabLayout.getChildAt(i);
			if (btn != view) {
				btn.setEnabled(true);
				btn.setBackgroundDrawable(null);
			} else {
				viewFlipper.setDisplayedChild(i);
				selectedIndex = i;
				btn.setBackgroundResource(R.drawable.kddi_tab_big_over);
				btn.setEnabled(false);
			}
		}
	}
	
    @SuppressWarnings("unused")
	private int getSelectedIndex() {
    	return selectedIndex;
    }
    
    @SuppressWarnings("unused")
	private int resetSelection() {
    	selectedIndex = 0;
    	return selectedIndex;
    }
    
    @SuppressWarnings("unused")
	private View getCurrentPageView() {
        // Returns the page shown in the current group, taken from that group's workspace at its
        // current screen.
        LinearLayout emoPageLayout = (LinearLayout) viewFlipper.getCurrentView();
        Workspace emoWorker = (Workspace) emoPageLayout.getChildAt(0);
        return emoWorker.getChildAt(emoWorker.getCurrentScreen());
    }

    /**
     * get page view in the given group.
     */
    @SuppressWarnings("unused")
    private View getPageView(int group, int index) {
        LinearLayout emoPageLayout = (LinearLayout) viewFlipper.getChildAt(group);
        Workspace emoWorker = (Workspace) emoPageLayout.getChildAt(0);
        return emoWorker.getChildAt(index);
    }
    
    /**
     * get emo group count
     * 
     * @return group count
     */
	public final int getPageCount() {
		// Counts groups, not pages; getItemCount gives the number of pages in one group.
		return viewFlipper.getChildCount();
	}
    
    /**
     * get page count in special group
     * 
     * @return item count
     */
    @SuppressWarnings("unused")
	private int getItemCount(int group) {
	    LinearLayout emoPageLayout = (LinearLayout) viewFlipper.getChildAt(group);
	    Workspace emoWorker = (Workspace) emoPageLayout.getChildAt(0);
	    return emoWorker.getChildCount();
	}
    
    @SuppressWarnings("unused")
	private FrameLayout getFlipper() {
	    return viewFlipper;
	}
	
    /**
     * set selected emopage position and dots position only
     */
    public void setEmoPos(int group, int pos) {
        // Returns when there are no groups. Otherwise group and pos must be valid indexes, because
        // getChildAt returns null past the end and the calls that follow would fail.
        if (viewFlipper.getChildCount() == 0) {
            return;
        }
        
        LinearLayout emoPageLayout = (LinearLayout) viewFlipper.getChildAt(group);
        
        Workspace emoWorker = (Workspace) emoPageLayout.getChildAt(0);
        emoWorker.setCurrentScreen(pos);
 
        LinearLayout dotLayout = (LinearLayout) emoPageLayout.getChildAt(1);
        // Sets every dot back to the plain image, then marks only pos as current.
        for (int i = 0, count = dotLayout.getChildCount(); i < count ; i++) {
            ImageView img = (ImageView)dotLayout.getChildAt(i);
            img.setImageResource(R.drawable.kddi_dot);
        }
        ((ImageView) dotLayout.getChildAt(pos)).setImageResource(R.drawable.kddi_current_dot);
    }

    /**
     * Sets the current page of the last group.
     */
	public final void setCurrentItem(int index) {
		// Acts only on the last group, which is the one addEmoPage appended most recently.
		if (viewFlipper == null || viewFlipper.getChildCount() == 0) {
			return;
		}
		int position = viewFlipper.getChildCount()-1;
		if (position >= 0) {
			LinearLayout emoLayout = (LinearLayout) viewFlipper.getChildAt(position);
			if (emoLayout != null) {
				Workspace emoWorker = (Workspace) emoLayout.getChildAt(0);
				if (emoWorker != null) {
					emoWorker.setCurrentScreen(index);
				}
			}
		}

	}

	
}
