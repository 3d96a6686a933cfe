// Stand-in for the maker's service SDK (not served by any registry): what a location-based request reports to its owner.
package com.tencent.qphone.lbs;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Told about the location and about the location-based requests of its owner: the location
 * result (0 when a location is known), a request answered, a request that timed out, an answer
 * that reports an error, and a request that could not be sent.
 */
public interface QLBSNotification {

    void onLocationNotification(int result);

    void onResponseSucc(ToServiceMsg request, FromServiceMsg response);

    void onTimeout(ToServiceMsg request);

    void onResponseError(FromServiceMsg response, int errorCode, String errorMsg);

    void onSendMsgError(ToServiceMsg request, int errorCode, String errorMsg);
}
