/*
 * Keeps one shared loader with an in-memory bitmap cache, looked up by the MD5Utils.b form of a
 * url. Loading goes through ImageCache.a with a callback holding this loader, the listener and the
 * url.
 */
package com.tencent.open.agent.datamodel;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.tencent.open.base.MD5Utils;
import com.tencent.open.base.img.ImageCache;

import unnamed.ImageLoadCallback;

public class ImageLoader {

  public static final String TAG = ImageLoader.class.getName();
  protected static final int DEFAULT_SAMPLE_SIZE = 4;
  protected static final int MAX_CACHE_BYTES = 200 * 1024;
  protected static ImageLoader instance;
  public static byte[] lock = new byte[1];

  // keyed by the MD5 of the image url
  public LruCache bitmapCache;

  public static ImageLoader getInstance() {
    if (null == instance) {
      synchronized (lock) {
        // The second null check stops two threads that both passed the first check from each
        // building an instance.
        if (null == instance) {
          instance = new ImageLoader();
        }
      }
    }
    return instance;
  }

  protected ImageLoader() {
    // LruCache counts each entry as one by default, so this keeps at most 50 bitmaps.
    bitmapCache = new LruCache(50);
  }

  public Bitmap getCachedBitmap(String url) {
    String imgUrl = MD5Utils.b(url);
    synchronized (lock) {
      return (Bitmap)bitmapCache.get(imgUrl);
    }
  }

  public void loadImage(String strUrl,ImageLoadListener imageLoadListener) {
    ImageCache.a("app", strUrl,new ImageLoadCallback(this,imageLoadListener,strUrl));
  }

  public void removeFromCache(String url) {
    String imgUrl = MD5Utils.b(url);
    // Removal takes the same static lock as lookups.
    synchronized (lock) {
      bitmapCache.remove(imgUrl);
    }
    ImageCache.a(url);
  }
}
