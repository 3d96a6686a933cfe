// Stand-in for the maker's service SDK (not served by any registry): the listener an app runtime gives the SDK.
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.util.BaseActionListener;

/**
 * The listener of an app runtime (BaseServiceHelper.getBaseServiceHelper): it gets the replies to
 * the requests that name no listener of their own, and the replies of the SDK's own commands
 * (login, server time, uin lookup), on the main thread.
 */
public abstract class ActionListener extends BaseActionListener {
}
