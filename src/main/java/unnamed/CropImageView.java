/*
 * Shows the photo being cropped and dims everything outside a centred square of the activity's
 * cropSize, with a white border around that square. onLayout recomputes the square and hands it to
 * the activity's cropTouchHelper, so touch handling and drawing share one rectangle.
 * getCroppedBitmap either redraws the view into a cropSize bitmap or, when a size limit is set,
 * maps the square back onto the source bitmap and scales it to a width that depends on the
 * network.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.syteria.component.util.NetUtil;
import com.syteria.component.widget.drawable.ImageDrawable;
import com.syteria.ui.cover.QZonePhotoCropActivity;
import com.syteria.view.util.crop.AsyncTransformImageView;

/**
 * 此类作为人像截取的View
 * 有人像的截取区域，提供截取后人像的位图
 * 在底层人像位图的基础上绘制了截取区域的遮罩层
 */
public class CropImageView extends AsyncTransformImageView {
	final QZonePhotoCropActivity activity;
	
	final Rect cropRect = new Rect();
	final Paint borderPaint = new Paint();
	/**
	 * Cleared only while getCroppedBitmap draws the view into its bitmap, so the mask and the
	 * border stay out of the result.
	 */
	boolean showMask = true;

	public CropImageView(QZonePhotoCropActivity activity, Context context) {
		this(activity, context, null);
	}

	public CropImageView(QZonePhotoCropActivity activity, Context context, AttributeSet attrs) {
		this(activity, context, attrs, 0);
	}

	public CropImageView(QZonePhotoCropActivity activity, Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.activity = activity;
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Centres the square: a width of 720 with a cropSize of 600 gives left 60 and right 660,
		// and the height is handled the same way.
		cropRect.left = (getWidth() - activity.cropSize)/2;
		cropRect.right = (getWidth() + activity.cropSize)/2;
		cropRect.top = (getHeight() - activity.cropSize)/2;
		cropRect.bottom = (getHeight() + activity.cropSize)/2;
		activity.cropTouchHelper.setCropRect(cropRect);
	}
	
	/**
	 * 绘制截图区域的遮罩层
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showMask) {
			final int save = canvas.save();
			// DIFFERENCE allows drawing only outside the square, so the half-transparent fill dims
			// just the surroundings; restoring the saved state lets the border draw unclipped.
			canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
			canvas.drawColor(0x80000000);
			canvas.restoreToCount(save);
			
			//绘制截取区域的边框
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(2);
			borderPaint.setColor(0xffffffff);
			canvas.drawRect(cropRect, borderPaint);
		}
	}

	/**
	 * 返回当前的截取人像信息的位图
	 */
	public Bitmap getCroppedBitmap() {
		Bitmap croppedBitmap = null;
		// With both limits at 0, the result is exactly cropSize pixels taken from what is on
		// screen.
		if (activity.mobileMaxSize == 0 && activity.wifiMaxSize == 0) {
			//默认的截取，使用截取区域的矩形直接截取
			croppedBitmap = Bitmap.createBitmap(activity.cropSize, activity.cropSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(croppedBitmap);
			int xTranslate = (getWidth() - activity.cropSize)/2;
			int yTranslate = (getHeight() - activity.cropSize)/2;
			// Shifting the canvas by the square's offset puts the square at the bitmap's origin,
			// so only the square lands in the cropSize bitmap.
			canvas.translate(-xTranslate, -yTranslate);
			showMask = false;
			draw(canvas);
			showMask = true;
			canvas.translate(xTranslate, yTranslate);
		} else if (getDrawable() == null) {
			croppedBitmap = null;
		} else {
			//获取底层图片人像的位图和当前展示的实际大小
			int bitmapWidth = getDrawable().getIntrinsicWidth();
			int bitmapHeight = getDrawable().getIntrinsicHeight();
			RectF displaySize = getImageRect();
			
			//设置从target尺寸的位图上截取的矩形和最终需要返回的位图大小
			Rect targetSize = new Rect(0, 0, bitmapWidth, bitmapHeight);
			// This is the square's offset inside the displayed image, or 0 if the image starts
			// inside the square, scaled to source pixels. For example, a 1000 px bitmap shown 500
			// px wide from x 100, with the square at x 160, gives xOffset 60 and xBegin 120.
			int xOffset = Math.max(0, cropRect.left - Math.round(displaySize.left));
			int yOffset = Math.max(0, cropRect.top - Math.round(displaySize.top));
			int xBegin = (int) (xOffset/displaySize.width() * bitmapWidth);
			int yBegin = (int) (yOffset/displaySize.height() * bitmapHeight);
			int targetWidth = (int) (bitmapWidth*(cropRect.width()/displaySize.width()));
			int xEnd = xBegin + targetWidth;
			int yEnd = yBegin + (int) (bitmapHeight*(cropRect.width()/displaySize.height()));
			targetSize.set(xBegin, yBegin, xEnd, yEnd);
			
			// The output width is capped at wifiMaxSize on Wi-Fi and at mobileMaxSize otherwise; a
			// limit of 0 leaves that network uncapped.
			if (NetUtil.isWifiConnected(activity)) {
				if (activity.wifiMaxSize > 0 && targetWidth >= activity.wifiMaxSize) {
					targetWidth = activity.wifiMaxSize;
				}
			} else {
				if (activity.mobileMaxSize > 0 && targetWidth >= activity.mobileMaxSize) {
					targetWidth = activity.mobileMaxSize;
				}
			}
			// 返回的位图是正方形
			Rect realSize = new Rect(0, 0, targetWidth, targetWidth);
			
			croppedBitmap = Bitmap.createBitmap(targetWidth, targetWidth, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(croppedBitmap);
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG|Paint.DITHER_FLAG);
			canvas.drawBitmap(((ImageDrawable)getDrawable()).getBitmap(), targetSize, realSize, paint);
		}
		return croppedBitmap;
	}
}
