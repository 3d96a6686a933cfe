/*
 * Doodle surface that draws, in layers, a tiled background texture, a bottom rule, an optional
 * photo fitted to the view, a cache bitmap of finished strokes, and the stroke in progress. Touch
 * input builds a smoothed path. On lift, the path is painted into cacheCanvas, and its copy,
 * colour and width are appended to three parallel history lists; undo removes the last entry and
 * replays the rest. A photo named by setPhotoFile is loaded on a new thread running PhotoLoadTask,
 * guarded by photoLoading, and loadPhoto decodes it with a sample factor based on size and an
 * optional rotation before setPhoto swaps it in. setTextureBitmap must be called before the first
 * draw, since onDraw reads the texture's width without a null check.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.util.BitmapManager;
import com.tencent.qq.kddi.utils.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.PhotoLoadTask;

public class DoodlePicView extends View
{
    /**
     * Minimum move in px on either axis before a touch point extends the stroke. The touch code
     * uses the literal 4.0F rather than this constant.
     */
    private static final float TOUCH_TOLERANCE = 4.0F;
    /**
     * Guards init so that its set-up runs once per instance.
     */
    private boolean initialized = false;
    private Path strokePath;
    private float lastY;
    private float lastX;
    private Bitmap textureBitmap;
    private Bitmap textureBitmapAlt;
    private Paint bitmapPaint;
    private Paint bottomLinePaint;
    public Paint brushPaint;
    private Bitmap cacheBitmap;
    public Canvas cacheCanvas;
    /**
     * True once the current stroke has accepted a move. A tap without movement is never committed.
     */
    private boolean hasMoved;
    public Bitmap photo = null;
    public String photoPath;
    public int canvasWidth = 0;
    public int canvasHeight = 0;
    /**
     * pathHistory, colorHistory and widthHistory are parallel lists: index i of each describes the
     * same committed stroke. Touch-up and undo always change all three together, so their sizes
     * stay equal.
     */
    public ArrayList pathHistory = new ArrayList();
    public ArrayList colorHistory = new ArrayList();
    public ArrayList widthHistory = new ArrayList();
    /**
     * Set while a load is flagged as running, so startPhotoLoad, which onDraw calls on every
     * frame, starts only one thread. setPhotoFile and a failed loadPhoto clear it.
     */
    public boolean photoLoading = false;
    /**
     * Quarter turns applied after decoding. loadPhoto rotates only for 1, 2 or 3, meaning 90, 180
     * or 270 degrees.
     */
    public int photoRotation = 0;

    public DoodlePicView(Context paramContext)
    {
        super(paramContext);
        init();
    }

    public DoodlePicView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        init();
    }

    public DoodlePicView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        init();
    }

    public void setPhotoFile(String paramString, int paramInt)
    {
        this.photoPath = paramString;
        this.photoRotation = paramInt;
        // Clearing the flag first lets this path start loading even if an earlier load is still
        // marked as running.
        this.photoLoading = false;
        startPhotoLoad();
    }

    /**
     * Affects the live stroke and later ones. Committed strokes keep the width stored in
     * widthHistory.
     */
    public void setPaintThickness(int paramInt)
    {
        if (this.brushPaint != null)
            this.brushPaint.setStrokeWidth(paramInt);
    }

    /**
     * Affects the live stroke and later ones. Committed strokes keep the colour stored in
     * colorHistory.
     */
    public void setPaintColor(int paramInt)
    {
        if (this.brushPaint != null)
            this.brushPaint.setColor(paramInt);
    }

    public void setTextureBitmap(Bitmap background, Bitmap headLine)
    {
        this.textureBitmap = background;
        this.textureBitmapAlt = headLine;
    }

    private void init()
    {
        if (!this.initialized)
        {
            this.initialized = true;
            this.strokePath = new Path();
            // Flag 4 is Paint.FILTER_BITMAP_FLAG, which smooths scaled bitmaps such as the fitted
            // photo.
            this.bitmapPaint = new Paint(4);
            this.brushPaint = new Paint();
            this.brushPaint.setAntiAlias(true);
            this.brushPaint.setDither(true);
            this.brushPaint.setStyle(Paint.Style.STROKE);
            this.brushPaint.setStrokeJoin(Paint.Join.ROUND);
            this.brushPaint.setStrokeCap(Paint.Cap.ROUND);
            this.bottomLinePaint = new Paint();
            this.bottomLinePaint.setAntiAlias(true);
            this.bottomLinePaint.setDither(true);
            this.bottomLinePaint.setColor(-2237490);
            this.bottomLinePaint.setStyle(Paint.Style.STROKE);
            this.bottomLinePaint.setStrokeWidth(1.0F);
            // photoPath is still null while a constructor runs, so this starts nothing. Loading
            // begins from setPhotoFile or a later onDraw.
            startPhotoLoad();
        }
    }

    @Override
    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        // The cache is created lazily at the first draw, using the view's size at that moment.
        // Because only a missing cache triggers this, canvasWidth and canvasHeight keep those
        // first values.
        if ((this.cacheBitmap == null) || (this.cacheCanvas == null))
        {
            this.canvasWidth = getWidth();
            this.canvasHeight = getHeight();
            this.cacheBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
            this.cacheCanvas = new Canvas(this.cacheBitmap);
        }
        startPhotoLoad();
        // Tiles the texture across the width at x = 0, w, 2w and so on, all at y 0. A 100 px
        // texture on a 250 px canvas is drawn at 0, 100 and 200.
        int i = this.textureBitmap.getWidth();
        int j = 0;
        while (j < this.canvasWidth)
        {
            paramCanvas.drawBitmap(this.textureBitmap, j, 0.0F, this.bitmapPaint);
            j += i;
        }
        paramCanvas.drawLine(0.0F, -1 + this.canvasHeight, this.canvasWidth, -1 + this.canvasHeight, this.bottomLinePaint);
        // The photo is scaled into the rect from getDstRect, which keeps its aspect ratio.
        // Finished strokes in the cache and the live path are drawn after it, so they stay on top.
        if (this.photo != null)
        {
            Rect localRect1 = new Rect(0, 0, this.photo.getWidth(), this.photo.getHeight());
            Rect localRect2 = getDstRect(this.photo.getWidth(), this.photo.getHeight(), this.canvasWidth, this.canvasHeight);
            paramCanvas.drawBitmap(this.photo, localRect1, localRect2, this.bitmapPaint);
        }
        paramCanvas.drawBitmap(this.cacheBitmap, 0.0F, 0.0F, this.bitmapPaint);
        paramCanvas.drawPath(this.strokePath, this.brushPaint);
    }

    private int getCanvasWidth()
    {
        return this.canvasWidth;
    }

    private int getCanvasHeight()
    {
        return this.canvasHeight;
    }

    public void setPhoto(Bitmap paramBitmap)
    {
        // The previous photo is recycled, so nothing may keep drawing it after it is replaced.
        if (this.photo != null)
        {
            this.photo.recycle();
            this.photo = null;
        }
        this.photo = paramBitmap;
    }

    public final Bitmap captureBitmap()
    {
        // Renders the whole view, background and photo included, at the size recorded by the first
        // onDraw. A draw must have happened first for that size to be non-zero.
        Bitmap localBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
        draw(new Canvas(localBitmap));
        return localBitmap;
    }

    public final boolean isEmpty()
    {
        // The stroke in progress doesn't count; only a photo or a committed stroke makes the view
        // non-empty.
        return (this.photo == null) && (this.pathHistory.size() <= 0);
    }

    private void touchStart(float paramFloat1, float paramFloat2)
    {
        this.strokePath.reset();
        this.strokePath.moveTo(paramFloat1, paramFloat2);
        this.lastX = paramFloat1;
        this.lastY = paramFloat2;
        this.hasMoved = false;
    }

    private void touchMove(float paramFloat1, float paramFloat2)
    {
        // Only the vertical range is checked. Points above or below the canvas are dropped, while
        // x is not limited.
        if ((paramFloat2 < 0.0F) || (paramFloat2 > this.canvasHeight))
            return;
        float f1 = Math.abs(paramFloat1 - this.lastX);
        float f2 = Math.abs(paramFloat2 - this.lastY);
        if ((f1 >= 4.0F) || (f2 >= 4.0F))
        {
            // The previous touch is the control point and the midpoint is the end. From (10,10) to
            // (16,10), the curve ends at (13,10); the rest is drawn by the next segment or by
            // touchUp's lineTo.
            this.strokePath.quadTo(this.lastX, this.lastY, (paramFloat1 + this.lastX) / 2.0F, (paramFloat2 + this.lastY) / 2.0F);
            this.lastX = paramFloat1;
            this.lastY = paramFloat2;
            this.hasMoved = true;
        }
    }

    private void touchUp()
    {
        if (this.hasMoved)
        {
            this.strokePath.lineTo(this.lastX, this.lastY);
            this.cacheCanvas.drawPath(this.strokePath, this.brushPaint);
            // A copy is stored because strokePath is reset and reused for the next stroke.
            this.pathHistory.add(new Path(this.strokePath));
            this.colorHistory.add(Integer.valueOf(this.brushPaint.getColor()));
            this.widthHistory.add(Float.valueOf(this.brushPaint.getStrokeWidth()));
            this.strokePath.reset();
        }
    }

    public final void clear()
    {
        this.pathHistory.clear();
        this.colorHistory.clear();
        this.widthHistory.clear();
        // Wipes committed strokes from the cache to transparent. The photo is recycled too, so it
        // must not be used after clear.
        this.cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (this.photo != null)
        {
            this.photo.recycle();
            this.photo = null;
        }
        invalidate();
    }

    public final void undo()
    {
        int i = this.pathHistory.size();
        if (i > 0)
        {
            this.pathHistory.remove(i - 1);
            this.colorHistory.remove(i - 1);
            this.widthHistory.remove(i - 1);
            // Rather than erase one stroke, the cache is wiped and each remaining stroke is
            // redrawn with its own stored colour and width. With three strokes, the third is
            // dropped and the first two are replayed in order.
            this.cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            int k = this.pathHistory.size();
            // The current brush settings are saved here and restored after the replay, so the next
            // stroke is not drawn in the colour of a replayed stroke.
            int m = this.brushPaint.getColor();
            float f = this.brushPaint.getStrokeWidth();
            for (int i1 = 0; ; i1++)
            {
                if (i1 >= k)
                {
                    this.brushPaint.setColor(m);
                    this.brushPaint.setStrokeWidth(f);
                    invalidate();
                    return;
                }
                int j = ((Integer)this.colorHistory.get(i1)).intValue();
                this.brushPaint.setColor(j);
                float f1 = ((Float)this.widthHistory.get(i1)).floatValue();
                this.brushPaint.setStrokeWidth(f1);
                Path localPath = (Path)this.pathHistory.get(i1);
                this.cacheCanvas.drawPath(localPath, this.brushPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        float f1 = paramMotionEvent.getX();
        float f2 = paramMotionEvent.getY();
        // Actions 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE. Any other
        // action returns true without redrawing. Returning true for every event keeps the
        // gesture's later events coming to this view.
        switch (paramMotionEvent.getAction())
        {
        case 0:
            this.strokePath.reset();
            this.strokePath.moveTo(f1, f2);
            this.lastX = f1;
            this.lastY = f2;
            this.hasMoved = false;
            break;
        case 1:
            if (this.hasMoved)
            {
                this.strokePath.lineTo(this.lastX, this.lastY);
                this.cacheCanvas.drawPath(this.strokePath, this.brushPaint);
                this.pathHistory.add(new Path(this.strokePath));
                this.colorHistory.add(Integer.valueOf(this.brushPaint.getColor()));
                this.widthHistory.add(Float.valueOf(this.brushPaint.getStrokeWidth()));
                this.strokePath.reset();
            }
            break;
        case 2:
            // Uses the same vertical bound and 4 px threshold as touchMove. The view is
            // invalidated on every move, even when the point is ignored.
            if ((f2 >= 0.0F) && (f2 <= this.canvasHeight))
            {
                float f3 = Math.abs(f1 - this.lastX);
                float f4 = Math.abs(f2 - this.lastY);
                if ((f3 >= 4.0F) || (f4 >= 4.0F))
                {
                    this.strokePath.quadTo(this.lastX, this.lastY, (f1 + this.lastX) / 2.0F, (f2 + this.lastY) / 2.0F);
                    this.lastX = f1;
                    this.lastY = f2;
                    this.hasMoved = true;
                }
            }
            invalidate();
            return true;
        default:
            return true;
        }
        invalidate();
        return true;
    }

    public void loadPhoto(String paramString)
    {
        // A null path or a missing file does nothing, and photoLoading keeps its value.
        if ((paramString != null) && (new File(paramString).exists()))
        {
            File localFile = new File(paramString);
            try
            {
                FileInputStream localFileInputStream = new FileInputStream(localFile);
                // Only outWidth and outHeight are used from this first pass. The stream is closed
                // before the real decode opens the file again by path.
                BitmapFactory.Options opt = ImageUtil.getImageOptions(localFileInputStream);
                int i = opt.outWidth;
                int j = opt.outHeight;

                try
                {
                    localFileInputStream.close();
                }
                catch (IOException localIOException2)
                {
                }

                BitmapFactory.Options localOptions = new BitmapFactory.Options();
                localOptions.inSampleSize = 1;
                // The sample factor compares the image size with the current view size; for
                // example, it is 4 for a 1600x1200 image in a 400x400 view.
                int k = calculateInSampleSize(i, j);
                localOptions.inSampleSize = k;
                QLog.d("OOM", "inSampleSize: " + localOptions.inSampleSize);
                Bitmap localBitmap = BitmapManager.decodeFile(paramString, localOptions);
                localBitmap.getWidth();
                localBitmap.getHeight();
                // Any rotation other than 1, 2 or 3 keeps the decoded bitmap as it is.
                if ((this.photoRotation != 1) && (this.photoRotation != 2) && (this.photoRotation != 3))
                    setPhoto(localBitmap);
                else
                    setPhoto(ImageUtil.rotateAndFrame(localBitmap, this.photoRotation * 90));
            }
            catch (Exception localException)
            {
                // Clearing the flag on failure lets the next startPhotoLoad call, for instance
                // from onDraw, retry the load.
                this.photoLoading = false;
            }
        }
    }

    /**
     * Returns an empty rect when any size is zero or negative, so nothing is drawn. A source wider
     * than the target, such as 400x200 into 300x300, gives height k 150 and the rect
     * (0,75,300,225). Otherwise, 200x400 into 300x300 gives width 150 and the rect (75,0,225,300).
     */
    private static Rect getDstRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        Rect localRect = new Rect();
        if ((paramInt1 > 0) && (paramInt2 > 0) && (paramInt3 > 0) && (paramInt4 > 0))
        {
            // Fit the source into the target keeping its aspect ratio, centred.
            if ((float)paramInt1 / paramInt2 > (float)paramInt3 / paramInt4)
            {
                int k = paramInt3 * paramInt2 / paramInt1;
                localRect.left = 0;
                localRect.top = (paramInt4 - k) / 2;
                localRect.right = paramInt3;
                localRect.bottom = (paramInt4 - localRect.top);
            }
            else
            {
                int i = paramInt4 * paramInt1 / paramInt2;
                localRect.left = (paramInt3 - i) / 2;
                localRect.top = 0;
                localRect.right = (paramInt3 - localRect.left);
                localRect.bottom = paramInt4;
            }
        }
        return localRect;
    }

    /**
     * Picks a power of two by halving the limiting image side until it is no larger than the
     * matching view side. Returns 1 if either the image or the view has no size yet, as before
     * layout.
     */
    private int calculateInSampleSize(int width, int height)
    {
        int j = 1;
        if ((width > 0) && (height > 0))
        {
            int i = getWidth();
            int k = getHeight();
            if ((i > 0) && (k > 0))
            {
                // Compare the image side that limits the fit against the matching view side.
                if ((float)width / height > (float)i / k)
                {
                    k = i;
                }
                else
                {
                    width = height;
                }
                // A 1600x1200 image in a 400x400 view compares widths: 1600 becomes 800, then 400,
                // which gives 4. A 1200x1600 image compares heights and also gives 4.
                while (width > k)
                {
                    width /= 2;
                    j *= 2;
                }
            }
        }
        return j;
    }

    private void startPhotoLoad()
    {
        if ((!this.photoLoading) && (this.photoPath != null))
        {
            // The flag is set before the thread starts, so repeated calls, one per onDraw, don't
            // start duplicate loads.
            this.photoLoading = true;
            new Thread(new PhotoLoadTask(this)).start();
        }
    }
}
