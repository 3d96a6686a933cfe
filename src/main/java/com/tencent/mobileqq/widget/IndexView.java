/*
 * Draws a vertical index bar and maps touches on it back to an entry. setIndex must run before
 * measuring, layout, drawing or touch, because all of them read the index arrays. onMeasure
 * binary-searches a font size that fits every entry in the height and sizes the width to the
 * widest entry. That search also leaves the shared paint at the chosen size, which onLayout then
 * uses to record each entry's text bounds. onDraw and onTouchEvent both spread the leftover height
 * evenly between entries, so a touch's y lands on the entry drawn there.
 */
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 快速索引,即页面右侧的字母索引条
 */
public class IndexView extends View {
	/**
	 * 间距比率
	 */
	private static final float SPACING_RATIO = 0.8f;

    /**
     * When this is the first entry, slot 0 is drawn as an image instead of text. The tip view then
     * shows a drawable with no text.
     */
    public static final String MARKER = "$";

	 /**
	  * Optional floating label: shown while the finger is down or moving, hidden on up, cancel or
	  * any other action.
	  */
	 private TextView tipView ;

    /**
	 * 改变索引的事件监听器
	 * 
	 *
	 */
	public static interface OnIndexChangedListener {
		/**
		 * 改变索引
		 * 
		 * @param index
		 *            新的索引
		 */
		public void onIndexChanged(String index);
	}

	/**
	 * 监听器
	 */
	private OnIndexChangedListener listener = null;

	/**
	 * 文字画笔
	 */
	private TextPaint paint = new TextPaint();

	/**
	 * 是否按下的标志
	 */
	private boolean pressed = false;

	public IndexView(Context context) {
		super(context);
	}
	
	public void setTextView(TextView view){
		tipView =view;
		
	}

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置索引改变监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setOnIndexChangedListener(OnIndexChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 在测量的时候调整字母大小，使其始终填满这个View的高度。
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = measureSize(heightMeasureSpec);
		// Besides returning the width, fitWidth leaves the paint at the chosen text size;
		// measureItems later reads that size without setting it.
		int w = fitWidth(widthMeasureSpec, h);
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		int size = MeasureSpec.getSize(widthMeasureSpec);
		// AT_MOST takes the smaller of the fitted and allowed widths, UNSPECIFIED takes the fitted
		// width, and EXACTLY keeps the parent's size.
		if (mode == MeasureSpec.AT_MOST) {
			size = Math.min(w, size);
		} else if (mode != MeasureSpec.EXACTLY) {
			size = w;
		}
		setMeasuredDimension(size, h);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		TextPaint paint = this.paint;
		final int w = getWidth() - getPaddingLeft() - getPaddingRight(); // 计算出可用宽度
		final int left = getPaddingLeft();
		final int top = getPaddingTop();
		final int bottom = getPaddingBottom();
		final int h = getHeight() - top - bottom; // 计算出可用高度
		final int total = sum(itemHeights); // 统计字母总高度
		// Leftover height is split over the length-1 gaps; for example h=500, total=300 and 11
		// entries gives 20px per gap.
		float spacing = h > total ? (h - total) * 1f / (indexes.length - 1) : 0; // 计算出字母之间的间距
		// Each entry's height is added before its text is drawn, so y is the baseline at the
		// entry's bottom edge.
		float y = top;// 计算当前绘制字母的位置基线
		int length = indexes.length;
		if (!pressed) {
			paint.setColor(Color.rgb(119, 119, 119));
		} else {
			paint.setColor(0xFFffffff);

		}
		
		// Fits the drawable into a w by itemHeights[0] box, keeping its aspect ratio and centring
		// it at the top padding. Example: a 40x20 drawable (r1=2) in a 30x20 box (r2=1.5) becomes
		// 30x15, placed 2px below top.
		if (hasImage) { // 绘制图片
			y += itemHeights[0];
			float r1 = imageDrawable.getIntrinsicWidth() * 1f / imageDrawable.getIntrinsicHeight();
			float r2 = w * 1f / itemHeights[0];
			int imgW = 0, imgH = 0;
			if (r1 >= r2) {
				imgH = (int) (w / r1);
				imgW = w;
			} else {
				imgH = itemHeights[0];
				imgW = (int) (imgH * r1);
			}
			imageBounds.left = (w - imgW) / 2 + left;
			imageBounds.top = (itemHeights[0] - imgH) / 2 + top;
			imageBounds.right = imageBounds.left + imgW;
			imageBounds.bottom = imageBounds.top + imgH;
			imageDrawable.setBounds(imageBounds);
			imageDrawable.draw(canvas);
			y += spacing;
		}

		// With an image, slot 0 has already been drawn and advanced past, so text starts at entry
		// 1.
		for (int i = hasImage ? 1 : 0; i < length; i++) { // 绘制每一个字母
			y += itemHeights[i];
			String text = indexes[i];
			canvas.drawText(text, 0, text.length(), (w - itemWidths[i]) / 2 + left, y, paint);
			y += spacing;
		}
	}

