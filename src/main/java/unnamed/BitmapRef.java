/*
 * A soft reference that carries its cache key. After the bitmap is cleared, the queue passed in
 * receives this reference, so whoever polls the queue can remove the key from the cache.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * A cached bitmap of BitmapManager, given up when memory runs short. key is the cache key the
 * entry is stored under ("path,lastModified"), so it can be dropped once the bitmap is gone.
 */
public class BitmapRef extends SoftReference<Bitmap> {

    public final String key;

    public BitmapRef(String picPath, Bitmap bitmap, ReferenceQueue queue) {
        super(bitmap, queue);
        // The file's lastModified is part of the key, so a changed file gets a new key; a missing
        // file gives 0, for example "/a.png,0".
        this.key = picPath + "," + new File(picPath).lastModified();
    }
}
