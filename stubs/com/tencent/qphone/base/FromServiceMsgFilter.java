// Stand-in for the maker's service SDK (not served by any registry): a filter on replies.
package com.tencent.qphone.base;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;

/**
 * Implemented by a helper's listener (BaseServiceHelper.getBaseServiceHelper): before a reply goes
 * to the listener of its request (caller), the filter is asked; true keeps the reply from it.
 */
public interface FromServiceMsgFilter {

    boolean doFilter(FromServiceMsg rsp, IBaseActionListener caller);
}
