/*
 * Binds each row of a feed cursor to the list_item_feed layout. For every row, bindView reads a
 * FriendFeed from the cursor and converts it with createViewFeed into a QZoneViewFeed. It then
 * hands that result to a new FeedListDataBinder tied to the row's view. createViewFeed copies the
 * plain fields, decodes the stored feedData with a utf8 UniAttribute, and uses a case-insensitive
 * match on feedName to pull out one typed payload and set a numeric type code. Filtering is
 * delegated to a FeedFilterQueryProvider built around this adapter.
 */
package com.tencent.sc.adapter;

import com.tencent.sc.R;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.FilterQueryProvider;
import android.widget.ResourceCursorAdapter;

import cannon.BlogFeed;
import cannon.CertLikeFeed;
import cannon.CommentFeed;
import cannon.GiftFeed;
import cannon.MessageFeed;
import cannon.MoodFeed;
import cannon.PhotoCommentFeed;
import cannon.PhotoUploadFeed;
import cannon.QzoneFeed;
import cannon.ShareFeed;

import com.qq.jce.wup.UniAttribute;
import com.tencent.sc.data.FriendFeed;

import unnamed.FeedFilterQueryProvider;

public class FeedListAdapter extends ResourceCursorAdapter {

	/**
	 * Holds the Activity given to the constructor; bindView passes this to the binder instead of
	 * its own context argument.
	 */
	Context context;
	
	private FilterQueryProvider filterQueryProvider;
	public FeedListAdapter(Activity context, Cursor c) {
		super(context, R.layout.list_item_feed, c);
		// The provider is built with a reference to this adapter and must exist before it is
		// registered below.
		filterQueryProvider = new FeedFilterQueryProvider(this);
		
		this.context = context;
    	this.setFilterQueryProvider(this.filterQueryProvider);
	}
	

	@Override
	public void bindView(View view, Context context,
			Cursor cur) {
		// A fresh FriendFeed is filled for every bind, so no row data carries over between
		// recycled views.
		FriendFeed feed = new FriendFeed();
		feed.readFromCursor(cur);
		
    	// A new binder is created on each bind; it is not cached on the view.
    	FeedListDataBinder dataBinder = new FeedListDataBinder(this.context, view);
    	dataBinder.setData(createViewFeed(feed));
	}
	
    /**
     * Decodes a whole buffer and returns the entry stored under the key "feed", cast to QzoneFeed;
     * decode errors and a wrong entry type propagate, because nothing here catches them.
     */
    private static QzoneFeed byteBufferTofeed(byte[] src)
    {
    	UniAttribute decoder = new UniAttribute();  
		decoder.setEncodeName("utf8");
		decoder.decode(src);
		
		QzoneFeed fdFeed = (QzoneFeed)decoder.get("feed");
		
		return fdFeed;
    	
	}
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    	// Defers to the superclass, which runs the registered FeedFilterQueryProvider for the
    	// constraint.
    	return super.runQueryOnBackgroundThread(constraint);
    }
    
    /**
     * Returns null for null input. feedName must be non-null, since it is compared before any
     * guard. A feedData that fails to decode is only printed, and the feed keeps its stored type.
     */
    public static QZoneViewFeed createViewFeed(FriendFeed srcFeed){
    	if(srcFeed==null){
    		return null;
    	}
		
		QZoneViewFeed feed = new QZoneViewFeed();    	
    	feed.state = srcFeed.state;
    	feed.opName = srcFeed.opName;
    	feed.opUin = srcFeed.opUin;
    	feed.pubDate = srcFeed.pubDate;
    	feed.feedName = srcFeed.feedName;
    	feed.type = srcFeed.type;
    	feed.cert = srcFeed.cert;
    	
    	if(srcFeed.feedName.compareTo("More")==0){
    		feed.feedName = srcFeed.feedName;
    	}
    	
    	feed.feedId = srcFeed.feedId;
    	// A new decoder per call keeps decoding state from leaking between feeds.
    	UniAttribute decoder = new UniAttribute();  
		decoder.setEncodeName("utf8");

		
        try {
            decoder.decode(srcFeed.feedData);
 
            // Each branch reads the payload under the same key as its feed name. For example, a
            // feedName of "moodfeed" matches MoodFeed and gives type 3. No branch assigns 8, and
            // "MoreFeed" sets type 11 without reading a payload.
            if(feed.feedName.equalsIgnoreCase("BlogFeed")) {
            	feed.blogFeed = (BlogFeed)decoder.get("BlogFeed");
            	feed.type = 1;
            } else if(feed.feedName.equalsIgnoreCase("MessageFeed")) {
                feed.messageFeed = (MessageFeed)decoder.get("MessageFeed");
                feed.type = 2;
            } else if(feed.feedName.equalsIgnoreCase("MoodFeed")) {
                feed.moodFeed = (MoodFeed)decoder.get("MoodFeed");
                feed.type = 3;
            } else if (feed.feedName.equalsIgnoreCase("PhotoUploadFeed")) {
                feed.photoUploadFeed = (PhotoUploadFeed)decoder.get("PhotoUploadFeed");
                feed.type = 4;
            }else if(feed.feedName.equalsIgnoreCase("PhotoCommentFeed")) {
                feed.photoCommentFeed = (PhotoCommentFeed)decoder.get("PhotoCommentFeed");
                feed.type = 5;
            }else if(feed.feedName.equalsIgnoreCase("CommentFeed")) {
                feed.commentFeed = (CommentFeed)decoder.get("CommentFeed");
                feed.type = 6;
            }else if(feed.feedName.equalsIgnoreCase("GiftFeed")) {
                feed.giftFeed = (GiftFeed)decoder.get("GiftFeed");
                feed.type = 7;
            }else if(feed.feedName.equalsIgnoreCase("ShareFeed")) {
                feed.shareFeed = (ShareFeed)decoder.get("ShareFeed");
                feed.type = 9;
            }else if(feed.feedName.equalsIgnoreCase("CertLikeFeed")) {
            	feed.certLikeFeed = (CertLikeFeed)decoder.get("CertLikeFeed");
            	feed.type = 10;
            }else if(feed.feedName.equalsIgnoreCase("MoreFeed")) {
            	feed.type = 11;
            }
            else{
            	// An unrecognised name sets type 0 and leaves every payload field unset.
            	feed.type = 0;     //others
            }
 
        }catch(Exception e) {
            e.printStackTrace();
        }
	
		return feed;
    }
}
