/*
 * Contract for configs whose items carry pictures. It builds fetch addresses, starts downloads
 * whose answers arrive through the inherited IProcessor callbacks, stores the fetched bytes
 * through saveImage and serves each item's picture, path and size by item index.
 */
package com.tencent.qq.kddi.config.struct;

import android.graphics.Bitmap;

import com.tencent.qq.kddi.utils.httputils.IProcessor;

/**
 * A config whose items show pictures: where a picture comes from, its download (the answers come
 * back through IProcessor), and the pictures of the items.
 */
public interface ImgConfHandler extends IProcessor {

    /** The address to fetch a picture reference from; mode 3 adds the screen size. */
    String getLocalImgPath(String url, byte mode);

    /** Starts the download of a picture. */
    void insertStruct(String url);

    void saveImage(String url, byte[] data);

    Bitmap getBitmap(int index);

    String getImagePath(int index);

    long getImageSize(int index);
}
