/*
 * Shows a list of items in a positioned popup dialog. The constructor inflates the ListView and
 * attaches an AlertListAdapter built from this dialog and the item list. onCreate, which runs
 * later when the dialog is created, applies the stored width, height and offsets to the window and
 * sets the list as content. The two listener fields are public and are set through their setters.
 */
package com.tencent.qq.kddi.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import java.util.List;

import unnamed.AlertListAdapter;

/**
 * 自定义对话框，用于简单统一结构的列表；
 *
 */
public class CustomAlertDialog extends AlertDialog{
	
	public static int ENTERCHATHISTORY = 0;
	public static int ENTERINFO = 1;
	public static int DELETESYSTEMMSG = 2;
	public static int CHANGEBG = 3;
	
	int width;
    int height;
    int offsetX;
    int offsetY;
    ListView listView;
    public Context context;
    
    public CustomAlertDialog$OnOptionMenuClick optionMenuClickListener;	
    public final void setOptionMenuClickListener(CustomAlertDialog$OnOptionMenuClick listener)
    {
    	optionMenuClickListener = listener;
    }
    
    public CustomAlertDialog$OnPrepareOptionMenuItem prepareOptionMenuListener;
    public final void setPrepareOptionMenuListener(CustomAlertDialog$OnPrepareOptionMenuItem listener)
    {
    	prepareOptionMenuListener = listener;
    }
    
    public CustomAlertDialog(Context context, int x, int y, int width, float dimAmount, 
    		List itemlist)
    {
        super(context);
        offsetX = x;
        offsetY = y;
        this.width = width;
        // Height is fixed here; callers choose only the width and the x and y offsets.
        height = -2;
        this.dimAmount = dimAmount;
        this.context = context;
        AlertListAdapter alertlistadapte = new AlertListAdapter(this, itemlist);
        listView = (ListView)((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(2130903069, null);
        listView.setAdapter(alertlistadapte);
    }

	float dimAmount;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        getWindow().setLayout(-1, -2);
        // These attributes carry the stored size and offsets and replace the layout set on the
        // line above.
        android.view.WindowManager.LayoutParams layoutparams = new android.view.WindowManager.LayoutParams(width, height, offsetX, offsetY, 2, 0, -3);
        layoutparams.flags = 2;
        layoutparams.dimAmount = 0.5F;
        layoutparams.gravity = 51;
        getWindow().setAttributes(layoutparams);
        getWindow().getAttributes().windowAnimations = 2131427346;
        // Touching outside the list closes the dialog.
        setCanceledOnTouchOutside(true);
        setContentView(listView);
    }

}
