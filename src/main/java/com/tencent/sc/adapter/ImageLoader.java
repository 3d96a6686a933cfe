/*
 * Loads an image for a URL, trying the on-disk cache first and downloading it on a miss. getImage
 * first calls getBitmapFromSD. On a miss it opens an HTTP connection chosen from the network type
 * and proxy settings, saves the body to the cache file through FileUtil, and decodes it again from
 * that file. Each bitmap it returns is therefore decoded from disk. The result is an AsycBitmap
 * carrying a status code and the bitmap, and with needCache a decoded bitmap is also put into the
 * ResProvider memory cache.
 */
package com.tencent.sc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.utils.ImageUtil;
import com.tencent.sc.app.ResProvider;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScNetTrafficUtil;
import com.tencent.sc.utils.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {
	/**
	 * Runs the whole download on the calling thread, so the call blocks until the transfer ends or
	 * fails.
	 */
	public static ImageLoader.AsycBitmap getImage(String strUrl, boolean needCache){
		ImageLoader.AsycBitmap result = new ImageLoader.AsycBitmap();
		Bitmap bitmap = getBitmapFromSD(strUrl);
		
		if(bitmap!=null){
			result.status = ImageLoader.AsycBitmap.STATUS_SUCCESS;
			result.bitmap = bitmap;
			
			if(needCache){
				//add cache
				if(ResProvider.getQzoneCache(strUrl)==null){
					ResProvider.putQzoneCache(strUrl, result.bitmap);
				}
			}
		}
		else{
			
			// A declared length of 2,097,153 bytes gives STATUS_IS_OVER, while exactly 2,097,152
			// bytes is still downloaded.
			final int MAX_IMG_SIZE = 0x200000;//2048 * 1024
			
	        URL url;
	        HttpURLConnection connection = null;
	        InputStream inStream = null;
	        try {
	        	
	        	String proxy = Proxy.getDefaultHost();
	        	int port = Proxy.getDefaultPort();
	        	
	        	ConnectivityManager connMgr = (ConnectivityManager) ScAppInterface.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
	    		// Stays -1 when there is no active network, so neither proxy branch applies and a
	    		// direct connection is made.
	    		int networkType = -1;
	    		String extra = null;
	    		if(netInfo != null){
	    			networkType = netInfo.getType();
	    			extra = netInfo.getExtraInfo();
	    		}

	    		
	        	// Type 0 is the mobile network type. This branch needs an APN whose extra info
	        	// ends in "wap" plus a default proxy host and a positive port.
	        	if(networkType == 0 && extra !=null && extra.endsWith("wap") && proxy!=null && port>0 ){

	        		// WAP gateway: request the proxy directly and pass the real host in X-Online-Host
					int beginIndex = "http://".length();
		        	
					// The first seven characters are taken as the scheme prefix. For a URL with
					// host h and path /p.jpg, host becomes h and spec becomes /p.jpg; without a
					// slash after the host, spec is empty.
					int pathIndex = strUrl.indexOf('/', beginIndex);

					String host, spec;
					if (pathIndex < 0){
						host = strUrl.substring(beginIndex);
						spec = "";
					}
					else{
						host = strUrl.substring(beginIndex, pathIndex);
						spec = strUrl.substring(pathIndex);
					}

		        	
		        	url = new URL("http://" + proxy + ":" + port + spec);
		        	connection = (HttpURLConnection) url.openConnection();
	
		        	connection.setRequestProperty("X-Online-Host", host);
	        	}
	        	else{
	        	
		        	// On mobile with no APN extra info but a default proxy set, the request goes
		        	// through a java.net HTTP proxy with the full URL unchanged.
		        	if (networkType == 0 && extra == null && proxy != null && port > 0) {
	
		        		java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, 
								new InetSocketAddress(proxy, port));
	
		        		url = new URL(strUrl);
		        		connection = (HttpURLConnection) url.openConnection(p);
		        	}
		        	else{
			        	// Every other case, including wifi and no active network, connects
			        	// directly.
			        	url = new URL(strUrl);
			        	connection = (HttpURLConnection) url.openConnection();
		        	}
		        	
	        	}

	            if (connection != null)
	            {
	            	int fileSize = 0;
	            	final String CONNECT_LENGTH = "Content-length";
	            	// A missing Content-length counts as an I/O failure, so chunked responses are
	            	// never stored. A non-numeric value throws and is reported as an I/O failure.
	            	String data = connection.getHeaderField(CONNECT_LENGTH);
	                if( data !=null )
	                {
	                	fileSize = Integer.valueOf(data);
	                	if (fileSize > MAX_IMG_SIZE){
	                		result.status = ImageLoader.AsycBitmap.STATUS_IS_OVER;
	                	}
	                	else if (fileSize == 0) {
							result.status = ImageLoader.AsycBitmap.STATUS_EOF;
						}
	                	else{
	                		inStream = connection.getInputStream();
	                		// The declared size is passed on for the save. On success the image is
	                		// decoded from the saved file, and the traffic counter is charged
	                		// fileSize bytes.
	                		if (FileUtil.saveCacheFile(strUrl, inStream, fileSize)) {
	                			bitmap = getBitmapFromSD(strUrl);
		            			int total = fileSize;
		            			ScNetTrafficUtil.trafficStatuts(total, 2);
		        			} else {
		        				// The cache file is removed after a failed save so that a later
		        				// getBitmapFromSD call cannot decode a partial download.
		        				FileUtil.deleteFile(strUrl);
		        			}
	                	}
	                }
	                else
	                {
	                	result.status = ImageLoader.AsycBitmap.STATUS_IO_EXCEPTION;
	                }
	            }
	            else
	            {
	            	result.status = ImageLoader.AsycBitmap.STATUS_IO_EXCEPTION;
	            }
	            
	        } catch (MalformedURLException e) {
	        	// Only the offending URL is logged here; the status is not changed.
	        	QLog.e("ImageLoader", strUrl);
	            e.printStackTrace();
	        }  catch (Exception e) {
	            e.printStackTrace();
	            result.status = ImageLoader.AsycBitmap.STATUS_IO_EXCEPTION;
	        } finally {
	        	// The stream is closed and the connection released on every path, including the
	        	// early status branches and exceptions.
	        	if(inStream!=null){
	                try {
	                	inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	        	}
	            	
	            if(connection!=null){
	            	connection.disconnect();
	            }
	        }
	        
	        // With no bitmap, the status keeps whatever a branch set, or 0 after a malformed URL.
	        if(bitmap!=null ){
				result.status = ImageLoader.AsycBitmap.STATUS_SUCCESS;
				result.bitmap = bitmap;
				
				if(needCache){
					//add cache
					if(ResProvider.getQzoneCache(strUrl)==null){
						ResProvider.putQzoneCache(strUrl, result.bitmap);
					}
				}
	        }
			
		}
		

		
		return result;
	}
	
	/**
	 * Maps the URL to its cache file path, reads only the image bounds, and then decodes the file.
	 * Any exception, such as a missing file, yields null.
	 */
	static Bitmap getBitmapFromSD(String path) {
		if (path == null)
			return null;
		Bitmap bitmap = null;
		try {
			String filePath = FileUtil.createFilePath(path);
			BitmapFactory.Options opt = ImageUtil.getImageOptions(new FileInputStream(
					filePath));
			int sourceW = opt.outWidth;
			int sourceH = opt.outHeight;
			BitmapFactory.Options options = null;
			int thumbSize = 960;
			if (Math.max(sourceH, sourceW) > thumbSize) {
				options = new BitmapFactory.Options();
				// The factor is found by integer division of the longer side by 960. A 3000x2000
				// image gets 3, a 1920-wide one gets 2, and any longer side from 961 to 1919 gets
				// 1, which means no downsampling.
				options.inSampleSize = Math.max(sourceH, sourceW) / thumbSize;
			}
			bitmap = BitmapFactory.decodeFile(filePath, options);
			if (bitmap != null) {
				// A decoded bitmap with no width or height is treated as corrupt; its cache file
				// is deleted so the next call downloads it again.
				if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
					FileUtil.deleteFile(path);
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Carries the outcome of getImage. Zero means success, and each failure has its own negative
	 * code.
	 */
	static public class AsycBitmap{
		static final public int STATUS_SUCCESS = 0;
		static final public int STATUS_IO_EXCEPTION = -2;
		static final public int STATUS_IS_OVER = -1;
		static final public int STATUS_EOF = -3;

		/**
		 * Defaults to 0, the same value as STATUS_SUCCESS, until a branch sets it.
		 */
		public int status;
		public Bitmap bitmap;	
	}
}
