/*
 * Vertical container for one page of emoticon cells. It is bound to a page adapter whose observer
 * is a LayoutDataObserver for this view. On a long press it finds the pressed cell through the
 * adapter and, when hosted in ChatActivity, opens a preview. Art-text entries are previewed only
 * while panel 0 is selected, favorites load their preview through a callback, and other entries
 * show their drawable; the delete entry gets no preview.
 */
package com.tencent.mobileqq.emoticonview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mobileqq.activity.ChatActivity;
import com.tencent.mobileqq.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.FavoriteClickCallback;
import unnamed.LayoutDataObserver;

public class EmoticonLinearLayout extends LinearLayout implements View.OnLongClickListener {
    float density;

    public List<RelativeLayout> cells;
    public EmoticonLinearLayout$EmoticonAdapter adapter;
    EmoticonLinearLayout$DataObserver dataObserver;

	private LayoutInflater inflater = null;
	public Context context;
	
	public EmoticonLinearLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		cells = new ArrayList<RelativeLayout>();
		dataObserver = new LayoutDataObserver(this);
		this.context = context;
        setOrientation(VERTICAL);
        
        density = context.getResources().getDisplayMetrics().density;

		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Gives the adapter this layout's observer, so the adapter's setGrid and notifyDataChanged
	 * reach this view.
	 */
	public void setAdapter(EmoticonLinearLayout$EmoticonAdapter adapter) {
		this.adapter = adapter;
		adapter.setDataObserver(dataObserver);
	}
	
	public EmoticonLinearLayout$EmoticonAdapter getAdapter() {
		return adapter;
	}
    
    public void release() {

    }

    @Override
	public boolean onLongClick(View v) {
		if (adapter != null) {
			// The long-pressed view is a FrameLayout that wraps a cell. That cell's place in cells
			// is the page position passed to the adapter.
			int pressPos = cells.indexOf(((FrameLayout) v).getChildAt(0));
			EmoticonInfo info = adapter.getInfoAt(pressPos);
			if (info != null && info.type.equals("art_text")) {
				if (EmoticonPanel.getSelectedIndex() == 0) {
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					Context context = v.getContext();
					if (context instanceof ChatActivity) {
						ChatActivity activity = (ChatActivity) context;
						// Art-text previews pass no drawable, only the entry itself.
						activity.showEmoticonPreview(null, r, info);
					}
				}
			} else if (info != null && EmoticonInfo.DELETE_ACTION != info.action) {
				if (info.type == "fav") {
					((FavoriteEmoticonInfo) info).loadPreview((BaseActivity) v.getContext(), new FavoriteClickCallback(this, v));
				} else {
					// For other entries the preview is shown only when a drawable is found.
					Drawable preview = info.getDrawable(context, density);
					Rect r = new Rect();
					v.getGlobalVisibleRect(r);
					Context context = v.getContext();
					if (context instanceof ChatActivity) {
						ChatActivity activity = (ChatActivity) context;
						v.getTag();
                        if (preview != null) {
                            activity.showEmoticonPreview(preview, r, info);
                        }
					}
				}
			}
		}
		// The long press is always consumed, even when there is no adapter or entry.
		return true;
	}
    

}
