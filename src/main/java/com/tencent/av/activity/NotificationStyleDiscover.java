/*
 * Finds the colors and sizes the platform uses for notification titles and text. It builds a
 * sample notification whose title and text are fixed marker strings, inflates its content view
 * into a throwaway layout, then searches the inflated view tree for the text views showing those
 * markers. The constructor fills the display metrics before calling loadStyles, because sizes are
 * converted from pixels by dividing by scaledDensity. The getters return the field defaults (null
 * colors, sizes 14 and 16) when a marker is not found or inflation fails.
 */
package com.tencent.av.activity;

import android.app.Notification;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qphone.base.util.QLog;

/**
 * Discovering the styles, including color and size
 */
public class NotificationStyleDiscover {
	String tag = "NotificationStyleDiscover";
	
	/**
	 * The search matches views by exact equality of their text with these markers.
	 */
	final String textLabel = "SearchForText";
	final String titleLabel = "SearchForTitle";
	
	Context context;
	
	/**
	 * Null means the color is still unknown, and loadStyles searches only while either color is
	 * null.
	 */
	Integer textColor = null;
	float textSize = 14;
	
	Integer titleColor = null;
	float titleSize = 16;
	
	DisplayMetrics metrics = new DisplayMetrics();
	
	NotificationStyleDiscover(Context context)
	{
			this.context = context;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display dis = wm.getDefaultDisplay();
			dis.getMetrics(metrics);
			
			loadStyles();
	}
	
	
	public Integer getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public Integer getTitleColor() {
		return titleColor;
	}

	public float getTitleSize() {
		return titleSize;
	}


	/**
	 * Depth-first search that returns true at the first match, which also stops every caller up
	 * the recursion.
	 */
	private boolean readTitleStyle(ViewGroup group)
	{	  	   
	    final int count = group.getChildCount();
        for (int i = 0; i<count; i++) {
	        if (group.getChildAt(i) instanceof TextView) {
	        	TextView key = (TextView) group.getChildAt(i);
		        if(titleLabel.equals(key.getText().toString())) 
		        {       	
		        	titleColor = key.getTextColors().getDefaultColor();
		        	
		        	titleSize = key.getTextSize();
		        	
		        	//pixels= sp * density
		        	titleSize = titleSize / metrics.scaledDensity;
		        	
		        	return true;
		        }  	
	        } 
	        else if (group.getChildAt(i) instanceof ViewGroup)
	        {
	        	if(readTitleStyle( (ViewGroup) group.getChildAt(i)))
	        	{
	        		return true;
	        	}	        	
	        }	
	    }     
	    return false;
	}
	
	
	/**
	 * Same walk as readTitleStyle but for the text marker, run as a separate pass over the tree.
	 */
	private  boolean readTextStyle(ViewGroup group)
	{		
	    final int count = group.getChildCount();
        for (int i = 0; i<count; i++) {
	        if (group.getChildAt(i) instanceof TextView) {
	        	TextView key = (TextView) group.getChildAt(i);
		        if(textLabel.equals(key.getText().toString())) 
		        {
		        	
		        	textColor = key.getTextColors().getDefaultColor();
		        	
		        	textSize = key.getTextSize();
		        	
		        	//pixels= sp * density
		        	textSize = textSize / metrics.scaledDensity;
		        	
		        	return true;
		        }  	
	        } 
	        else if (group.getChildAt(i) instanceof ViewGroup)
	        {
	        	if( readTextStyle( (ViewGroup)group.getChildAt(i)))
	        	{
	        		return true;
	        	}	        	
	        }	
	    }     
	    return false;
	}
		

	private void loadStyles(){
		if(textColor == null || titleColor== null)
		{
			//search the style(title and text) for the sample notification
			try {
				Notification sampleNotification = new Notification();	
				// Fills contentView with the platform's default layout, which apply then inflates
				// with sampleLayout as its parent.
				sampleNotification.setLatestEventInfo(context, titleLabel, textLabel, null);				
				
				LinearLayout sampleLayout = new LinearLayout(context);
				ViewGroup sampleView = (ViewGroup)sampleNotification.contentView.apply(context, sampleLayout);
				
				// Results are ignored, so an unmatched field keeps its default.
				readTitleStyle(sampleView);		
				readTextStyle(sampleView);
				
				sampleLayout.removeAllViews();
			}
			catch( Exception e)
			{
				QLog.e(tag, 2,"erro");		
			}		
					
		}
	}
	
}
