/*
 * Keeps two in-memory bitmap maps guarded by the class lock: feed pictures keyed by address, and
 * head images keyed by uin, face and greyness. getHeadById first checks the head map. For face 0
 * it then tries the feed picture map and the saved file; for any other face it decodes the
 * built-in drawable. cleanCache empties both maps when storage changes.
 */
package com.tencent.sc.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qq.kddi.utils.ImageUtil;
import com.tencent.sc.R;
import com.tencent.sc.utils.FileUtil;

import java.util.HashMap;

/**
 * Images of the sc module kept in memory: the pictures of the feeds by address (the qzone cache)
 * and the head images of people. A head is either the person's own head image (face 0: the
 * address the feeds gave for the uin, ScCacheMgr.getUserIconUrl, once ImageLoader saved it) or
 * a built-in face (1 and above; the module has one built-in head image).
 */
public class ResProvider {

	/**
	 * Entries stay until cleanCache empties the map.
	 */
	private static final HashMap qzoneCache = new HashMap();

	private static final HashMap headCache = new HashMap();

	public static synchronized void cleanCache() {
		qzoneCache.clear();
		headCache.clear();
	}

	public static synchronized Bitmap getQzoneCache(String url) {
		return (Bitmap) qzoneCache.get(url);
	}

	public static synchronized void putQzoneCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			qzoneCache.put(url, bitmap);
		}
	}

	/**
	 * The head of uin: face 0 its own head image, else the built-in face; null when the own head
	 * image is not downloaded yet. With useCache the head is kept in memory; grey makes it grey
	 * (offline).
	 */
	public static Bitmap getHeadById(int face, boolean useCache, long uin, boolean grey) {
		// Example: uin 10001, face 0, grey gives "10001_0_g", so the grey and colour heads of one
		// person are cached separately.
		String key = uin + "_" + face + (grey ? "_g" : "");
		if (useCache) {
			// The lock is held only for the lookup, so decoding runs outside it; two threads may
			// decode the same head, and the later put wins.
			synchronized (ResProvider.class) {
				Bitmap cached = (Bitmap) headCache.get(key);
				if (cached != null) {
					return cached;
				}
			}
		}
		Bitmap head = null;
		if (face == 0) {
			String url = ScCacheMgr.getUserIconUrl(uin);
			if (url != null) {
				head = getQzoneCache(url);
				// The feed address also locates the saved file through FileUtil, and the file is
				// decoded only if it exists.
				if (head == null && FileUtil.checkFileExists(url)) {
					head = BitmapFactory.decodeFile(FileUtil.createFilePath(url));
				}
			}
		} else {
			Context context = ScAppInterface.getAppContext();
			// Every face other than 0 decodes the same drawable, so faces 1 and 2 give equal
			// images under separate cache keys.
			head = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_pics_0);
		}
		if (head != null && grey) {
			head = ImageUtil.grey(head);
		}
		// A null head is not cached, so a later call tries again once the image has been saved.
		if (head != null && useCache) {
			synchronized (ResProvider.class) {
				headCache.put(key, head);
			}
		}
		return head;
	}
}
