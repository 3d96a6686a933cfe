package com.tencent.av.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mobileqq.util.SkinUtils;
import com.tencent.qq.kddi.R;

/**
 * Custom view laying out an icon and a label horizontally or vertically
 */

public class ImageTextButton extends View {
	/*attributes*/	
	// text paint
	Paint paint = null;		
	Bitmap icon = null;	
	String text = null;	
	
	int textColor = 0xFFFFFF;
		float textSize = 0;
	//inter gap of image and text
	float gap = 0;
	
	//the position of text relative to the image
	//vertical or horizontal
	String orientation = null;
	boolean vertical = true;
	
	public ImageTextButton(Context context) {
		this(context, null);		
	}
	
	/**
	 * Read the icon, text and paint settings defined in XML
	 * 
	 * @param context	context of current view
	 * @param attrs		AttributeSet containing all paint info
	 */
	public ImageTextButton(Context context, AttributeSet attrs) {		
		super(context, attrs, android.R.attr.buttonStyle);
		
		super.setClickable(true);
		super.setFocusable(true);
		
		//read the specified properties from context
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
		
		icon = SkinUtils.getDrawableBitmap(typedArray.getDrawable(0));
		text = typedArray.getString(5);
		
		textColor = typedArray.getColor(2, Color.WHITE);	
		textSize = typedArray.getDimension(1, 24);				
		
		gap = typedArray.getDimension(4, 0);
		
		orientation = typedArray.getString(3);
		if(orientation != null && orientation.equals("1"))
		{
			vertical = true;
		}
		else if(orientation != null && orientation.equals("0"))
		{
			vertical = false;	
		}
		
		typedArray.recycle();
		
		//reset the text paint
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
	
	}
	@Override
	protected void onDraw(Canvas canvas) {
		float textX = 0;
		float textY = 0;
		
		int x_image = 0;
		int y_image = 0;
		
		if(vertical)
		{
			Paint.FontMetrics fm = paint.getFontMetrics();			
			// Half the ascent-to-descent span, e.g. 30px font height gives 15, so the icon/text
			// block is centred using only half the text height.
			int textHeight = (int) (Math.ceil(fm.descent - fm.ascent) / 2.0);			
			
			x_image = (this.getWidth()- icon.getWidth())>>1;
			// The cast binds before the shift, so the float difference is truncated first and then
			// halved.
			y_image = (int) ((this.getHeight() - icon.getHeight() - textHeight - gap)) >> 1 ;
			
						
			textX = (this.getWidth()-paint.measureText(text)) / 2.0f;
			// textY is the baseline of the text placed below the icon.
			textY = icon.getHeight() + y_image + gap - fm.ascent;
			
		}	
		else
		{
			x_image = (int) ((this.getWidth() - icon.getWidth() - gap)) >> 1 ;
			y_image = ((this.getHeight() - icon.getHeight())>>1);			
			
			//text center
			Paint.FontMetrics fm = paint.getFontMetrics();
			float textHeight = fm.bottom - fm.top;
			
			textX = icon.getWidth() + x_image + gap ;
			// Centres the font's top-to-bottom box vertically: with height 100, box 40 and bottom
			// 8, the baseline is 100 - 30 - 8 = 62.
			textY = this.getMeasuredHeight() - (this.getMeasuredHeight() - textHeight) / 2.0f - fm.bottom;
		}
	
		canvas.drawBitmap(icon, x_image, y_image, null);
		canvas.drawText(text, textX, textY, paint);
		
		// Drawn after the icon, so anything the base view paints lands on top of it.
		super.onDraw(canvas);
		
	}	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		
		super.setMeasuredDimension(width, height);
	}
	
	private int measureWidth( int measureSpec)
	{
		int result = 0;
		// Sums text, icon and gap for both orientations; paint.measureText fails here if text is
		// null.
		result = (int) ( paint.measureText(text) + icon.getWidth() + gap);
		// Requires a background; getBackground() returning null would fail measuring.
		result = Math.max(result, getBackground().getIntrinsicWidth());
		result = resolveContentSize(measureSpec, result);
		
		return result;
	}
	
	private int measureHeight( int measureSpec)
	{
		int result = 0;
		
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = fm.bottom - fm.top;
		
		// Uses the taller of icon and text for horizontal layout; vertical stacking adds them up.
		if(vertical)
		{
			result = (int) (icon.getHeight() + textHeight + gap);
		}
		else
		{
			result =(int) Math.max(icon.getHeight(), textHeight);
		}
		
		result = Math.max(result ,getBackground().getIntrinsicHeight());
		result = resolveContentSize(measureSpec, result);
		
		return result;
	}	
	
	
	/**
	 * Return the measured size of the view
	 * 
	 * according to the view mode of the parents
	 * @param measureSpec
	 * 		measure spec holding the mode in the top 2 bits and the size in the rest
	 * @param contentSize
	 * 		size content in this view
	 * @return
	 * 		measured size
	 */
	private int resolveContentSize( int measureSpec, int contentSize)
	{
		int result = 0;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		
		switch(specMode)
		{	
			case MeasureSpec.AT_MOST:
			{
				// AT_MOST caps content at the parent's limit, e.g. content 120 with limit 100
				// gives 100.
				result = Math.min(contentSize, specSize);
				break;
			}
			
			case MeasureSpec.EXACTLY:
			{
				result = specSize;
				break;
			}
			
			case MeasureSpec.UNSPECIFIED:
			default:
			{
				result = contentSize;
				break;
			}			
		}		
		return result;
	}
	
    public void setIcon(Drawable drv) {
    	// Only BitmapDrawable is accepted; any other Drawable throws ClassCastException.
    	this.icon = ((BitmapDrawable)drv).getBitmap();
    	super.invalidate();
    }

    public void setIcon(Bitmap bitmap) {
    	this.icon = bitmap;
    	super.invalidate();
    }
    public void setIcon(int resId) {
    	icon = BitmapFactory.decodeResource(getResources(),resId);
      super.invalidate();  
    }   
    public void setText(String str) {
    	this.text = str;
    	super.invalidate();
    }
    public void setText(int resId) {
    	// The cast fails if the resource text is styled and not a plain String.
    	this.text = (String) getResources().getText(resId);
    	super.invalidate();    
    }   
}
