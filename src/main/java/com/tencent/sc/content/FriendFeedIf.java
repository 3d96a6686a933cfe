/*
 * Authority, path and content URI for querying the friend feed provider.
 */
package com.tencent.sc.content;

import android.net.Uri;

public interface FriendFeedIf {

	String AUTHORITY = "qc.kddi.friendfeed";
	String PATH_ALL = "all";
	Uri FULL_INFO_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ PATH_ALL);
}
