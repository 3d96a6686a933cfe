/*
 * Authority, path segments and content URIs for the logged-in user's profile provider;
 * ProfileProvider registers the info, full and icon paths.
 */
package com.tencent.sc.content;

import android.net.Uri;

/**
 * 口袋聊天SDK内登录用户信息提供实现
 *
 */
public interface Profile {

	String AUTHORITY = "qc.kddi.profile";
	String PATH_REFRESH = "refresh";
	String PATH_INFO = "info";
	String PATH_FULL = "full";
	String PATH_ICON = "icon";

	/**
	 * 获取比较重要和关键的信息内容URI
	 */
	Uri INFO_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_INFO);
	Uri FULL_INFO_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ PATH_FULL);
	Uri ICON_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_ICON);
}
