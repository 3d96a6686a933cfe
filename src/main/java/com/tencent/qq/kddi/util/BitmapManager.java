/*
 * Decodes image files into Bitmaps and keeps a process-wide cache of them keyed by path plus
 * last-modified time, so a changed file misses the cache. Both decodeFile variants check
 * getFromCache first, decode on a miss with one garbage-collect-and-retry after an
 * OutOfMemoryError, and store any non-null result as a BitmapRef registered with the shared
 * reference queue. getFromCache and showImagesLog drain that queue first, removing the map entry
 * for each polled reference's key.
 */
package com.tencent.qq.kddi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.utils.ImageUtil;

import dalvik.system.VMRuntime;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;
import java.util.Map;

import unnamed.BitmapRef;

/**
 * 功能：（管理Bitmap中的图片缓存）
 * </p>
 * 说明：缓存以"路径,修改时间"为键，值为可回收的Bitmap引用
 * </p>
 */
public class BitmapManager {

	public static final String TAG = "BitmapManager";

	/**
	 * A Hashtable, so each single get, put and remove call is synchronized; keys have the form
	 * "path,lastModified".
	 */
	private static Map monitorMap = new Hashtable();

	/**
	 * The collector enqueues BitmapRef objects here once it clears them.
	 */
	private static ReferenceQueue queue = new ReferenceQueue();

	/**
	 * 检查缓存
	 * @param picPath
	 * @return
	 */
	public static Bitmap getFromCache(String picPath) {
		BitmapRef o;
		while ((o = (BitmapRef) queue.poll()) != null) {
			monitorMap.remove(o.key);
		}
		File f = new File(picPath);
		// File.lastModified returns 0 for a missing file, so a missing path still forms a key,
		// ending in ",0".
		String key = picPath + "," + f.lastModified();
		BitmapRef bf = (BitmapRef) monitorMap.get(key);
		// Returns null on a miss or when the reference has already been cleared.
		return (bf != null) ? (Bitmap) bf.get() : null;
	}

	public static Bitmap decodeFile(String picPath) {
		return decodeFile(picPath, null);
	}

	/**
	 * 为了避免Out of Memory Error 加入图片判断缓存逻辑，先根据文件名取缓存，没有的话加载文件，
	 * 加载成功后加入缓存
	 * @param picPath
	 * @param decodeOptions
	 * @param isChatGreyFile
	 * @return
	 */
	public static Bitmap decodeFile(String picPath,
			BitmapFactory.Options decodeOptions, boolean isChatGreyFile) {

		Bitmap ret = getFromCache(picPath);
		if (ret == null) {
			try {
				long startTime = System.currentTimeMillis();
				ret = BitmapFactory.decodeFile(picPath, decodeOptions);
				QLog.d(
						"BitmapManager",
						Thread.currentThread().getName() + " decode image "
								+ picPath + ",cost "
								+ (System.currentTimeMillis() - startTime)
								+ "ms");

				if (isChatGreyFile) {
					ret = ImageUtil.grey(ret);
				}

			} catch (OutOfMemoryError e1) {
				QLog.w(TAG, "memory low!!! images:" + monitorMap);
				// After an OutOfMemoryError the collector is asked to run and the thread yields
				// before one retry; a second failure is only logged, leaving ret null.
				System.gc();
				Thread.yield();
				try {
					long startTime = System.currentTimeMillis();
					ret = BitmapFactory.decodeFile(picPath, decodeOptions);
					QLog.d("decode image " + picPath + ",cost "
							+ (System.currentTimeMillis() - startTime) + "ms");
				} catch (OutOfMemoryError e2) {
					QLog.e(TAG, "Out of Memory on decode file " + picPath + "|"
							+ showLog() + " images:" + monitorMap);
				}
			}
			// Nothing is cached when decoding failed, and BitmapFactory returns null for
			// unreadable files, so those are decoded again on every call.
			if (ret != null) {
				BitmapRef value = new BitmapRef(picPath, ret, queue);
				File f = new File(picPath);
				// The key is rebuilt in the same path-plus-modified-time form getFromCache uses,
				// so the next call for this unchanged file finds it.
				String key = picPath + "," + f.lastModified();
				monitorMap.put(key, value);
			}
		}
		return ret;
	}

	public static Bitmap decodeFile(String picPath,
			BitmapFactory.Options decodeOptions) {

		Bitmap ret = getFromCache(picPath);
		if (ret == null) {
			try {
				long startTime = System.currentTimeMillis();
				ret = BitmapFactory.decodeFile(picPath, decodeOptions);
				QLog.d(
						"BitmapManager",
						Thread.currentThread().getName() + " decode image "
								+ picPath + ",cost "
								+ (System.currentTimeMillis() - startTime)
								+ "ms");
			} catch (OutOfMemoryError e1) {
				QLog.w(TAG, "memory low!!! images:" + monitorMap);
				// 强制回收内存，让出线程后重试一次
				System.gc();
				Thread.yield();
				try {
					long startTime = System.currentTimeMillis();
					ret = BitmapFactory.decodeFile(picPath, decodeOptions);
					QLog.d("decode image " + picPath + ",cost "
							+ (System.currentTimeMillis() - startTime) + "ms");
				} catch (OutOfMemoryError e2) {
					QLog.e(TAG, "Out of Memory on decode file " + picPath + "|"
							+ showLog() + " images:" + monitorMap);
				}
			}
			if (ret != null) {
				BitmapRef value = new BitmapRef(picPath, ret, queue);
				File f = new File(picPath);
				String key = picPath + "," + f.lastModified();
				monitorMap.put(key, value);
			}
		}
		return ret;
	}

	public static String showLog() {
		// Both figures are in KB, from integer division by 1024.
		long extBytesAllocated = VMRuntime.getRuntime()
				.getExternalBytesAllocated() / 1024;
		long heapUsed = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
				.freeMemory()) / 1024;
		return String.format("external used=%s,heap used=%s", extBytesAllocated,
				heapUsed);
	}

	/**
	 * 查看内存IMG
	 * @return
	 */
	public static String showImagesLog() {
		BitmapRef o;
		// Drained first so that entries for polled references are removed before the map is
		// printed.
		while ((o = (BitmapRef) queue.poll()) != null) {
			monitorMap.remove(o.key);
		}
		return "images:" + monitorMap;
	}
}