	/**
	 * 计算所有整数的和
	 * 
	 * @param ns
	 * @return
	 */
	private static int sum(int[] ns) {
		// A null array counts as 0.
		int sum = 0;
		if (ns != null) {
			for (int n : ns) {
				sum += n;
			}
		}
		return sum;
	}

	/**
	 * 图片
	 */
	private Drawable imageDrawable;

	/**
	 * 图片所占区域
	 */
	private Rect imageBounds;

	/**
	 * 触摸事件响应
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			pressed = true;
			// Both the image and the background get the pressed state and redraw. This path calls
			// getBackground() without a null check, so the view needs a background set.
			final int[] stateset = { android.R.attr.state_pressed };
			if (imageDrawable != null) {
				imageDrawable.setState(stateset);
				imageDrawable.invalidateSelf();
			}
			getBackground().setState(stateset);
			getBackground().invalidateSelf();
		} else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			pressed = false;
			final int[] stateset = {};
			if (imageDrawable != null) {
				imageDrawable.setState(stateset);
				imageDrawable.invalidateSelf();
			}
			getBackground().setState(stateset);
			getBackground().invalidateSelf();
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			float y = event.getY();
			// A finger dragged above the view (negative y) fires no callback.
			if (listener != null && y >= 0) {
				int h = getHeight() - getPaddingTop() - getPaddingBottom();
				int total = sum(itemHeights);
				// Same spacing formula as onDraw, so hit ranges match what is drawn.
				float spacing = (h > total) ? (h - total) * 1f / (indexes.length - 1) : 0;

				// 计算y坐标对应的字母索引
				int i = -1;
				// Each pass takes one entry's height plus spacing off y, until y goes negative.
				// Example with heights 20 and spacing 10, y=45: i=0, y=15; i=1, y=-15; stop at
				// entry 1 (30 to 60).
				for (; y >= 0; y -= itemHeights[i] + spacing) {
					i++;
					// Breaking before the update stops itemHeights from being read past its end.
					if (i >= itemHeights.length) {
						break;
					}
				}
				// A y below the last entry maps to the last entry.
				if (i >= itemHeights.length) {
					i = itemHeights.length - 1;
				}
				listener.onIndexChanged(indexes[i]);
				if (action==MotionEvent.ACTION_UP) {
					if(tipView!=null)
				tipView.setVisibility(View.INVISIBLE);
				}else{
					if(tipView!=null){
						if(MARKER.equals(indexes[i])){
							tipView.setText(null);
							tipView.setBackgroundDrawable(getResources().getDrawable(2130838115));
						}else{
							tipView.setText(indexes[i]);
							tipView.setBackgroundDrawable(getResources().getDrawable(2130837798));
						}
						tipView.setVisibility(View.VISIBLE);
					}
				}
			}
			// Up hides the tip even when no listener is set or y was negative.
			if(action==MotionEvent.ACTION_UP){
				if(tipView!=null)
			tipView.setVisibility(View.INVISIBLE);
			}
			// Claiming down, move and up keeps the rest of the gesture coming to this view.
			return true;
		}else if(action==MotionEvent.ACTION_CANCEL){
			if(tipView!=null)
			tipView.setVisibility(View.INVISIBLE);
			return true;
		}else{
			if(tipView!=null)
			tipView.setVisibility(View.INVISIBLE);
			return false;
		}
	}

	/**
	 * 字母数组
	 */
	private String[] indexes;

	/**
	 * every item width and height
	 */
	private int[] itemHeights;
	/**
	 * Parallel to indexes: setIndex allocates both arrays, and measureItems fills them at each
	 * layout.
	 */
	private int[] itemWidths;

	/**
	 * 首字母是否是图片
	 */
	private boolean hasImage;

