/*
 * Wraps an existing action bar view rather than inflating one. The constructor finds praise,
 * comment, share and more image buttons inside the given root, sets the comment icon, and binds
 * one shared ActionClickListener to all four. setButtonState and setButtonVisibility affect only
 * share and more, and setButtonClickListener affects only more; the praise and comment cases do
 * nothing. setPraised records the flag in praised and swaps the praise icon.
 */
package com.syteria.detail.component;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qq.kddi.R;

import unnamed.ActionClickListener;

public class FeedDetailMainAction {
	/**
	 * The switches in the setters use these button indices; any value not handled there is
	 * ignored.
	 */
	public static final int BUTTON_PRAISE = 0;
	public static final int BUTTON_COMMENT = 1;
	public static final int BUTTON_SHARE = 2;
	public static final int BUTTON_MORE = 3;
	public static final int BEFORE_LIKE = 4096;
	public static final int BEFORE_SHARE = 4097;
	public static final int BEFORE_COMMENT = 4098;
	public static final int BEFORE_DELFEED = 4099;
	public static final int BEFORE_JUMPREFER = 4100;
	private View rootView;
	private ImageView praiseButton;
	private ImageView shareButton;
	private ImageView commentButton;
	private ImageView moreButton;
	private View.OnClickListener clickListener = new ActionClickListener(this);

	public View getRootView() {
		return this.rootView;
	}

	public Handler handler;

	public boolean praised;

	/**
	 * All four ids must exist under newRoot; if commentButton is missing, setImageResource throws
	 * NullPointerException.
	 */
	public FeedDetailMainAction(Context context, Handler handler, View newRoot) {
		this.handler = handler;
		this.rootView = newRoot;
		this.praiseButton = ((ImageView) findButtonView(R.id.praiseButton));
		this.commentButton = ((ImageView) findButtonView(R.id.commentButton));
		this.shareButton = ((ImageView) findButtonView(R.id.shareButton));
		this.moreButton = ((ImageView) findButtonView(R.id.moreButton));
		this.commentButton.setImageResource(R.drawable.icon_detail_comment);
		bindClickListeners();
	}

	private View findButtonView(int id) {
		return rootView.findViewById(id);
	}

	private Object getExtra() {
		return null;
	}

	public void setButtonText(int button, String text) {
	}

	/**
	 * true shows the normal icon and enables the button, and false shows the pressed icon and
	 * disables it, for share and more only.
	 */
	public void setButtonState(int button, boolean state) {
		switch (button) {
			case BUTTON_PRAISE:
				break;
			case BUTTON_COMMENT:
				break;
			case BUTTON_SHARE: {
				this.shareButton
						.setImageResource((state == true) ? R.drawable.icon_share
								: R.drawable.icon_share_pressed);
				this.shareButton.setEnabled(state);
				break;
			}
			case BUTTON_MORE: {
				this.moreButton
						.setImageResource((state == true) ? R.drawable.icon_detail_more
								: R.drawable.icon_detail_more_pressed);
				this.moreButton.setEnabled(state);
				break;
			}
		}
	}

	/**
	 * The value goes straight to View.setVisibility, so it should be VISIBLE, INVISIBLE or GONE.
	 */
	public void setButtonVisibility(int button, int visibility) {
		switch (button) {
			case BUTTON_PRAISE:
				break;
			case BUTTON_COMMENT:
				break;
			case BUTTON_SHARE: {
				this.shareButton.setVisibility(visibility);
				break;
			}
			case BUTTON_MORE: {
				this.moreButton.setVisibility(visibility);
				break;
			}
		}
	}

	/**
	 * This replaces the shared listener on the more button only.
	 */
	public void setButtonClickListener(int button, View.OnClickListener listener) {
		switch (button) {
			case BUTTON_PRAISE:
				break;
			case BUTTON_COMMENT:
				break;
			case BUTTON_SHARE:
				break;
			case BUTTON_MORE: {
				this.moreButton.setOnClickListener(listener);
				break;
			}
		}
	}

	/**
	 * The public praised flag is kept in step with the icon shown.
	 */
	public void setPraised(boolean isLike) {
		praised = isLike;
		if (isLike) {
			praiseButton.setImageResource(R.drawable.icon_praised);
		} else {
			praiseButton.setImageResource(R.drawable.icon_detail_praise);
		}
	}

	/**
	 * One listener instance serves all four buttons, and its onClick receives whichever view was
	 * clicked.
	 */
	private void bindClickListeners() {
		this.praiseButton.setOnClickListener(this.clickListener);
		this.commentButton.setOnClickListener(this.clickListener);
		this.shareButton.setOnClickListener(this.clickListener);
		this.moreButton.setOnClickListener(this.clickListener);
	}
}
