/*
 * Keeps one static handler and the last address, and every method locks the class, so the reply
 * thread and the screen see the same state. A delayed failure message acts as the timeout. That
 * message is removed when the address arrives, when the handler is replaced, or when locating
 * stops.
 */
package com.tencent.sc.lbs;

import LBSAddrProtocol.RspGetPositionApi;

import android.os.Handler;

/**
 * The address request of a screen (QZoneServiceImpl.requestAddress): the screen's handler gets
 * MSG_ADDRESS when the address came (getRSP), or MSG_ADDRESS_FAILED when it did not come in time
 * (sendErrDelay) or the request failed; stopLocating forgets the request.
 */
public class updateAddress {

	public static final int MSG_ADDRESS = 1;
	public static final int MSG_ADDRESS_FAILED = 2;

	private static Handler handler;

	private static RspGetPositionApi rsp;

	public static synchronized void setHandler(Handler h) {
		if (handler != null) {
			// Removes the previous screen's pending timeout so it cannot fire after the switch.
			handler.removeMessages(MSG_ADDRESS_FAILED);
		}
		handler = h;
		// Clears the last address so a new screen never reads a reply meant for the one before it.
		rsp = null;
	}

	/** The screen hears of a failure after delay ms unless the address comes first. */
	public static synchronized void sendErrDelay(long delay) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(MSG_ADDRESS_FAILED, delay);
		}
	}

	/** The reply came: with the address, or null when the request failed. */
	public static synchronized void onAddress(RspGetPositionApi address) {
		if (handler == null) {
			// With no screen waiting, the reply is dropped and rsp keeps its old value.
			return;
		}
		// Removing the timeout first prevents a failure message from following the result.
		handler.removeMessages(MSG_ADDRESS_FAILED);
		rsp = address;
		handler.sendEmptyMessage(address != null ? MSG_ADDRESS : MSG_ADDRESS_FAILED);
	}

	public static synchronized void stopLocating() {
		if (handler != null) {
			handler.removeMessages(MSG_ADDRESS_FAILED);
		}
		// rsp is kept, so getRSP still returns the last address after locating stops.
		handler = null;
	}

	public static synchronized RspGetPositionApi getRSP() {
		return rsp;
	}
}
