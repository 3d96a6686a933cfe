/*
 * Builds a title bar from a window custom-title layout and binds its real views to fields.
 * requestWindowFeature asks for FEATURE_CUSTOM_TITLE, which Android needs before content is set;
 * setContentView then installs the layout, points the custom title at its layout, records density
 * and calls initTitleBar. initTitleBar shades the content frame and, while leftView is still null,
 * looks up the container, left, title and right views by id, so that layout must provide each one.
 */
package com.tencent.mobileqq.app;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mobileqq.R;

import unnamed.LocalAlbumsClickListener;

public class IphoneTitleBarLocalAlbumsActivity extends BaseActivity {
	protected static final String TAG = "IphoneTitleBarLocalAlbumsActivity";
	public static final int DEFAULT_STYLE = 1;
	protected ViewGroup rootLayout;
	protected TextView titleView;
	protected TextView leftView, rightView;
	protected float density;
	private View foregroundView = null;

	@Override
	protected void requestWindowFeature(Intent localIntent){
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	}

	/** {@inheritDoc} */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		Window win = getWindow();
		// setFeatureInt must follow super.setContentView for the custom title to take this layout;
		// initTitleBar then finds the bar's views in it.
		win.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.iphone_local_albums_title_bar);
		if (foregroundView!=null) {
			foregroundView.setVisibility(View.VISIBLE);
		}
		density = getResources().getDisplayMetrics().density;
		initTitleBar(getIntent());
	}

	protected void initTitleBar(Intent intent) {
		FrameLayout root = (FrameLayout) findViewById(android.R.id.content);

		root.setForeground(getResources().getDrawable(R.drawable.titlebar_foreground_shadow));

		//如果原来的ContentView已经包含了，那么使用原来的即可，不需要重建
		if (leftView == null) {
			// The views come from the inflated custom-title layout; a missing id leaves a field
			// null, and createLeftView then throws when it sets the listener.
			rootLayout = (ViewGroup) findViewById(R.id.ivTitleBarContainer);
			resetLayerType(rootLayout);

			createLeftView();
			createTitleView();
			createRightView();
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
		if (titleView != null && (titleView instanceof TextView)) {
			((TextView) titleView).setText(title);
			super.setTitle(title);
		}
		if(title!=null){
			updateTitle(title.toString());
		}
	}

	@Override
	protected String getTitleOrDefault() {
		// An empty or missing title falls back to the back-button string.
		if(titleView!=null && titleView.getText()!=null && titleView.getText().length()!=0){
			return titleView.getText().toString();
		}
		return getString(R.string.button_back);
	}

	/**
	 * Create the left view.
	 *
	 */
	protected View createLeftView() {
		leftView = (TextView) findViewById(R.id.ivTitleBtnLeft);
		leftView.setOnClickListener(defaultClickListener);
        resetLayerType(leftView);
		return leftView;
	}

	/**
	 * Created at construction with this activity and attached to the left view by createLeftView.
	 */
	protected View.OnClickListener defaultClickListener = new LocalAlbumsClickListener(this);

	/** Create the title view. */
	protected View createTitleView() {
		titleView = (TextView) findViewById(R.id.ivTitleName);

		return titleView;
	}

	/** Create the right view. */
	protected View createRightView() {
		rightView = (TextView) findViewById(R.id.tvSwitchAccount);
        resetLayerType(rightView);
		return rightView;
	}

	public void applyLeftTextFromIntent(Intent intent) {
		//标题上左边text默认处理，应用Intent里面的值
		if(leftView!=null && leftView instanceof TextView && intent!=null && intent.getExtras()!=null){
			// A missing extra gives the back-button text; an Intent with no extras leaves the text
			// unchanged.
			String str = intent.getExtras().getString("leftViewText");
			((TextView)leftView).setText(str == null ? getString(R.string.button_back) : str);
		}
	}

	public void setLeftViewText(int resId){
		if(leftView!=null && leftView instanceof TextView){
			String bs=getString(resId);
			((TextView)leftView).setText(bs == null || "".equals(bs)? getString(R.string.button_back) : bs);
		}
	}

    @Override
    public boolean onBackEvent() {
		finish();
		return false;
    }

    public static void resetLayerType(View v) {
        if (v == null) {
            return;
        }
        // Layer type 0 (LAYER_TYPE_NONE) is set through reflection on API 11 and above; null views
        // and reflection failures are ignored.
        if (Build.VERSION.SDK_INT > 10) {
            try {
				v.getClass().getMethod("setLayerType", int.class, Paint.class).invoke(v, 0, null);
            } catch (java.lang.Exception e) {
                return;
            }
        }
    }
}