	/**
	 * 重新布局的时候重新计算每一项的大小
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Entry sizes are recomputed on every layout pass, using the paint size left by the last
		// measure.
		measureItems();
	}

	/**
	 * 尽最大努力将本视图充满屏幕，即保证本视图刚好占满屏幕的高度，这是最基本的条件。
	 * 
	 * @param measureSpec
	 * @return
	 */
	private int measureSize(int measureSpec) {
		// The height is the spec's size whatever its mode.
		return MeasureSpec.getSize(measureSpec);
	}

	/**
	 * 布置宽度，就是字母的最大宽度加上填充。
	 * 
	 * @param parentMasureSpec
	 * @param h
	 * @return
	 */
	private int fitWidth(int parentMasureSpec, int h) {
		// Halves the 1–100 range each pass, moving min up when totalHeight fits maxH and max down
		// when it doesn't. The width comes from the last size tried.
		int fontSize = 100;
		int min = 1, max = 100;
		int maxH = h - (getPaddingTop() + getPaddingBottom());
		do {
			fontSize = (min + max) / 2;
			int h2 = totalHeight(fontSize);
			if (h2 > maxH) {
				max = fontSize - 1;
			} else {
				min = fontSize + 1;
			}

		} while (min < max);
		return maxWidth(fontSize) + getPaddingLeft() + getPaddingRight();
	}

	/**
	 * 字母排列的总高度
	 * 
	 * @param fontSize
	 *            采用的字体大小
	 * @return 所有字母排列后的高度
	 */
	private int totalHeight(int fontSize) {
		// Each entry counts its text bound height plus 0.8 of it, truncated; a 20px glyph counts
		// 20+16=36.
		int length = indexes.length;
		TextPaint paint = this.paint;
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		int totalHeight = 0;
		Rect bounds = new Rect();
		for (int i = 0; i < length; i++) {
			paint.getTextBounds(indexes[i], 0, indexes[i].length(), bounds);
			totalHeight += bounds.bottom - bounds.top + (int) ((bounds.bottom - bounds.top) * SPACING_RATIO);
		}
		return totalHeight;

	}

	/**
	 * 所有字母中最大的宽度
	 * 
	 * @param fontSize
	 *            字体大小
	 * @return
	 */
	private int maxWidth(int fontSize) {
		int length = indexes.length;
		TextPaint paint = this.paint;
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		int maxWidth = 0;
		Rect bounds = new Rect();
		for (int i = 0; i < length; i++) {
			paint.getTextBounds(indexes[i], 0, indexes[i].length(), bounds);
			maxWidth = Math.max(maxWidth, bounds.right - bounds.left);
		}
		return maxWidth;
	}

	/**
	 * 重新计算每一项的大小
	 */
	private void measureItems() {
		// Relies on setIndex having sized itemWidths and itemHeights to the indexes length.
		final int length = indexes.length;
		final Rect bounds = new Rect();
		TextPaint paint = this.paint;
		for (int i = 0; i < length; i++) {
			paint.getTextBounds(indexes[i], 0, indexes[i].length(), bounds);
			itemWidths[i] = bounds.right - bounds.left;
			itemHeights[i] = bounds.bottom - bounds.top;
		}

	}

	public void setIndex(String[] indexes) {
		// Reads indexes[0], so the array must not be empty. A leading marker turns on image mode
		// and allocates the image bounds rect.
		if (MARKER.equals(indexes[0])) {
			hasImage = true;
			imageDrawable = getResources().getDrawable(2130838120);
			imageBounds = new Rect();
		}
		this.indexes = indexes;
		// Fresh, zero-filled arrays; drawing and touch use real sizes only after the next layout
		// fills them.
		itemHeights = new int[indexes.length];
		itemWidths = new int[indexes.length];
	}

        /**
         * With isHasSearch the marker is prepended, so {"A","B"} becomes {"$","A","B"} and slot 0
         * becomes the image.
         */
        public void setIndex(String[] indexes, boolean isHasSearch) {
            String[] newIndexes = null;
            if (isHasSearch) {
                newIndexes = new String[indexes.length + 1];
                newIndexes[0] = MARKER;
                for (int i = 0; i < indexes.length; i++) {
                    newIndexes[i + 1] = indexes[i];
                }
            }
            setIndex(isHasSearch ? newIndexes : indexes);
        }
}
