/*
 * A RelativeLayout that guesses soft keyboard visibility from its own resizes and reports it to a
 * listener. onMeasure records the last measure specs. onSizeChanged compares the new and old
 * height at an unchanged width, notifies the listener, and measures again with specs adjusted by
 * the size change. Without a listener, resizes are ignored.
 */
package com.tencent.qq.kddi.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

public class InputMethodRelativeLayout extends RelativeLayout {  
    // Display Info  
    private int displayWidth;  
    private int displayHeight;  
    // onSizeChangedListenner  
    protected InputMethodRelativeLayout$onSizeChangedListenner sizeChangedListener;  
   
    private boolean keyboardVisible = false;  
   
    private int measureWidthSpec = 0;  
    private int measureHeightSpec = 0;  
   
    public InputMethodRelativeLayout(Context context, AttributeSet attrs)  
    {  
           
        super(context, attrs);  
        // The context must be an Activity; the display height read here sets the quarter-screen
        // threshold.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();  
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
    }  
   
    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
   
    @Override  
    public void onSizeChanged(int w, int h, int oldw, int oldh) {  
        if(null != sizeChangedListener){  
            // Only height changes at the same nonzero width count, so the first layout (old size
            // 0) and width changes are ignored.
            if (w == oldw && 0 != oldw && 0 != oldh) {  
                // A height change of more than a quarter of the screen means the soft keyboard was shown or hidden
                if (h < oldh && (Math.abs(h - oldh)) > displayHeight*1/4) {  
                    keyboardVisible = true;  
                    sizeChangedListener.onKeyboardVisibilityChanged(keyboardVisible);  
                } else if(h > oldh && (Math.abs(h-oldh)) > displayHeight*1/4){  
                    keyboardVisible = false;  
                    sizeChangedListener.onKeyboardVisibilityChanged(keyboardVisible);  
                }else{  
                    return;    
                }  
    
                // Re-measures with the last recorded specs, each shifted by the difference between
                // the view's current size and the new size.
                int width = measureWidthSpec - w + getWidth();  
                int height = measureHeightSpec - h + getHeight();  
    
                measure(width, height);     
            }     
        }    
    }  
   
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){  
        measureWidthSpec = widthMeasureSpec;  
        measureHeightSpec = heightMeasureSpec;  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
    }  
    
    public void setOnSizeChangedListenner(InputMethodRelativeLayout$onSizeChangedListenner l){  
        sizeChangedListener = l ;  
    }  
    
}
