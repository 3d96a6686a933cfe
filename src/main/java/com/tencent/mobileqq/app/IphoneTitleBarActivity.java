/*
 * Builds a title bar whose left, title and right controls are held as fields and mirrored into the
 * options menu. Each setContentView variant that builds the bar records the screen density and
 * calls initTitleBar, which shades the content frame and creates the controls once. Later setters
 * change their text, listeners, enabled state and visibility. onPrepareOptionsMenu turns the
 * visible right-side controls into menu items keyed by the views' own ids, and
 * onOptionsItemSelected routes a chosen item back to performClick on the matching view.
 * findViewById answers title-bar ids from these fields, creating them on demand, and
 * startLoading/stopLoading swap an animated drawable onto the title.
 */
package com.tencent.mobileqq.app;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.widget.BounceScrollView;
import com.tencent.mobileqq.widget.FakeImageView;
import com.tencent.mobileqq.widget.FakeTextView;
import com.tencent.qphone.base.util.QLog;

import unnamed.LeftViewClickListener;

public class IphoneTitleBarActivity extends BaseActivity {
	protected static final String TAG = "IphoneTitleBarActivity";
	public static final int DEFAULT_STYLE = 1;
	protected ViewGroup rootLayout;
	protected TextView titleView;
	public TextView leftView, rightView;
	protected ImageView rightIconView;
	protected TextView rightAltView;

	/**
	 * Compound drawables of titleView in left, top, right, bottom order, plus its padding,
	 * captured by startLoading and put back by stopLoading; only meaningful while loadingDrawable
	 * is non-null.
	 */
	private Drawable[] savedDrawables;
	private int savedDrawablePadding;
	/**
	 * Non-null exactly while the loading indicator runs; startLoading and stopLoading use it as
	 * their state flag, so repeating either call is a no-op that returns false.
	 */
	private Drawable loadingDrawable;

	private View foregroundView = null;
	/**
	 * Set by the setContentView variants that build the bar; it stays 0 until one runs, which
	 * would make the right-alternate button's margin 0.
	 */
	protected float density;

	/** Whether the right-alternate button was set up last, so that toggleRightAlt may switch to it. */
	private boolean rightAltActive;

	/**
	 * Empty body: no window feature is requested before the content view is set.
	 */
	@Override
	protected void requestWindowFeature(Intent localIntent){
	}

	/** {@inheritDoc} */
	@Override
	public void setContentView(int layoutResID) {
		// super.setContentView runs first so the content frame that initTitleBar looks up is in
		// place.
		super.setContentView(layoutResID);
		if (foregroundView!=null) {
			foregroundView.setVisibility(View.VISIBLE);
		}
		density = getResources().getDisplayMetrics().density;
		initTitleBar(getIntent());
	}

	@Override
	public void setContentView(View child) {
		density = getResources().getDisplayMetrics().density;
		super.setContentView(child);
		if (foregroundView!=null) {
			foregroundView.setVisibility(View.VISIBLE);
		}
		initTitleBar(getIntent());
	}

	/**
	 * 功能与setContentView一致，但随后清除窗口背景。
	 *
	 * @param layoutResID
	 *          资源ID
	 */
	public void setContentViewNoBackground(int layoutResID) {
		// Full title-bar setup runs first; clearing the background afterwards leaves no window
		// drawable behind the content.
		setContentView(layoutResID);
		getWindow().setBackgroundDrawable(null);
	}

	/**
	 * 设置内容视图，并显式地调用initTitleBar初始化标题栏
	 * @param layoutResID
	 */
	public void setContentViewWithTitleBar(int layoutResID) {
        // Unlike setContentView(int), the foreground view is not touched; density and the title
        // bar are still initialised.
        density = getResources().getDisplayMetrics().density;
		super.setContentView(layoutResID);
		initTitleBar(getIntent());
	}

