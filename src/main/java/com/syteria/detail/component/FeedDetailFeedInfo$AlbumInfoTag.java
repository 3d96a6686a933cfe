/*
 * Holds an album's URL, name and boxed id, carried as a view tag.
 */
package com.syteria.detail.component;

public class FeedDetailFeedInfo$AlbumInfoTag {
	public String albumUrl;
	public String albumName;
	public Long albumId;
}
