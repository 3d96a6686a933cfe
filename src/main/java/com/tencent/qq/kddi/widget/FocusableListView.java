/*
 * A ListView that paints a placeholder image over itself when it has nothing to show, with the
 * image chosen by the list's view id. onDraw lets the list draw first. For the search-results list
 * and the recent list it then tests the adapter for rows beyond headers, and for the favourites
 * list it asks the hosting ContactActivity whether the group is empty. The image is centred
 * horizontally and placed 100 dp down in portrait or 50 dp in landscape. Focus changes reach
 * ListView only once an adapter is set.
 */
package com.tencent.qq.kddi.widget;

import com.tencent.qq.kddi.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

import com.tencent.qq.kddi.activity.ContactActivity;

public class FocusableListView extends ListView {
	private Context context;
	/**
	 * Display density cached at construction; the recent-list branch uses it to turn the 100/50 dp
	 * offset and the 30 dp text gap into pixels.
	 */
	private float density;

	public FocusableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density = getResources().getDisplayMetrics().density;
	}

	public FocusableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean isInFilterMode() {
		// Reports filter mode as on regardless of any text filter state.
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Ignores focus changes while no adapter is set; with one set, ListView handles focus as
		// usual.
		if (getAdapter() != null)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap bitmap;
		int valueScreenDpi;
		switch (getId()) {
		case R.id.searchResults:
			// Empty means no adapter, or no rows once header views are subtracted, e.g. a count of
			// 1 with one header view still counts as empty.
			if (canvas != null && (getAdapter() == null || getAdapter().getCount() - getHeaderViewsCount() <= 0)) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.friend_search_nofound);
				// Offset in dp: 100 when the screen is taller than wide, else 50; multiplied by
				// density it becomes pixels, e.g. 100 dp at density 2 puts the image top at 200
				// px.
				valueScreenDpi = getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels ? 100 : 50;
				// Integer centring: a 480-wide view and a 200-wide image give x = 140.
				canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, (int) (valueScreenDpi * getResources().getDisplayMetrics().density), null);
			}
			break;
		case R.id.favoritesGridView:
			// Emptiness here comes from the activity, not the adapter; in any other host context
			// nothing extra is drawn.
			if (context instanceof ContactActivity && ((ContactActivity) context).isGroupEmpty()) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgalose);
				valueScreenDpi = getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels ? 100 : 50;
				canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, (int) (valueScreenDpi * getResources().getDisplayMetrics().density), null);
			}
			break;
		case R.id.unused_empty_view2:
			if (canvas != null && (getAdapter() == null || getAdapter().getCount() - getHeaderViewsCount() <= 0)) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.friend_recently_nofound);
				valueScreenDpi = getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels ? 100 : 50;
				int height = bitmap.getHeight();
				int x = (getWidth() - bitmap.getWidth()) / 2;
				int y = (int) (valueScreenDpi * density);
				canvas.drawBitmap(bitmap, x, y, null);

				Paint textPaint = new Paint();
				// 16 scaled pixels, so the caption follows the user's font size setting.
				textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
				textPaint.setAntiAlias(true);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setColor(getResources().getColor(R.color.gray));
				
				String text = getResources().getString(R.string.frnd_emptyRecent);
				// The baseline sits 30 dp below the image bottom, e.g. y = 200, image height 120,
				// density 2 gives 380 px; CENTER alignment makes getWidth()/2 the text's midpoint.
				float cocey = y + height + 30 * density;
				canvas.drawText(text, getWidth() / 2, cocey, textPaint);
			}
			break;
		default:
			break;
		}

	}
}
