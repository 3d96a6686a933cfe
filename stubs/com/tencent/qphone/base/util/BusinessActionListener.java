// Stand-in for the maker's service SDK (not served by any registry): the receiver of a BusinessHelper's replies.
package com.tencent.qphone.base.util;

/**
 * Gets the replies to the requests sent through a BusinessHelper (onActionResult, main thread).
 */
public abstract class BusinessActionListener extends BaseActionListener {
}
