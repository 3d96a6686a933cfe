/*
 * Uploads one file per run on the module's executor and reports to the given handler. startUpload
 * clears the cancel flag and queues run. run reads the whole file into memory, posts it, takes the
 * trimmed answer as the picture's address and counts the traffic. Any exception, or an answer
 * other than 200, ends as MSG_FAILED unless canceled was set in the meantime. connection and
 * canceled are public fields shared with whichever thread cancels.
 */
package com.tencent.sc.utils;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScNetTrafficUtil;
import com.tencent.sc.config.ScAppConstants;
import com.tencent.sc.data.AccountInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a picture of the account to the album: posts the JPEG file to the upload server of the
 * settings (ScAppConstants.uploadServer, with the account's uin and sid) on the module's threads.
 * The server answers 200 with the address of the stored picture. The handler then gets
 * MSG_UPLOADED (data "url"), or MSG_FAILED; a cancelled upload (canceled, connection disconnected)
 * tells nothing.
 */
public class PhotoUploadUtil implements Runnable {

	public static final int MSG_UPLOADED = 602;
	public static final int MSG_FAILED = 603;

	private static final int TIMEOUT = 30000;

	public HttpURLConnection connection;

	/**
	 * Checked only once the request has ended; setting it does not stop a transfer in progress.
	 */
	public boolean canceled = false;

	private final Handler handler;
	private final String path;

	public PhotoUploadUtil(Handler handler, String path) {
		this.handler = handler;
		this.path = path;
	}

	public final void startUpload() {
		// Reset here, so the same instance can be started again after a cancel.
		canceled = false;
		ScAppInterface.execute(this);
	}

	@Override
	public void run() {
		String url = null;
		try {
			// The whole file is read before connecting; a missing file throws, and the upload ends
			// as MSG_FAILED.
			byte[] data = readFile(path);
			String address = ScAppConstants.uploadServer + "?uin=" + Uri.encode(AccountInfo.uin)
					+ "&sid=" + Uri.encode(AccountInfo.sid != null ? AccountInfo.sid : "");
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "image/jpeg");
			// The Content-Length is the file's size, so the bytes written must match it exactly.
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] answer = readAll(connection.getInputStream());
				// Trimming removes surrounding whitespace, such as a trailing newline, from the
				// address.
				url = new String(answer, "utf-8").trim();
				// For example, a 200000-byte picture with a 60-byte answer adds 200060 to the
				// image traffic.
				ScNetTrafficUtil.trafficStatuts(data.length + answer.length, ScNetTrafficUtil.TYPE_IMAGE);
			}
		} catch (Exception e) {
			QLog.d("PhotoUploadUtil", "upload " + path + ": " + e);
		} finally {
			// Runs after success, after failure, and after a disconnect from another thread.
			if (connection != null) {
				connection.disconnect();
			}
		}
		// A cancelled upload sends nothing, even if it completed.
		if (canceled) {
			return;
		}
		// A missing or empty address counts as a failure.
		if (url != null && url.length() > 0) {
			Message msg = handler.obtainMessage(MSG_UPLOADED);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(MSG_FAILED);
		}
	}

	private static byte[] readFile(String path) throws java.io.IOException {
		return readAll(new FileInputStream(path));
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Closes the stream even when a read fails, which releases the file opened by
			// readFile.
			in.close();
		}
		return out.toByteArray();
	}
}
