/*
 * Constants for message-record URIs. The authority is taken from MessageProvider, so the
 * notification URIs and the provider's query URIs share one namespace.
 */
package com.tencent.qq.kddi.content;

import android.net.Uri;

/**
 * Content URIs of the message records. A change to any chat is announced under
 * MSG_RECORD_URI_PREFIX (the app interface watches it to update its notification).
 */
public class Message {

    public static final String AUTHORITY = MessageProvider.AUTHORITY;

    /** content://AUTHORITY/msgrecord/<self uin>/<table> */
    public static final Uri MSG_RECORD_URI_PREFIX = Uri.parse("content://" + AUTHORITY + "/msgrecord");
}
