/*
 * Runs one POST on the module's executor. start hands the task to ScAppInterface.execute. run
 * writes the request body, streams the answer to the listener, counts the traffic, and reports
 * completion or failure. Every listener call is guarded by a null check.
 */
package com.tencent.sc.net;

import android.os.Bundle;

import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScNetTrafficUtil;
import com.tencent.sc.config.ScAppConstants;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of the module: posts requestData (a WUP packet) to the WUP server of the
 * settings (ScAppConstants.wupServer) on the module's threads and hands the answer to the listener
 * chunk by chunk. An answer other than 200 fails the task.
 */
public class QZoneNetTask implements Runnable {

	private static final int TIMEOUT = 20000;

	public QZoneNetListener listener;

	public byte[] requestData;

	/** Handed back to the listener on completion. */
	public Bundle extras;

	public final void start() {
		ScAppInterface.execute(this);
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onStarted();
		}
		// Read when run starts rather than when the task is created.
		String url = ScAppConstants.wupServer;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			// A null request posts an empty body instead of failing.
			byte[] data = requestData != null ? requestData : new byte[0];
			// Fixed-length mode sends the Content-Length up front, so the bytes written must
			// number exactly data.length.
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			int sent = data.length;
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				QLog.d("QZoneNetTask", url + " answered " + connection.getResponseCode());
				if (listener != null) {
					listener.onFailed();
				}
				return;
			}
			InputStream in = connection.getInputStream();
			// The listener gets this same buffer for every chunk, so it must copy any bytes it
			// wants to keep before returning.
			byte[] buffer = new byte[4096];
			int received = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				received += n;
				if (listener != null) {
					listener.onDataReceived(buffer, n);
				}
			}
			in.close();
			// Traffic is counted only for answers read to the end; for example, a 300-byte request
			// and a 5000-byte answer add 5300.
			ScNetTrafficUtil.trafficStatuts(sent + received, ScNetTrafficUtil.TYPE_WUP);
			if (listener != null) {
				// An empty bundle replaces missing extras, so onCompleted is never passed null.
				listener.onCompleted(extras != null ? extras : new Bundle());
			}
		} catch (Exception e) {
			QLog.d("QZoneNetTask", url + ": " + e);
			if (listener != null) {
				listener.onFailed();
			}
		} finally {
			// Runs on every path, including the early return after an answer other than 200.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
