// Stand-in for the maker's service SDK (not served by any registry): the receiver of the sign-up replies.
package com.tencent.qphone.base.util;

/**
 * Gets the replies to a RegisterHelper's requests (onActionResult, main thread). A reply's command
 * is the request's (RegisterHelper.CMD_*); its resultCode says whether the step passed, and what
 * the server answered (e.g. "token", "sign", "image", "telNum", "msg", "url", "uin") is in its
 * attributes (getAttributes()).
 */
public abstract class RegisterCallbacker extends BaseActionListener {
}
