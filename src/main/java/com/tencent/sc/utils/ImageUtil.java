package com.tencent.sc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.sc.config.ScAppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures the account is about to post: compressImage makes a JPEG of at most MAX_SIDE pixels on
 * the longer side in the folder of its kind (getDir), for the upload.
 */
public class ImageUtil {

	/** Kind: a picture to post with a mood. */
	public static final int TYPE_MOOD_PHOTO = 2;

	public static final int MAX_SIDE = 800;

	private static final int QUALITY = 85;

	/** The folder of the temporary pictures of a kind. */
	public static File getDir(int type) {
		return new File(ScAppConstants.APP_DIR + "photo" + type);
	}

	/** The compressed copy of the picture file at path; null when it cannot be read or written. */
	public static String compressImage(Context context, String path, int type) {
		if (path == null) {
			return null;
		}
		try {
			return compress(new FileInputStream(path), new FileInputStream(path), type);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The compressed copy of the picture at uri (a file or a content address), or null. */
	public static String compressImage(Context context, Uri uri, int type) {
		if (uri == null) {
			return null;
		}
		try {
			return compress(context.getContentResolver().openInputStream(uri),
					context.getContentResolver().openInputStream(uri), type);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Reads the size from the first stream and the picture from the second; closes both. */
	private static String compress(InputStream boundsIn, InputStream in, int type) throws IOException {
		Bitmap bitmap;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(boundsIn, null, bounds);
			int longer = Math.max(bounds.outWidth, bounds.outHeight);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (longer / options.inSampleSize > MAX_SIDE * 2) {
				options.inSampleSize *= 2;
			}
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} finally {
			boundsIn.close();
			in.close();
		}
		if (bitmap == null) {
			return null;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer > MAX_SIDE) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / longer,
					bitmap.getHeight() * MAX_SIDE / longer, true);
		}
		File dir = getDir(type);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} finally {
			out.close();
		}
		return file.getPath();
	}
}
