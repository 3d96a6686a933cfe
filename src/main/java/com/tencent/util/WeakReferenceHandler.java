package com.tencent.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The other version's handler that holds its callback weakly (UpgradeNetworkController): a message
 * that comes after the callback is gone is dropped.
 */
public class WeakReferenceHandler extends Handler {

	private final WeakReference<Handler.Callback> callback;

	public WeakReferenceHandler(Looper looper, Handler.Callback callback) {
		super(looper);
		this.callback = new WeakReference<Handler.Callback>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		Handler.Callback target = callback.get();
		if (target != null) {
			target.handleMessage(msg);
		}
	}
}
