/*
 * Callbacks for one HTTP task; every callback is optional in the sense that the task checks for a
 * missing listener first.
 */
package com.tencent.sc.net;

import android.os.Bundle;

/**
 * Told what a QZoneNetTask does, on the task's thread: started, each chunk of the answer, then
 * completed (with the task's extras), failed or cancelled.
 */
public interface QZoneNetListener {

	void onStarted();

	/**
	 * The task reuses the same array for every chunk, so only the first length bytes are valid,
	 * and they are valid only during the call.
	 */
	void onDataReceived(byte[] data, int length);

	void onCompleted(Bundle extras);

	void onFailed();

	void onCancelled();
}