	/**
	 * 把指定布局放进一个BounceScrollView，作为内容视图，并返回放进去的视图。
	 */
	public View inflateInBounceScroll(int vid) {
		// The requested layout becomes the scroll container's only added child. Going through
		// setContentView(View) still builds the title bar, and the inner view is returned so
		// callers can look up its children.
		BounceScrollView scrollView = (BounceScrollView) View.inflate(this, R.layout.titlebar_scrollview, null);
		View target = View.inflate(this, vid, null);

		scrollView.addView(target);
		setContentView(scrollView);

		return target;
	}

	/**
	 * Set content view without title bar.
	 *
	 * @param layoutResId The resource layout id.
	 * 不附带 TitleBar 的 ContentView
	 */
	public void setRawContentView(int layoutResId) {
		// Skips density and initTitleBar, so the title-bar fields stay as they were unless
		// findViewById later creates them on demand.
		super.setContentView(layoutResId);
	}

	/**
	 * You can override this method to initialize the title bar.
	 */
	protected void initTitleBar(Intent intent) {
		// findViewById is overridden, but this id falls through to its default branch and reaches
		// the real window hierarchy; the cast assumes the content container is a FrameLayout.
		FrameLayout root = (FrameLayout) findViewById(android.R.id.content);
		root.setForeground(getResources().getDrawable(R.drawable.titlebar_foreground_shadow));

		//如果原来的ContentView已经包含了，那么使用原来的即可，不需要重建
		if (leftView == null) {

			// leftView doubles as the built-once flag: if findViewById already created it, none of
			// these controls are rebuilt and the Intent's left text is not applied.
			rootLayout = new RelativeLayout(this);
			rootLayout.setId(R.id.ivTitleBarContainer);
            resetLayerType(rootLayout);
			createLeftView();
			createTitleView();
			createRightViews();

			// Runs after createLeftView so leftView is assigned when the Intent text is applied.
			applyLeftTextFromIntent(intent);
		}
	}

	/**
	 * Set the activity title.
	 *
	 * @param title
	 *          The window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		// The bar text and window title change only once titleView exists; updateTitle runs for
		// any non-null title, even before that.
		if (titleView != null && (titleView instanceof TextView)) {
			((TextView) titleView).setText(title);
			super.setTitle(title);
		}
		if(title!=null){
			updateTitle(title.toString());
		}
	}

	/**
	 * The bar shows title while the window gets the separate windowTitle; both depend on titleView
	 * existing, as in setTitle.
	 */
	public void setTitleAndWindowTitle(CharSequence title, String windowTitle) {
		if (titleView != null && (titleView instanceof TextView)) {
			((TextView) titleView).setText(title);
			super.setTitle(windowTitle);
		}
		if(title!=null){
			updateTitle(title.toString());
		}
	}

	public String getTitleText() {
		// Stays null when there is no title view or its text is null.
		String result = null;
		if (titleView != null && (titleView instanceof TextView)) {
            CharSequence c = ((TextView) titleView).getText();
            if (c != null) {
                result = c.toString();
            }
		}
		return result;
	}

	/**
	 * Set the activity title.
	 *
	 * @param resId
	 *          The title resource id.
	 */
	@Override
	public void setTitle(int resId) {
		// getString throws for an unknown resource id before any view is touched.
		String str = getString(resId);
		setTitle(str);
		updateTitle(str);
	}

	/**
	 * Create the left view.
	 *
	 */
	protected View createLeftView() {
		// Each call replaces leftView with a fresh view wired to defaultClickListener; its id is
		// the one onOptionsItemSelected maps to a left-view click.
		leftView = new FakeTextView(this);
		leftView.setId(R.id.ivTitleBtnLeft);
		leftView.setOnClickListener(defaultClickListener);
        resetLayerType(leftView);
		return leftView;
	}

	public void applyLeftTextFromIntent(Intent intent) {
		//标题上左边text默认处理，应用Intent里面的值
		if(leftView!=null && leftView instanceof TextView && intent!=null && intent.getExtras()!=null){
			// A missing leftViewText extra falls back to the back-button string; an Intent with no
			// extras leaves the text unchanged.
			String str = intent.getExtras().getString("leftViewText");
			((TextView)leftView).setText(str == null ? getString(R.string.button_back) : str);
		}
	}

