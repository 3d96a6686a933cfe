/*
 * Shows a feed's upload summary row: a title that includes the uploaded photo count and,
 * optionally, an album name. Construction inflates the uploadinfo layout, hides the row, and binds
 * an UploadInfoClickListener to the album name view. setUploadPhotoInfo fills the title and album
 * name and stores the album data as an AlbumInfoTag on that view, while setUploadPhotoNum shows
 * only the count. Either setter hides the row when given a count of zero or less.
 */
package com.syteria.detail.component;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qq.kddi.R;

import unnamed.UploadInfoClickListener;

public class FeedDetailFeedInfo extends FrameLayout {
	/**
	 * Field initializers run before the constructor body, so the listener already exists when
	 * bindListeners attaches it.
	 */
	private View.OnClickListener clickListener = new UploadInfoClickListener(
			this);

	private Context context;

	public Handler handler;
	private LinearLayout uploadLayout;
	private TextView uploadTitle;
	private TextView albumNameView;

	public FeedDetailFeedInfo(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
		// initViews must run first, because bindListeners uses albumNameView, which initViews
		// looks up.
		initViews();
		bindListeners();
	}

	/**
	 * For result 3, album "Trip" and cellType 2, the title is uploadTitle1 + "3" + uploadTitle2
	 * and the album line reads "Trip(2)".
	 */
	public void setUploadPhotoInfo(int result, String albumName,
								   String albumUrl, long albumId, int cellType) {
		if (result <= 0) {
			uploadLayout.setVisibility(View.GONE);
		} else {
			uploadLayout.setVisibility(View.VISIBLE);
			albumNameView.setVisibility(View.VISIBLE);
			uploadTitle.setText(BaseApplicationImpl.getContext().getString(
					R.string.uploadTitle1)
					+ result
					+ BaseApplicationImpl.getContext().getString(
					R.string.uploadTitle2));
			albumNameView.setText(albumName + "(" + cellType + ")");
			FeedDetailFeedInfo$AlbumInfoTag tag = new FeedDetailFeedInfo$AlbumInfoTag();
			tag.albumUrl = albumUrl;
			tag.albumName = albumName;
			tag.albumId = Long.valueOf(albumId);
			// A fresh tag replaces any earlier one on each call with a positive count.
			albumNameView.setTag(tag);
		}
	}

	public void setUploadPhotoNum(int num) {
		if (num <= 0) {
			uploadLayout.setVisibility(View.GONE);
		} else {
			uploadLayout.setVisibility(View.VISIBLE);
			// The album name is hidden, but any tag set by an earlier setUploadPhotoInfo stays on
			// the view.
			albumNameView.setVisibility(View.GONE);
			uploadTitle.setText("共上传" + num + "张照片");
		}
	}

	private void initViews() {
		// With a null parent, layout parameters declared on the layout's root element are not
		// applied.
		addView(LayoutInflater.from(this.context).inflate(R.layout.uploadinfo,
				null));

		this.uploadLayout = ((LinearLayout) findViewById(R.id.uploadLayout));
		this.uploadTitle = ((TextView) findViewById(R.id.uploadTitle));
		this.albumNameView = ((TextView) findViewById(R.id.albumName));
		// The row starts hidden until a setter receives a positive count.
		this.uploadLayout.setVisibility(View.GONE);
	}

	private void bindListeners() {
		this.albumNameView.setOnClickListener(this.clickListener);
	}
}
