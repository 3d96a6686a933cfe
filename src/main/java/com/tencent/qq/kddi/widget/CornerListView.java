/*
 * Draws a ListView whose rows are grouped into rounded boxes, where items that are null in the
 * adapter split the list into groups. On every draw, drawChild classifies each visible row as the
 * first, middle, last or only row of its group, briefly gives it a matching background, then
 * strokes a border using the shared paint, path and rect. onInterceptTouchEvent repeats the same
 * classification on touch down to pick the matching pressed selector. The cornerType field carries
 * the classification from the decision step to the border switch within a single drawChild call.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.qq.kddi.skin.SkinEngine;
import com.tencent.qq.kddi.skin.SkinStateListDrawable;

/**
 * 带圆角边框的ListView
 * 
 */
public class CornerListView extends ListView {
	/**
	 * Row classes written to cornerType. INVALID is only the initial value, and DIVIDER rows get
	 * neither a background nor a border.
	 */
	private static final int	CHILD_INVALID		= -1;

	private static final int	CHILD_DIVIDER		= 0;

	private static final int	CHILD_FIRST			= 1;

	private static final int	CHILD_MIDDLE		= 2;

	private static final int	CHILD_LAST			= 3;

	private static final int	CHILD_SINGLE		= 4;

	private float				density				= 1.0f;

	/**
	 * Replaced in the constructor by 8 dp converted to pixels, for example 12 px at density 1.5.
	 */
	private float				cornerRadius		= 8;

	/**
	 * Used both as the stroke width and as the offset of every border line from the child's edges,
	 * in raw pixels not scaled by density.
	 */
	private float				strokeInset			= 0.6f;

	private int					strokeColor			= 0xffcccccc;

	private Paint				paint;

	private Path				path;

	private RectF				cornerRect;

	/**
	 * Written by drawChild for each child and read by its switch later in the same call.
	 */
	private int					cornerType			= CHILD_INVALID;

	private String				skinBackground;

	/**
	 * Pressed-state selectors, one per row class, chosen in onInterceptTouchEvent.
	 */
	private Drawable			firstSelector;

	private Drawable			lastSelector;

	private Drawable			singleSelector;

	private Drawable			middleSelector;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		cornerRadius = 8.0f * density;