	public void setLeftViewText(int resId){
		if(leftView!=null && leftView instanceof TextView){
			// An empty resolved string also falls back to the back-button text.
			String bs=getString(resId);
			((TextView)leftView).setText(bs == null || "".equals(bs)? getString(R.string.button_back) : bs);
		}
	}

	/**
	 * Created at construction with this activity; shared by createLeftView and by setLeftButton
	 * when no listener is given.
	 */
	protected View.OnClickListener defaultClickListener = new LeftViewClickListener(this);

	@Override
	public boolean onBackEvent() {
		finish();
		return false;
	}

	/** Create the title view. */
	public View createTitleView() {
		// No listener or layer reset here, unlike the left and right views.
		titleView = new FakeTextView(this);
		titleView.setId(R.id.ivTitleName);

		return titleView;
	}

	/**
	 * Create the right view and right icon view.
	 *
	 */
	public View createRightViews() {
		// Only creates and tags the two views; text, visibility and listeners come from
		// setRightButton, setRightAltButton or the caller. These ids are the menu item ids used by
		// onPrepareOptionsMenu.
		rightView = new FakeTextView(this);
		rightIconView = new FakeImageView(this);

		rightView.setId(R.id.tvSwitchAccount);
		rightIconView.setId(R.id.ivTitleBtnRightImage);

        resetLayerType(rightView);
        resetLayerType(rightIconView);

		// Only the text view is returned; rightIconView is reached through its field or
		// findViewById.
		return rightView;
	}

	/**
	 * Set left button text and onClickListener.
	 *
	 * @param id
	 *          The String resource ID.
	 * @param clickListener
	 *          The OnClickListener.
	 */
	public void setLeftButton(int id, View.OnClickListener clickListener) {
		((TextView) leftView).setVisibility(View.GONE);
		// The previous leftView, hidden just above, must already be non-null or that line throws;
		// it is replaced by a new view under a different id.
		leftView = new FakeTextView(this);
		leftView.setId(R.id.ivTitleBtnLeftButton);
        resetLayerType(leftView);
		leftView.setVisibility(View.VISIBLE);
		((TextView) leftView).setText(id);
		if (clickListener == null) {
			leftView.setOnClickListener(defaultClickListener);
		} else {
			leftView.setOnClickListener(clickListener);
		}
	}

	/**
	 * Set right alternate button.
	 *
	 * @param id
	 *          The String resource ID.
	 * @param clickListener
	 *          The OnClickListener.
	 */
	protected void setRightAltButton(int id, View.OnClickListener clickListener) {
        // Marks the alternate pair as current so toggleRightAlt will act; setRightButton clears
        // the mark.
        rightAltActive = true;
		rightView.setVisibility(View.VISIBLE);
		((TextView) rightView).setText(id);
        // rightView shows the same text but disabled, and onPrepareOptionsMenu copies that
        // disabled state onto its menu item.
        rightView.setEnabled(false);

		rightAltView = new FakeTextView(this);
		rightAltView.setId(R.id.ivTitleBtnRightText);
        resetLayerType(rightAltView);
		((TextView) rightAltView).setText(id);
		// Pinned to the right edge, vertically centred, 8dp from the right: at density 2.0 the
		// margin is (int)(2.0*8) = 16 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		lp.rightMargin=(int)(density*8f);
		rootLayout.addView(rightAltView, lp);
		// Starts hidden; toggleRightAlt(true) swaps it in for rightView.
		rightAltView.setVisibility(View.GONE);

		// With a null listener the alternate view gets no click handler, unlike setLeftButton,
		// which falls back to the default listener.
		if (clickListener != null) {
			rightAltView.setOnClickListener(clickListener);
		}
	}

	/**
	 * Set right button text and onClickListener.
	 *
	 * @param id
	 *          The String resource ID.
	 * @param clickListener
	 *          The OnClickListener.
	 */
	public void setRightButton(int id, View.OnClickListener clickListener) {
        // Clearing the flag turns later toggleRightAlt calls into no-ops, and the line after
        // re-enables a rightView that setRightAltButton disabled.
        rightAltActive = false;
		rightView.setVisibility(View.VISIBLE);
		((TextView) rightView).setText(id);
        rightView.setEnabled(true);
		// A null listener keeps whatever listener rightView already had.
		if (clickListener != null) {
			rightView.setOnClickListener(clickListener);
		}
	}

