/*
 * Binds one feed to a row view. setData picks the "more" layout or the full row, then asks
 * contentOf, commentsOf and photosOf for what the feed's type holds; these read only the sub-feed
 * that matches type. Pictures and the head go through loadImage, which tags each ImageView with
 * its address, serves memory hits at once and loads misses on a ScAppInterface thread. The tag
 * check guards recycled rows: a late load is dropped when the view has since been bound to another
 * address or cleared.
 */
package com.tencent.sc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.sc.R;
import com.tencent.sc.app.ResProvider;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScCacheMgr;
import com.tencent.sc.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fills a feed row (list_item_feed): the author's head and name, what the feed says, up to three
 * pictures (showPhoto2 / showPhoto3: whether the screen is wide enough for the second and third),
 * the comment count and the time. The "more" marker shows as a row that loads more. Pictures and
 * heads are loaded on the module's threads and set when the row still shows the same address.
 */
public class FeedListDataBinder {

	/**
	 * Shared by all binders; a change applies only to rows bound afterwards.
	 */
	public static boolean showPhoto2 = false;
	public static boolean showPhoto3 = false;

	private final Context context;
	private final View view;

	public FeedListDataBinder(Context context, View view) {
		this.context = context;
		this.view = view;
	}

	public final void setData(QZoneViewFeed feed) {
		View body = view.findViewById(R.id.sc_feed_body);
		ImageView avatar = (ImageView) view.findViewById(R.id.sc_feed_avatar);
		TextView more = (TextView) view.findViewById(R.id.sc_feed_more);
		// A null feed is shown like the marker.
		if (feed == null || feed.type == QZoneViewFeed.TYPE_MORE) {
			body.setVisibility(View.GONE);
			avatar.setVisibility(View.GONE);
			more.setVisibility(View.VISIBLE);
			more.setText(R.string.sc_load_more);
			return;
		}
		// The name falls back to opUin when opName is empty. pubDate is in seconds and is widened
		// to long before multiplying by 1000, since 1,300,000,000 * 1000 would overflow an int.
		body.setVisibility(View.VISIBLE);
		avatar.setVisibility(View.VISIBLE);
		more.setVisibility(View.GONE);

		((TextView) view.findViewById(R.id.sc_feed_nick))
				.setText(TextUtils.isEmpty(feed.opName) ? feed.opUin : feed.opName);
		((TextView) view.findViewById(R.id.sc_feed_time)).setText(new SimpleDateFormat(
				context.getString(R.string.dateformat), Locale.getDefault()).format(new Date(feed.pubDate * 1000L)));
		((TextView) view.findViewById(R.id.sc_feed_content)).setText(contentOf(feed));

		TextView comment = (TextView) view.findViewById(R.id.sc_feed_comment);
		int comments = commentsOf(feed);
		// A count of 0 hides the line.
		if (comments > 0) {
			comment.setVisibility(View.VISIBLE);
			comment.setText(context.getString(R.string.sc_feed_comments, comments));
		} else {
			comment.setVisibility(View.GONE);
		}

		String[] photos = photosOf(feed);
		View photoRow = view.findViewById(R.id.sc_feed_photos);
		ImageView[] photoViews = { (ImageView) view.findViewById(R.id.sc_feed_photo1),
				(ImageView) view.findViewById(R.id.sc_feed_photo2), (ImageView) view.findViewById(R.id.sc_feed_photo3) };
		// Slot 1 may always show; slots 2 and 3 show only when allowed.
		boolean[] allowed = { true, showPhoto2, showPhoto3 };
		boolean any = false;
		for (int i = 0; i < photoViews.length; i++) {
			if (allowed[i] && !TextUtils.isEmpty(photos[i])) {
				photoViews[i].setVisibility(View.VISIBLE);
				loadImage(photoViews[i], photos[i], 0);
				any = true;
			} else {
				// Clearing the tag keeps a load still running for this recycled view from filling
				// a hidden slot.
				photoViews[i].setTag(null);
				photoViews[i].setVisibility(View.GONE);
			}
		}
		photoRow.setVisibility(any ? View.VISIBLE : View.GONE);

		long uin = 0;
		try {
			// Long.parseLong throws NumberFormatException on null as well as on non-numeric text,
			// so both cases leave uin at 0 and show the default head.
			uin = Long.parseLong(feed.opUin);
		} catch (NumberFormatException e) {
			// no uin: the default head
		}
		String iconUrl = uin != 0 ? ScCacheMgr.getUserIconUrl(uin) : null;
		if (iconUrl != null) {
			loadImage(avatar, iconUrl, R.drawable.head_pics_0);
		} else {
			// Clearing the tag stops a pending head load for an earlier feed from replacing the
			// default head.
			avatar.setTag(null);
			avatar.setImageResource(R.drawable.head_pics_0);
		}
	}

