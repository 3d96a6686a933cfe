// Stand-in for the maker's location library (not served by any registry): the receiver of location results.
package com.tencent.lbsapi;

/**
 * Told, on the main thread, when a location request of a QLBSService is done: result
 * QLBSService.RESULT_OK when the device knows its location (QLBSService.getDeviceData then holds
 * it), QLBSService.RESULT_NO_LOCATION when it does not.
 */
public interface QLBSNotification {

    void onLocationNotification(int result);
}