		paint = new Paint();
		paint.setColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeInset);
		paint.setAntiAlias(true);

		path = new Path();

		cornerRect = new RectF();
		//背景图片名称
		skinBackground = (String) SkinEngine.getSkinData("list_balloon_bg", "background");
		// Each row class gets its own SkinStateListDrawable, built with the skin background name
		// read just above.
		singleSelector = new SkinStateListDrawable((StateListDrawable) getResources().getDrawable(2130837731), skinBackground, 0x5, 0x000000);
		firstSelector = new SkinStateListDrawable((StateListDrawable) getResources().getDrawable(2130837726), skinBackground, 0x5, 0x000000);
		lastSelector = new SkinStateListDrawable((StateListDrawable) getResources().getDrawable(2130837728), skinBackground, 0x5, 0x000000);
		middleSelector = new SkinStateListDrawable((StateListDrawable) getResources().getDrawable(2130837727), skinBackground, 0x5, 0x000000);
	}

	public CornerListView(Context context) {
		this(context, null);

	}

	/**
	 * Any requested height is discarded and 0 is passed on, so rows touch and the stroked borders
	 * alone separate them.
	 */
	@Override
	public void setDividerHeight(int height) {
		super.setDividerHeight(0);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The adapter position is looked up from the child's centre point. A child that is not
		// over any position is drawn plainly, without a border.
		int i = pointToPosition(child.getLeft() + child.getWidth() / 2, child.getBottom() - child.getHeight() / 2);
		if (i == INVALID_POSITION) {
			return super.drawChild(canvas, child, drawingTime);
		}
		int resid = 0;
		// Classification looks at neighbours. A null item is a divider. A row at index 0 or after
		// a null item starts a group: it is FIRST if a non-null item follows, else SINGLE. A row
		// that is last or comes before a null item is LAST, and any other row is MIDDLE. For items
		// [A, B, null, C] this gives A FIRST, B LAST, null DIVIDER, C SINGLE.
		if (this.getAdapter().getItem(i) == null) {
			cornerType = CHILD_DIVIDER;
		} else if (i == 0 || this.getAdapter().getItem(i - 1) == null) {
			if (i != this.getCount() - 1 && this.getAdapter().getItem(i + 1) != null) {
				resid = 2130837726;
				cornerType = CHILD_FIRST;
			} else {
				resid = 2130837731;
				cornerType = CHILD_SINGLE;
			}
		} else if (i == this.getCount() - 1 || this.getAdapter().getItem(i + 1) == null) {
			resid = 2130837728;
			cornerType = CHILD_LAST;
		} else {
			resid = 2130837727;
			cornerType = CHILD_MIDDLE;
		}

		// The background is set only when the row is neither pressed nor selected, so the list
		// selector stays visible for that row.
		if (resid != 0 && !child.isPressed() && !child.isSelected()) {
			child.setBackgroundResource(resid);
		}

		boolean res = super.drawChild(canvas, child, drawingTime);

		// Cleared after drawing, so the background exists only during this draw pass. This test
		// must match the one above so that only a background set here is removed.
		if (resid != 0 && !child.isPressed() && !child.isSelected()) {
			child.setBackgroundDrawable(null);
		}
		// Borders are stroked after the child so they lie on top of its content. DIVIDER rows
		// match no case and get no border.
		switch (cornerType) {
			case CHILD_FIRST:
				drawTopRoundedBorder(canvas, child, cornerRect, paint);
				break;
			case CHILD_MIDDLE:
				drawMiddleBorder(canvas, child, paint);
				break;
			case CHILD_LAST:
				drawBottomRoundedBorder(canvas, child, cornerRect, paint);
				break;
			case CHILD_SINGLE:
				drawSingleRoundedBorder(canvas, child, cornerRect, paint);
				break;
		}
		return res;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is inspected, and the event is always passed on to the superclass,
		// whose result is returned.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int viewGroup = this.pointToPosition((int) ev.getX(), (int) ev.getY());
				if (viewGroup != -1) {
					// Uses the same neighbour rules as drawChild so the pressed shape matches the
					// drawn border. A null item with non-null items on both sides keeps whichever
					// selector was set last.
					if (viewGroup == 0 || this.getAdapter().getItem(viewGroup - 1) == null) {
						if (viewGroup != this.getCount() - 1 && this.getAdapter().getItem(viewGroup + 1) != null) {
							this.setSelector(firstSelector);
						}else{
							this.setSelector(singleSelector);
						}
					} else if (viewGroup == this.getCount() - 1 || this.getAdapter().getItem(viewGroup + 1) == null) {
						this.setSelector(lastSelector);
					} else {
						if (this.getAdapter().getItem(viewGroup) != null) {
							this.setSelector(middleSelector);
						}
					}
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Open path: up the left side, a top-left quarter arc from 180°, across the top, a top-right
	 * arc from 270°, then down the right side. The bottom stays open, and the next row's top edge
	 * closes the box. With left 0, top 0, radius 12 and inset 0.6, the first arc sits in (0.6,
	 * 0.6, 24.6, 24.6) and runs from (0.6, 12.6) to (12.6, 0.6).
	 */
	private void drawTopRoundedBorder(Canvas canvas, View child, RectF rect, Paint paint) {
		path.reset();
		path.moveTo(child.getLeft() + strokeInset, child.getBottom());
		path.lineTo(child.getLeft() + strokeInset, child.getTop() + cornerRadius + strokeInset);
		rect.set(child.getLeft() + strokeInset, child.getTop() + strokeInset, child.getLeft() + 2 * cornerRadius + strokeInset, child.getTop() + 2 * cornerRadius + strokeInset);
		path.addArc(rect, 180, 90);
		path.lineTo(child.getRight() - cornerRadius - strokeInset, child.getTop() + strokeInset);
		rect.set(child.getRight() - 2 * cornerRadius - strokeInset, child.getTop() + strokeInset, child.getRight() - strokeInset, child.getTop() + cornerRadius * 2 + strokeInset);
		path.addArc(rect, 270, 90);
		path.lineTo(child.getRight() - strokeInset, child.getBottom());
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws the left, top and right edges only; the top line doubles as the separator from the row
	 * above.
	 */
	private void drawMiddleBorder(Canvas canvas, View child, Paint paint) {
		path.reset();
		path.moveTo(child.getLeft() + strokeInset, child.getBottom());
		path.lineTo(child.getLeft() + strokeInset, child.getTop() + strokeInset);
		path.lineTo(child.getRight() - strokeInset, child.getTop() + strokeInset);
		path.lineTo(child.getRight() - strokeInset, child.getBottom());
		canvas.drawPath(path, paint);
	}

	/**
	 * Starts top-right, runs down and round the bottom-right (0°) and bottom-left (90°) corners,
	 * up the left side, then back across the top, so this row draws its own top separator.
	 */
	private void drawBottomRoundedBorder(Canvas canvas, View child, RectF rect, Paint paint) {
		path.reset();
		path.moveTo(child.getRight() - strokeInset, child.getTop() + strokeInset);
		path.lineTo(child.getRight() - strokeInset, child.getBottom() - cornerRadius - strokeInset);
		rect.set(child.getRight() - 2 * cornerRadius - strokeInset, child.getBottom() - 2 * cornerRadius - strokeInset, child.getRight() - strokeInset, child.getBottom() - strokeInset);
		path.addArc(rect, 0, 90);
		path.lineTo(child.getLeft() + cornerRadius + strokeInset, child.getBottom() - strokeInset);
		rect.set(child.getLeft() + strokeInset, child.getBottom() - cornerRadius * 2 - strokeInset, child.getLeft() + 2 * cornerRadius + strokeInset, child.getBottom() - strokeInset);
		path.addArc(rect, 90, 90);
		path.lineTo(child.getLeft() + strokeInset, child.getTop() + strokeInset);
		path.lineTo(child.getRight() - strokeInset, child.getTop() + strokeInset);
		canvas.drawPath(path, paint);
	}

	/**
	 * Full rounded rectangle: the last arc ends where the first line starts, so the outline is
	 * closed on all four sides.
	 */
	private void drawSingleRoundedBorder(Canvas canvas, View child, RectF rect, Paint paint) {
		path.reset();
		path.moveTo(child.getLeft() + strokeInset, child.getBottom() - cornerRadius - strokeInset);
		path.lineTo(child.getLeft() + strokeInset, child.getTop() + cornerRadius + strokeInset);
		rect.set(child.getLeft() + strokeInset, child.getTop() + strokeInset, child.getLeft() + 2 * cornerRadius + strokeInset, child.getTop() + 2 * cornerRadius + strokeInset);
		path.addArc(rect, 180, 90);
		path.lineTo(child.getRight() - cornerRadius - strokeInset, child.getTop() + strokeInset);
		rect.set(child.getRight() - 2 * cornerRadius - strokeInset, child.getTop() + strokeInset, child.getRight() - strokeInset, child.getTop() + cornerRadius * 2 + strokeInset);
		path.addArc(rect, 270, 90);
		path.lineTo(child.getRight() - strokeInset, child.getBottom() - cornerRadius - strokeInset);
		rect.set(child.getRight() - 2 * cornerRadius - strokeInset, child.getBottom() - 2 * cornerRadius - strokeInset, child.getRight() - strokeInset, child.getBottom() - strokeInset);
		path.addArc(rect, 0, 90);
		path.lineTo(child.getLeft() + cornerRadius + strokeInset, child.getBottom() - strokeInset);
		rect.set(child.getLeft() + strokeInset, child.getBottom() - cornerRadius * 2 - strokeInset, child.getLeft() + 2 * cornerRadius + strokeInset, child.getBottom() - strokeInset);
		path.addArc(rect, 90, 90);
		canvas.drawPath(path, paint);
	}

	/**
	 * Changes the border colour for all later draws; until called, strokeColor is used.
	 */
	public void setPaintColor(int color) {
		paint.setColor(color);
	}
}