	/**
	 * Toggles between right button and right-alternate button.
	 *
	 * @param useAlt
	 *          {@code true} to show the alternate button.
	 */
	protected void toggleRightAlt(boolean useAlt) {
		// Acts only when setRightAltButton was the last right-button setter called; otherwise
		// nothing changes.
		if (rightAltView != null && rightAltActive)
			if (useAlt) {
				rightView.setVisibility(View.GONE);
				rightAltView.setVisibility(View.VISIBLE);
			} else {
				rightView.setVisibility(View.VISIBLE);
				rightAltView.setVisibility(View.GONE);
			}
	}

    /**
     * Sets layer type 0 (View.LAYER_TYPE_NONE) through reflection so the call also compiles
     * against older APIs; for null views, SDK_INT 10 or below, or any reflection failure it
     * silently does nothing.
     */
    public static void resetLayerType(View v) {
        if (v == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > 10) {
            try {
				v.getClass().getMethod("setLayerType", int.class, Paint.class).invoke(v, 0, null);
            } catch (java.lang.Exception e) {
                return;
            }
        }
    }

	@Override
	public String getTitleOrDefault() {
		// An empty or missing title falls back to the back-button string.
		if(titleView!=null && titleView.getText()!=null && titleView.getText().length()!=0){
			return titleView.getText().toString();
		}
		return getString(R.string.button_back);
	}

	/**
	 * Acts only on SDK 16 and then needs rootLayout, which is null until initTitleBar or
	 * findViewById creates it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void fixLayerTypeForApi16() {
		//api16的系统上，关闭标题栏容器的图层
        if (Build.VERSION.SDK_INT == 16)
            rootLayout.setLayerType(View.LAYER_TYPE_NONE, null);
	}

	/**
	 * Returns true only when this call started the indicator; a second call while it runs changes
	 * nothing.
	 */
	public boolean startLoading() {
		boolean result = false;
		if (loadingDrawable == null) {
			result = true;
			// The resource must implement Animatable, since it is cast to one to start and stop
			// it.
			loadingDrawable = getResources().getDrawable(R.drawable.loading);

			// Only the left slot (index 0) is replaced, so the top, right and bottom drawables
			// stay visible; titleView must be non-null here.
			savedDrawables = titleView.getCompoundDrawables();
			savedDrawablePadding = titleView.getCompoundDrawablePadding();

			// 10 is in raw pixels and is not scaled by density.
			titleView.setCompoundDrawablePadding(10);
			titleView.setCompoundDrawablesWithIntrinsicBounds(loadingDrawable, savedDrawables[1], savedDrawables[2],
					savedDrawables[3]);

			((Animatable) loadingDrawable).start();
		}
		return result;
	}

	public boolean stopLoading() {
		boolean result = false;
		if (loadingDrawable != null) {
			result = true;
			((Animatable) loadingDrawable).stop();
			loadingDrawable = null;

			// Drawables set on titleView while loading are overwritten by this snapshot.
			titleView.setCompoundDrawablePadding(savedDrawablePadding);
			titleView.setCompoundDrawablesWithIntrinsicBounds(savedDrawables[0], savedDrawables[1], savedDrawables[2],
					savedDrawables[3]);
		}
		return result;
	}

