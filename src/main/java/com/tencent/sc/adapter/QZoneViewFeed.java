/*
 * Plain holder of one feed's fields, read by the binder. Only the sub-feed field that matches type
 * is read, so the others may stay null. pubDate is in seconds, and opUin is text that the binder
 * parses as a number. No constant names type 8.
 */
package com.tencent.sc.adapter;

import cannon.BlogFeed;
import cannon.CertLikeFeed;
import cannon.CommentFeed;
import cannon.GiftFeed;
import cannon.MessageFeed;
import cannon.MoodFeed;
import cannon.PhotoCommentFeed;
import cannon.PhotoUploadFeed;
import cannon.ShareFeed;

/**
 * A feed as the lists show it (FeedListAdapter.createViewFeed): the stored row's fields and its
 * decoded sub-feed. type: 1 blog, 2 message, 3 mood, 4 photo upload, 5 photo comment, 6 comment,
 * 7 gift, 9 share, 10 cert like, 11 the "more" marker, 0 any other.
 */
public class QZoneViewFeed {

	public static final int TYPE_BLOG = 1;
	public static final int TYPE_MESSAGE = 2;
	public static final int TYPE_MOOD = 3;
	public static final int TYPE_PHOTO_UPLOAD = 4;
	public static final int TYPE_PHOTO_COMMENT = 5;
	public static final int TYPE_COMMENT = 6;
	public static final int TYPE_GIFT = 7;
	public static final int TYPE_SHARE = 9;
	public static final int TYPE_CERT_LIKE = 10;
	public static final int TYPE_MORE = 11;

	public String feedId;
	public String feedName;
	public int type;
	public int state;
	public String opName;
	public String opUin;
	public int pubDate;
	public int cert;

	public BlogFeed blogFeed;
	public MessageFeed messageFeed;
	public MoodFeed moodFeed;
	public PhotoUploadFeed photoUploadFeed;
	public PhotoCommentFeed photoCommentFeed;
	public CommentFeed commentFeed;
	public GiftFeed giftFeed;
	public ShareFeed shareFeed;
	public CertLikeFeed certLikeFeed;
}