	/** What the feed says. */
	private String contentOf(QZoneViewFeed feed) {
		switch (feed.type) {
		case QZoneViewFeed.TYPE_BLOG:
			return context.getString(R.string.sc_feed_blog);
		case QZoneViewFeed.TYPE_MESSAGE:
			return feed.messageFeed != null ? feed.messageFeed.message : "";
		case QZoneViewFeed.TYPE_MOOD:
			if (feed.moodFeed == null) {
				return "";
			}
			// A forward shows the forwarder's comment (or, without one, the last forwarded
			// content), then the forward text, then the original mood, e.g. "nice" + forward text
			// + "hi".
			if (feed.moodFeed.isforward) {
				String forward = TextUtils.isEmpty(feed.moodFeed.cmt) ? feed.moodFeed.lastfwdcontent : feed.moodFeed.cmt;
				return (forward != null ? forward : "") + context.getString(R.string.feed_forward) + feed.moodFeed.mood;
			}
			// Otherwise the comment wins over the mood when it is not empty.
			return TextUtils.isEmpty(feed.moodFeed.cmt) ? feed.moodFeed.mood : feed.moodFeed.cmt;
		case QZoneViewFeed.TYPE_PHOTO_UPLOAD:
			return context.getString(R.string.sc_feed_photo);
		case QZoneViewFeed.TYPE_PHOTO_COMMENT:
			return feed.photoCommentFeed != null ? feed.photoCommentFeed.comment : "";
		case QZoneViewFeed.TYPE_COMMENT:
			return feed.commentFeed != null ? feed.commentFeed.cmtnick + ": " + feed.commentFeed.comment : "";
		case QZoneViewFeed.TYPE_GIFT:
			if (feed.giftFeed == null) {
				return "";
			}
			// Gift type 1 shows the flower text; other gifts show their content.
			return feed.giftFeed.type == 1 ? context.getString(R.string.feed_send_flower) : feed.giftFeed.content;
		case QZoneViewFeed.TYPE_SHARE:
			return feed.shareFeed != null ? StringUtil.getSummeryForHtml(feed.shareFeed.summary) : "";
		default:
			// Cert likes, the marker and unknown types show no text.
			return "";
		}
	}

	private static int commentsOf(QZoneViewFeed feed) {
		if (feed.type == QZoneViewFeed.TYPE_MOOD && feed.moodFeed != null) {
			return feed.moodFeed.cmtnum;
		}
		if (feed.type == QZoneViewFeed.TYPE_BLOG && feed.blogFeed != null) {
			return feed.blogFeed.cmtnum;
		}
		if (feed.type == QZoneViewFeed.TYPE_PHOTO_UPLOAD && feed.photoUploadFeed != null) {
			return feed.photoUploadFeed.replistsize;
		}
		if (feed.type == QZoneViewFeed.TYPE_PHOTO_COMMENT && feed.photoCommentFeed != null) {
			return feed.photoCommentFeed.replistsize;
		}
		// Other types, or a missing sub-feed, count as no comments.
		return 0;
	}

	private static String[] photosOf(QZoneViewFeed feed) {
		if (feed.type == QZoneViewFeed.TYPE_PHOTO_UPLOAD && feed.photoUploadFeed != null) {
			return new String[] { feed.photoUploadFeed.photourl, feed.photoUploadFeed.photourl2,
					feed.photoUploadFeed.photourl3 };
		}
		if (feed.type == QZoneViewFeed.TYPE_PHOTO_COMMENT && feed.photoCommentFeed != null) {
			return new String[] { feed.photoCommentFeed.photourl, null, null };
		}
		// There are always three entries, so setData can index 0 to 2; unused entries are null.
		return new String[3];
	}

	/** Shows the picture at url in image: from memory at once, else once loaded. */
	private static void loadImage(final ImageView image, final String url, int placeholder) {
		// The tag is set before anything else, so the later check compares against the newest
		// address for this view.
		image.setTag(url);
		Bitmap cached = ResProvider.getQzoneCache(url);
		if (cached != null) {
			image.setImageBitmap(cached);
			return;
		}
		// While loading, the head shows its placeholder and a picture slot shows nothing.
		if (placeholder != 0) {
			image.setImageResource(placeholder);
		} else {
			image.setImageDrawable(null);
		}
		ScAppInterface.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = ImageLoader.getImage(url, true).bitmap;
				// A failed load leaves the placeholder in place.
				if (bitmap == null) {
					return;
				}
				// Cached on the worker thread so that later rows with this address hit memory.
				ResProvider.putQzoneCache(url, bitmap);
				image.post(new Runnable() {
					public void run() {
						// Runs on the UI thread; the view may have been rebound in the meantime.
						if (url.equals(image.getTag())) {
							image.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