    // 把标题栏右侧可见的按钮同步为菜单项
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "onPrepareOptionsMenu");
        }
        // A visible right view with non-empty text becomes a menu item whose id is the view's id;
        // an existing item is retitled rather than added twice. Show-as-action 1 is
        // MenuItem.SHOW_AS_ACTION_IF_ROOM.
        if (rightView != null && rightView.getVisibility() == View.VISIBLE && rightView.getText() != null && !rightView.getText().toString().equals("")) {
            MenuItem mi = null;
            if ((mi = menu.findItem(rightView.getId())) != null) {
                mi.setTitle(rightView.getText());
            } else {
                mi = menu.add(Menu.NONE, rightView.getId(), Menu.NONE, rightView.getText());
                MenuItemCompat.setShowAsAction(mi, 1);
            }
            // The enabled state mirrors the view, e.g. the disabled rightView left by
            // setRightAltButton.
            mi.setEnabled(rightView.isEnabled());
        } else if (rightView != null) {
            // A hidden or empty view loses its item, so the menu tracks the bar on each prepare.
            menu.removeItem(rightView.getId());
        }

        // Same rule for the alternate button; after toggleRightAlt(true) this item shows while
        // rightView's item is removed.
        if (rightAltView != null && rightAltView.getVisibility() == View.VISIBLE && rightAltView.getText() != null && !rightAltView.getText().toString().equals("")) {
            MenuItem mi = null;
            if ((mi = menu.findItem(rightAltView.getId())) != null) {
                mi.setTitle(rightAltView.getText());
            } else {
                mi = menu.add(Menu.NONE, rightAltView.getId(), Menu.NONE, rightAltView.getText());
                MenuItemCompat.setShowAsAction(mi, 1);
            }
            mi.setEnabled(rightAltView.isEnabled());
        } else if (rightAltView != null) {
            menu.removeItem(rightAltView.getId());
        }

        // The icon item, with an empty title, is added or updated only while the image view is
        // visible and has a drawable.
        if (rightIconView != null && rightIconView.getVisibility() == View.VISIBLE && rightIconView.getDrawable() != null) {
            MenuItem mi = null;
            if ((mi = menu.findItem(rightIconView.getId())) != null) {
                mi.setIcon(rightIconView.getDrawable());
            } else {
                mi = menu.add(Menu.NONE, rightIconView.getId(), Menu.NONE, "");
                mi.setIcon(rightIconView.getDrawable());
                MenuItemCompat.setShowAsAction(mi, 1);
            }
            mi.setEnabled(rightIconView.isEnabled());
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "onOptionsItemSelected");
        }
        // Item ids equal the views' ids, so each known item is replayed as a click on its view and
        // consumed with true; other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.tvSwitchAccount: {
                rightView.performClick();
            }
                break;
            case R.id.ivTitleBtnRightText: {
                rightAltView.performClick();
            }
                break;
            case R.id.ivTitleBtnRightImage: {
                rightIconView.performClick();
            }
                break;
            case R.id.ivTitleBtnLeft: {
                leftView.performClick();
            }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public View findViewById(int id) {
        // Title-bar ids are served from the fields, creating a bare view on first request so
        // callers never get null for them. Both left ids share leftView, and creating leftView
        // here before the content is set makes initTitleBar skip building all controls.
        switch (id) {
            case R.id.ivTitleBtnLeft:
                if(leftView==null){
                    leftView = new FakeTextView(this);
                    leftView.setId(R.id.ivTitleBtnLeft);
                }
                return leftView;
            case R.id.ivTitleBtnLeftButton:
                if(leftView==null){
                    leftView = new FakeTextView(this);
                    leftView.setId(R.id.ivTitleBtnLeftButton);
                }
                return leftView;
            case R.id.ivTitleName:
                if(titleView==null){
                    titleView = new FakeTextView(this);
                    titleView.setId(R.id.ivTitleName);
                }
                return titleView;
            case R.id.tvSwitchAccount:
                if(rightView==null){
                    rightView = new FakeTextView(this);
                    rightView.setId(R.id.tvSwitchAccount);
                }
                return rightView;
            case R.id.ivTitleBtnRightImage:
                if(rightIconView==null){
                    rightIconView = new FakeImageView(this);
                    rightIconView.setId(R.id.ivTitleBtnRightImage);
                }
                return rightIconView;
            case R.id.ivTitleBarContainer:
                if(rootLayout==null){
                    rootLayout = new RelativeLayout(this);
                    rootLayout.setId(R.id.ivTitleBarContainer);
                }
                return rootLayout;
            default:
                // All other ids, including android.R.id.content, reach the real view hierarchy.
                return super.findViewById(id);
        }
    }

}
