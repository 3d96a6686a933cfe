/*
 * Turns finger strokes into small handwritten glyphs laid out on a lined pad. Each touch stroke is
 * drawn full size on a transparent overlay, while a copy scaled down by mdiv is built at the text
 * cursor. endStroke sends an ADD_TYPE message to the handler ADD_TIME ms later, and a new touch
 * cancels that message, so strokes drawn in quick succession stay in one pending group.
 * commitStrokes then paints that group onto the stroke layer, advances or wraps the cursor, and
 * records the group, its cursor box and its color in three parallel lists that undo and clear trim
 * together. onDraw allocates both layers on its first run, so touch handling, commitStrokes and
 * clear need one draw to have happened.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DoodleTextView extends View {

	public static final int ADD_TYPE = 0;
	/**
	 * Message codes sent to the handler given to setHandler: ADD_TYPE after each finished stroke,
	 * and TWINKLE_TYPE once, on the first draw. This view only sends and removes these messages.
	 */
	public static final int TWINKLE_TYPE = 2;
	
	private Handler handler = null;
	
	/**
	 * Overlay holding the full-size strokes of the pending group; commitStrokes and clear wipe it.
	 */
	private Bitmap doodleBitmap;     
	private Canvas doodleCanvas;
	
	/**
	 * Layer of committed, scaled-down glyphs; undo wipes it and rebuilds it from
	 * savedStrokeGroups, and createSnapshot copies it from its top-left corner.
	 */
	private Bitmap strokeBitmap;
	private Canvas strokeCanvas;
	
	private Path currentPath;      
	
	private Paint bitmapPaint;      
	private Paint strokePaint;      
	private Paint penPaint;
	private Paint gridPaint;
	private Paint cursorPaint;

	/**
	 * Minimum movement in pixels along either axis before a move event adds a curve segment;
	 * smaller jitter is dropped.
	 */
	private static final float TOUCH_TOLERANCE = 4;

	
	/**
	 * Scaled copy of the stroke in progress, already shifted into the cursor box; startStroke
	 * makes a fresh Path each time because every finished one is kept in currentStrokes.
	 */
	private Path segmentPath;
	private float lastX;  
	private float lastY;
	/**
	 * Last accepted touch point divided by mdiv, still relative to the cursor box; the cursor
	 * offset is added only when points are written into segmentPath.
	 */
	private float scaledX;
	private float scaledY;

	private Bitmap textureBitmap;		
	private Bitmap secondTextureBitmap;	

	private boolean hasMoved;
	private boolean cursorVisible = false;                    
	
	/**
	 * mSeam is the gap in pixels left after each committed group and also half the width of the
	 * strip toggleCursor redraws. mdiv is both the number of rows on the pad and the factor
	 * strokes are shrunk by, so a stroke spanning the full view height fills exactly one row.
	 */
	private static int mSeam = 5;
	private static int mdiv = 8;
	
	/**
	 * Parallel lists indexed by committed group: the group's scaled paths, the cursor box after
	 * committing it, and the penPaint color at that time. commitStrokes appends to all three, undo
	 * removes the last entry of each, and clear empties them together.
	 */
	private ArrayList savedStrokeGroups = new ArrayList();   
	private ArrayList savedRects  = new ArrayList();
	private ArrayList savedColors  = new ArrayList();
	/**
	 * Scaled paths of the pending group that are not yet on the stroke layer.
	 */
	private ArrayList currentStrokes = new ArrayList();
	
	/**
	 * Box of the last committed group in pad coordinates. right is where the next glyph starts,
	 * and top and bottom bound the current row.
	 */
	private RectF      cursorRect = new RectF();   
	    
	/**
	 * Right extent of the pending group in scaled coordinates, relative to the cursor box and
	 * measured from 0. A glyph's advance is therefore strokeMaxX + mSeam, however far right its
	 * ink starts.
	 */
	private float	strokeMinX = 0;
	private float	strokeMaxX = 0;
	private float 	minScaledX;
	private float 	maxScaledX;
	
    public static final int ADD_TIME = 800;
    public static final int TWINKLE_TIME = 600;

	private boolean initialized = false;
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	private float rowHeight = 0;


    public DoodleTextView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        initPaints();
    }

    public DoodleTextView(Context c, AttributeSet attrs) {
        super(c, attrs);
        initPaints();
    }

    public DoodleTextView(Context c) {
        super(c);
        initPaints();
    }
    public void setHandler(Handler handler) {
    	this.handler = handler;
    }
    

    public void setPaintColor(int color) {
    	if (strokePaint != null) {
    		strokePaint.setColor(color);
    	}
    	if (penPaint != null) {
    		penPaint.setColor(color);
    	}
    }
    
    /**
     * Copies the used part of the stroke layer onto an opaque background. Once the cursor has left
     * the first row (bottom beyond rowHeight + 1), the snapshot is full width and reaches down to
     * the bottom of the cursor row. Otherwise it is one row high and as wide as cursorRect.right.
     * Example: with rowHeight 100, a cursor at right 230 on row 1 gives 230 × 100, and a cursor on
     * row 3 gives canvasWidth × 300. It returns null when a side is 0, for example when nothing
     * has been committed yet.
     */
    public final Bitmap createSnapshot() {
    	Bitmap snapshotBitmap = null;
    	int width = 0;
    	int height = 0;
    	if (cursorRect.bottom > rowHeight +1) {
    		height = (int) cursorRect.bottom;
    		if (height > canvasHeight) {
    			height = canvasHeight;
    		}
    		width = canvasWidth;
    	} else {
    		height = (int)rowHeight;
    		width = (int) cursorRect.right;
    		if (width > canvasWidth) {
    			width = canvasWidth;
    		}
    	}

    	if (width > 0 && height > 0){
	    	snapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);   
	    	Canvas snapshotCanvas = new Canvas(snapshotBitmap);	
        	snapshotCanvas.drawColor(0xfff8f5ee);
        	snapshotCanvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
    	}
    	return snapshotBitmap;
    }

    /**
     * Counts committed groups only; strokes still pending are not included.
     */
    public final boolean isEmpty() {
    	return savedStrokeGroups.size() > 0 ? false:true;    	
    }
    
   
    /**
     * The first bitmap is tiled along the top of the pad in onDraw and must be set before the
     * first draw, which reads its width; the second is only stored here.
     */
    public void setTextureBitmap(Bitmap bitmap, Bitmap bitmap2) {
    	textureBitmap = bitmap;
    	secondTextureBitmap  = bitmap2;
    }
    
    
    /**
     * Runs from every constructor, and the flag turns repeated calls into no-ops. strokePaint (11
     * px) draws the full-size live strokes and penPaint (2 px) draws the scaled glyphs.
     */
    private void initPaints() {
    	if (initialized == false) {
    		initialized = true;
                        
	        currentPath = new Path();
	        
	        bitmapPaint = new Paint(Paint.DITHER_FLAG);
	        
	        strokePaint = new Paint();
	        strokePaint.setAntiAlias(true);
	        strokePaint.setDither(true);
	        strokePaint.setStyle(Paint.Style.STROKE);
	        strokePaint.setStrokeJoin(Paint.Join.ROUND);
	        strokePaint.setStrokeCap(Paint.Cap.ROUND);
	        strokePaint.setStrokeWidth(11);
	        
	        gridPaint = new Paint();
	        gridPaint.setAntiAlias(true);
	        gridPaint.setDither(true);
	        gridPaint.setColor(0xffdddbce);
	        gridPaint.setStyle(Paint.Style.STROKE);
	        gridPaint .setStrokeWidth(1);
	                
	        segmentPath = new Path();
	        
	        penPaint = new Paint();
	        penPaint.setAntiAlias(true);
	        penPaint.setDither(true);
	        penPaint.setStyle(Paint.Style.STROKE);
	        penPaint.setStrokeJoin(Paint.Join.ROUND);
	        penPaint.setStrokeCap(Paint.Cap.ROUND);
	        penPaint.setStrokeWidth(2);

	        cursorPaint = new Paint();
	        cursorPaint.setAntiAlias(true);
	        cursorPaint.setDither(true);
	        cursorPaint.setColor(0xFF4B4B4B);
	        cursorPaint.setStyle(Paint.Style.STROKE);
	        cursorPaint.setStrokeWidth(2);
    	}
    }
    
    /**
     * The layers are not reallocated here; they keep the size measured at the first onDraw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
   
    
    @Override 
   	protected void onDraw(Canvas canvas) {
    	
    	// Lazy setup on the first draw, once the view size is known. With a height of 800,
    	// rowHeight is 100 and the cursor starts as an empty box at the top-left of row 1. A
    	// single delayed TWINKLE_TYPE message is sent at this point.
    	if (doodleBitmap == null || doodleCanvas == null) {
    		canvasWidth = this.getWidth();
    		canvasHeight = this.getHeight();
    		rowHeight = (float) canvasHeight/mdiv;   	    
    	    doodleBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
    	    doodleCanvas = new Canvas(doodleBitmap); 

    	    strokeBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
    	    strokeCanvas = new Canvas(strokeBitmap);
    	    
    	    cursorRect.top = 0;
    	    cursorRect.bottom = rowHeight;
    	    cursorRect.left = 0;
    	    cursorRect.right = 0;
    	    if (handler != null) {
    	    	handler.sendEmptyMessageDelayed(TWINKLE_TYPE, TWINKLE_TIME);
    		}
        }
    
    	// Tiles the texture horizontally along y = 0 only; the last tile may extend past the right
    	// edge.
    	int textureWidth = textureBitmap.getWidth();
        for (int curX = 0; curX < canvasWidth; curX += textureWidth) {
        	canvas.drawBitmap(textureBitmap, curX, 0, bitmapPaint);
        }

        // Draws mdiv - 1 row separators. After the loop curY equals canvasHeight, so the final
        // line is drawn one pixel above the bottom to keep it inside the view.
        float curY =  rowHeight;
        for (int index = 1; index < mdiv; index++) {
        	canvas.drawLine(0, curY, canvasWidth, curY, gridPaint);
        	curY += rowHeight;
        }
    	canvas.drawLine(0, curY-1, canvasWidth, curY-1, gridPaint);
        
 	    // Draw order is committed glyphs, then the cursor, then the full-size overlay, with the
 	    // live path on top.
 	    canvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
        if (cursorVisible) {
        	// The cursor sits 1.5 px right of the last glyph, is clamped so the 2-px line stays on
        	// screen, and is inset about 5 px from the row's top and bottom.
        	int cursorX = (int)(cursorRect.right+1.5);
        	if (cursorX + 2 > canvasWidth) {
        		cursorX = canvasWidth - 2;
        	}
        	canvas.drawLine(cursorX, (int)(cursorRect.top+5.5), 
        			cursorX,
        			(int)(cursorRect.bottom-5), 
        			cursorPaint);
        }
        
        canvas.drawBitmap(doodleBitmap, 0, 0, bitmapPaint);
        canvas.drawPath(currentPath, strokePaint);
   	}    
    
    
  
    /**
     * Redraws only a strip mSeam pixels either side of cursorRect.right over the current row,
     * which covers the cursor line drawn at right + 1.5.
     */
    public final void toggleCursor() {
        cursorVisible = !cursorVisible;	
      	this.invalidate((int) cursorRect.right-mSeam, (int) (cursorRect.top), (int) cursorRect.right+mSeam, (int) (cursorRect.bottom));

    }

    
    /**
     * Cancelling the pending ADD_TYPE message keeps this stroke in the same group when it starts
     * before ADD_TIME has elapsed.
     */
    private void startStroke(float x, float y) {
    	if (handler != null) {
    		handler.removeMessages(ADD_TYPE);
       	}
    	        
	    currentPath.reset();

	    currentPath.moveTo(x, y);
	    lastX = x;
	    lastY = y;
	    	    
	    segmentPath = new Path();

	    // The scaled-down copy of the stroke is placed after the cursor
	    scaledX = x/mdiv;
	    scaledY = y/mdiv;
	    segmentPath.moveTo(scaledX + cursorRect.right, scaledY+cursorRect.top);
	    // The extent starts at the touch point. For example, a touch at x 400 with mdiv 8 gives
	    // scaledX 50, which is drawn at cursorRect.right + 50.
	    minScaledX = scaledX;
	    maxScaledX = scaledX;
	    hasMoved = false;
    }
    
    private void continueStroke(float x, float y) {

	    // Points above or below the view are dropped; x is not bounded.
	    if (y<0 || y > canvasHeight) {
	    	return;
	    }
	    	    
	     float dx = Math.abs(x - lastX);
	     float dy = Math.abs(y - lastY);
	     if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
	    	// Midpoint smoothing: the previous point becomes the control point and the curve ends
	    	// halfway to the new point. endStroke adds the final straight piece to the last point.
	    	currentPath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
	       	lastX = x;
	       	lastY = y;
	       	
	        float scaledX2 = x/mdiv;
	   	    float scaledY2 = y/mdiv;
	   	    // The same curve in scaled coordinates, shifted into the cursor box, so a 16-px finger
	   	    // move becomes 2 px in the glyph.
	   	    segmentPath.quadTo(scaledX + cursorRect.right, scaledY+cursorRect.top,
	   	    		(scaledX + scaledX2)/2 + cursorRect.right, (scaledY + scaledY2)/2+cursorRect.top);
	   	    scaledX = scaledX2;
	   	    scaledY = scaledY2;
	   	    // Only accepted points widen the extent, so it follows the scaled curve rather than
	   	    // every raw event.
	   	    minScaledX = Math.min(minScaledX, scaledX); 
	   	    maxScaledX = Math.max(maxScaledX, scaledX);
	   	    
	   	    hasMoved = true;
	     }

    }
    
    private void endStroke() {
    	// A tap with no accepted movement leaves no glyph and schedules nothing.
    	if (hasMoved) {
		    currentPath.lineTo(lastX, lastY);
		    // The full-size stroke stays visible on the overlay until commitStrokes wipes it.
		    doodleCanvas.drawPath(currentPath, strokePaint);
		    currentPath.reset();
		    
		    segmentPath.lineTo(scaledX + cursorRect.right, scaledY + cursorRect.top);	    
	    
		    strokeMinX = Math.min(minScaledX, strokeMinX);
		    strokeMaxX = Math.max(maxScaledX, strokeMaxX);

		    currentStrokes.add(segmentPath);        			

		    // Every finished stroke re-arms the delayed message, so ADD_TYPE arrives ADD_TIME ms
		    // after the last stroke of a burst.
		    if (handler != null) {
		    	handler.sendEmptyMessageDelayed(ADD_TYPE, ADD_TIME);
			}
    	}
    }
    
   
    
    /**
     * Places the pending group; its paths are shifted in place, so the saved group keeps its final
     * coordinates. Example: with canvasWidth 480, cursorRect.right 420 and strokeMaxX 70, the sum
     * 490 exceeds 480. Every path then moves by -420 horizontally and one row down, and the new
     * box runs from 0 to 75 on the next row. Otherwise the box spans from the old right edge to
     * right + strokeMaxX + mSeam. With no pending strokes, it only wipes the overlay and redraws.
     */
    public final void commitStrokes() {	    
	    int no_strokes = currentStrokes.size();
	    if (no_strokes>0) {
	    	// Wrap to the next row when the strokes don't fit after the cursor
	    	if (cursorRect.right + strokeMaxX > canvasWidth) { 		
	    		for (int i=0; i<no_strokes; i++) {
	    			Path path = (Path) currentStrokes.get(i);
	    			float offsetX = 0 - cursorRect.right;
	    			path.offset(offsetX, rowHeight);
	    		}
	    		cursorRect.top = cursorRect.bottom;
	    		cursorRect.bottom = cursorRect.top+rowHeight;
	    		cursorRect.left = 0;
	    		cursorRect.right = strokeMaxX+mSeam;
	    	} else {
		    	cursorRect.left = cursorRect.right;
		    	cursorRect.right = cursorRect.right+strokeMaxX+mSeam;
	    	}
	    	
	    	// The box is copied because cursorRect keeps changing. The recorded color is
	    	// penPaint's at commit time, which undo reuses.
	    	savedRects.add(new RectF(cursorRect));
	    	savedStrokeGroups.add(currentStrokes);	    
	    	savedColors.add(penPaint.getColor());
	    }
	    int num = currentStrokes.size();

	    for (int i = 0; i < num; i++) {
	    	Path currentPath = (Path) currentStrokes.get(i);
	    	strokeCanvas.drawPath(currentPath, penPaint);
	    }
	    
	    // A new list is made instead of calling clear(), because the old list is now held by
	    // savedStrokeGroups.
	    currentStrokes = new ArrayList();
	    strokeMinX = 0;
	    strokeMaxX = 0;
        // Clears the overlay layer. The full-size strokes were drawn into doodleBitmap in
        // endStroke, so they are removed here once the scaled copies are committed.
        doodleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
	    invalidate();
    }
    
   

    public final void flushStroke() {
    	if (handler != null) {
    		handler.removeMessages(ADD_TYPE);
    	}
    	commitStrokes();
    }
    
    /**
     * Resets to an empty pad with the cursor at the start of row 1. Both layers are wiped, so
     * onDraw must have run before this is called.
     */
    public final void clear() {
    	if (savedStrokeGroups.size() > 0) {
		    savedRects.clear();
		    savedStrokeGroups.clear();
		    savedColors.clear();
		    
		   
    	}

    	currentStrokes.clear();
		
	    cursorRect.top = 0;
	    cursorRect.bottom = rowHeight;
	    cursorRect.left = 0;
	    cursorRect.right = 0;
	    
        doodleCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
	    strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        invalidate();
    }

    /**
     * Commits any pending group first, so undo removes that group if there was one; otherwise it
     * removes the last committed group. The stroke layer cannot erase a single group, so it is
     * wiped and every remaining group is redrawn in its own saved color, after which penPaint's
     * color is restored. The cursor returns to the previous group's box, or to the start of row 1
     * when no groups remain.
     */
    public final void undo() {
    	if (handler != null) {
    		handler.removeMessages(ADD_TYPE);
    	}
    	
    	commitStrokes();
    	
	    int no_colors = savedColors.size();
	    int no_rectangles = savedRects.size();
	    int no_groups = savedStrokeGroups.size();

	    	    	
	    if (no_groups > 0) {
	    	strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
	    	
		    savedRects.remove(no_rectangles - 1);
		    savedStrokeGroups.remove(no_groups-1);
		    savedColors.remove(no_colors-1);
	    	
 	    
		    int no_rects = savedRects.size();
		    if (no_rects > 0) {   
		    	RectF rect = (RectF) savedRects.get(no_rects-1);
		    	
			    cursorRect.top = rect.top;
			    cursorRect.bottom = rect.bottom;
			    cursorRect.left = rect.left;
			    cursorRect.right = rect.right;
		    } else {			    
			    cursorRect.top = 0;
			    cursorRect.bottom = rowHeight;
			    cursorRect.left = 0;
			    cursorRect.right = 0;
		    }        
		    
		 
			    int which_color = penPaint.getColor();
			    int no_groups_visible = savedStrokeGroups.size();

	   	 		// Redraw the remaining groups, each in its saved color
	   	 		for (int m=0; m<no_groups_visible; m++) {
		   	  		ArrayList currentGroup = (ArrayList) savedStrokeGroups.get(m);
		   	  		int no_strokes = currentGroup.size();

		   	  		penPaint.setColor((Integer) savedColors.get(m));
		   	  		for (int s=0; s<no_strokes; s++) {
						Path currentPath = (Path) currentGroup.get(s);
						strokeCanvas.drawPath(currentPath, penPaint);		    					
		    			
		    		}
		    	 }
	   	 		
	   	 	    penPaint.setColor(which_color);
		    
		    invalidate();
	    }
    }
    

	/**
	 * ACTION_DOWN starts a stroke, ACTION_MOVE extends it and ACTION_UP finishes it, each followed
	 * by a full redraw; other actions are consumed without a redraw. Returning true keeps the
	 * gesture's later events coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startStroke(x, y);

			break;
		case MotionEvent.ACTION_MOVE:
			continueStroke(x, y);
			
			break;
		case MotionEvent.ACTION_UP:
			
			endStroke();
					
			break;
		default:
			return true;
		}
		invalidate();
		return true;
	}
}
