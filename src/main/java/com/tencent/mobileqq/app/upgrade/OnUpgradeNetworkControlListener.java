/*
 * Callbacks by which an upgrade network controller reports a fault, its recovery, or a fault that
 * lasted too long.
 */
package com.tencent.mobileqq.app.upgrade;

/** What UpgradeNetworkController tells about the network. */
public interface OnUpgradeNetworkControlListener {

	void onNetworkException(UpgradeNetworkController controller);

	void onNetworkRecovered(UpgradeNetworkController controller);

	void onNetworkExceptionTimeout(UpgradeNetworkController controller);
}
