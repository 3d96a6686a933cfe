/*
 * Maps cache keys to files on external storage and reads, writes, checks, sizes and deletes them,
 * reporting every failure as null, false or 0 instead of throwing. Key-based lookups resolve
 * through createFilePath, which turns a network URL into a cache directory plus the key's
 * hashCode, keeps a file URL as given and yields null for anything else. The stream savers copy in
 * 32 KB chunks, give up on slow transfers, delete the target on error, and show a low-storage
 * toast when the write runs out of space or less than 5 MB stays free afterwards. The album and
 * avatar savers build their own paths and replace any existing file.
 */
package com.tencent.sc.utils;

import com.tencent.sc.R;

import android.os.Environment;
import android.os.StatFs;
import android.webkit.URLUtil;

import com.tencent.sc.app.ScAppInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	
	private static final String LOG_TAG = "FileCache";
	
	public static final String FILE_BASE = "file:" + File.separator + File.separator;
	/**
	 * Static finals are computed once when the class loads, so every derived path keeps the
	 * storage root seen at that moment.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory()
	+ File.separator;
	public static final String FILE_CACHE_PATH = "Examplesoft/Qzone" + File.separator;
	
	public static final String FILE_CACHE_DIR = "FileCache" + File.separator;
	public static final String FILE_ALBUMS_CACHE_DIR = "AlbumsFileCache" + File.separator;
	public static final String FILE_ALBUMS_THUMBCACHE_DIR = "Thumbnail" + File.separator;
	/**
	 * Root used by the one-argument createFilePath, so the key-based read, check, delete and save
	 * methods all meet in this directory.
	 */
	public static final String FULL_CACHE_DIR = SDCARD_PATH + FILE_CACHE_PATH + FILE_CACHE_DIR;
	public static final String FULL_ALBUMS_CACHE_DIR = SDCARD_PATH + FILE_CACHE_PATH + FILE_ALBUMS_CACHE_DIR;
	
	public static final String IMAGE_EXT = ".png";
	public static final String FULL_ALBUMS_SAVE_DIR = SDCARD_PATH
	        + "Examplesoft/QzonePic" + File.separator;
	
	/**
	 * Returns an open stream the caller must close, or null when the file is absent, the key maps
	 * to a null path (the File constructor then throws inside the try) or opening fails.
	 */
	public static FileInputStream getFile(String key) {
		String path = createFilePath(key);
		FileInputStream s = null;
		try {
			File file = new File(path);
			if (file.exists())
				s = new FileInputStream(file);
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
		}
		return s;
	}
	
	public static void deleteFile(String key) {
		String path = createFilePath(key);
		try {
			File file = new File(path);
			if (file.exists())
				file.delete();
		} catch (Exception e) {
		}
	}
	
	public static boolean checkFileExists(String key) {
		String path = createFilePath(key);
		// Despite its name this holds whether the file exists; keys that are neither network nor
		// file URLs end as false through the caught exception.
		boolean isEmpty = false;
		try {
			File file1 = new File(path);
			isEmpty = file1.exists();
		} catch (Exception e) {
		}
		return isEmpty;
	}
	
	public static boolean checkFileExists(String key, String cacheDir) {
		String path = createFilePath(key, cacheDir);
		boolean isEmpty = false;
		try {
			File file = new File(path);
			isEmpty = file.exists();
		} catch (Exception e) {
		}
		return isEmpty;
	}
	
	public static String createFilePath(String key, String cacheDir) {
		// A network key becomes cacheDir plus the decimal hashCode, which may be negative, e.g.
		// cacheDir + "-1520441822"; two keys with equal hashCodes therefore share one file.
		return URLUtil.isNetworkUrl(key) ? cacheDir + key.hashCode()
		        : URLUtil.isFileUrl(key) ? key : null;
	}
	
	public static String createFilePath(String key) {
		String fullCachePath = FULL_CACHE_DIR;
		// Must produce the same names as the two-argument form so files saved by one can be found
		// by the other when cacheDir equals FULL_CACHE_DIR.
		return URLUtil.isNetworkUrl(key) ? fullCachePath + key.hashCode() : URLUtil.isFileUrl(key) ? key : null;
	}
	
	/**
	 * 32768 bytes read per chunk by the stream savers.
	 */
	public static final int BUFF_SIZE = 1024 * 32;
	
	public static boolean saveCacheFile(String key, InputStream is, int total) {
		// total is the expected byte count and only feeds the progress check, where it is a
		// divisor, so zero is refused before any file is touched.
		if (total == 0) {
			return false;
		}
		String path = createFilePath(key);
		byte[] buffer = new byte[BUFF_SIZE];
		FileOutputStream fos = null;
		File file = null;
		boolean hasError = false;
		try {
			file = new File(path);
			// create file if the file not exist
			if (!file.exists()) {
				// Creates missing parent directories before the file; if mkdirs fails,
				// FileOutputStream below decides whether the write can proceed.
				if (!file.getParentFile().exists()) {
					if (file.getParentFile().mkdirs()) {
						file.createNewFile();
					}
				} else {
					file.createNewFile();
				}
			}
			// buffer stream
			fos = new FileOutputStream(file);
			long curTime1 = System.currentTimeMillis();
			long curTime2;
			long curLen = 0;
			int length = is.read(buffer);
			int count = 0;
			curLen += length;
			// curLen counts bytes read so far, including the first chunk taken before the loop.
			while (length != -1) {
				fos.write(buffer, 0, length);
				// set length value
				length = is.read(buffer);
				curLen += length;
				// Elapsed whole seconds plus one, so the first second already counts as 1.
				curTime2 = (System.currentTimeMillis() - curTime1) / 1000 + 1;
				// Percentage of total received, e.g. 600000 of 1000000 bytes gives 60.
				long rate = curLen * 100 / total;
				// give up when the transfer is too slow
				if (count > 3 && curTime2 > 20 && rate < curTime2 * 2) {
					hasError = true;
					break;
				}
				count++;
			}
			fos.flush();
		} catch (Exception e) {
			hasError = true;
			// Only this exact exception text triggers the storage toast; other failures return
			// false silently.
			if (e.toString().equals("java.io.IOException: No space left on device")) {
				ScAppInterface.showToast(ScAppInterface
						.getAppContext().getString(R.string.tips_no_sdcard_storage));
			}
			// The finally block still runs before this return, so the partial file is removed.
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// remove file if something wrong
			if (hasError || (file != null && file.length() <= 0)) {
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}
		if (hasError) {
			return false;
		}
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) { // 有可用的SDCard
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			// Free space in whole megabytes: 1000 blocks of 4096 bytes give 4096000 bytes, 4000
			// KB, then 3 MB, which triggers the toast while still returning true.
			long availCount = blockCount * blockSize / 1024 / 1024;
			if (availCount < 5) {
				ScAppInterface.showToast(ScAppInterface
						.getAppContext().getString(R.string.tips_no_sdcard_storage));
			}
		}
		return true;
	}

	/**
	 * Same copy and cleanup as the other stream saver but under cacheDir; it has no zero check, so
	 * total 0 throws ArithmeticException once a chunk is read, which is caught and returns false.
	 */
	public static boolean saveCacheFile(String key, String cacheDir , InputStream is, int total){
		String path = createFilePath(key, cacheDir);
		byte[] buffer = new byte[BUFF_SIZE];
		FileOutputStream fos = null;
		File file = null;
		boolean hasError = false;
		try {
			file = new File(path);
			// create file if the file not exist
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					if (file.getParentFile().mkdirs()) {
						file.createNewFile();
					}
				} else {
					file.createNewFile();
				}
			}
			// buffer stream
			fos = new FileOutputStream(file);
			long curTime1 = System.currentTimeMillis();
			long curTime2;
			long curLen = 0;
			int length = is.read(buffer);
			int count = 0;
			curLen += length;
			while (length != -1) {
				fos.write(buffer, 0, length);
				// set length value
				length = is.read(buffer);
				curLen += length;
				curTime2 = (System.currentTimeMillis() - curTime1) / 1000 + 1;
				long rate = curLen * 100 / total;
				// give up when the transfer is too slow
				if (count > 3 && curTime2 > 20 && rate < curTime2 * 2) {
					hasError = true;
					break;
				}
				count++;
			}
			fos.flush();
		} catch (Exception e) {
			hasError = true;
			if (e.toString().equals("java.io.IOException: No space left on device")) {
				ScAppInterface.showToast(ScAppInterface
						.getAppContext().getString(R.string.tips_no_sdcard_storage));
			}
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// remove file if something wrong
			if (hasError || (file != null && file.length() <= 0)) {
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}
		if (hasError) {
			return false;
		}
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) { // 有可用的SDCard
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			long availCount = blockCount * blockSize / 1024 / 1024;
			if (availCount < 5) {
				ScAppInterface.showToast(ScAppInterface
						.getAppContext().getString(R.string.tips_no_sdcard_storage));
			}
		}
		return true;
	}

	/**
	 * Writes the whole array in one call; FileOutputStream truncates any previous content, and
	 * only a thrown exception deletes the file.
	 */
	public static boolean saveCacheFile(String key, byte[] data) {
		String path = createFilePath(key);
		FileOutputStream fos = null;
		boolean hasError = false;
		File file = null;
		try {
			file = new File(path);
			// create file if the file not exist
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					if (file.getParentFile().mkdirs()) {
						file.createNewFile();
					}
				} else {
					file.createNewFile();
				}
			}

			// buffer stream
			fos = new FileOutputStream(file);
			fos.write(data);
			// write buffer
			fos.flush();
		} catch (Exception e) {
			hasError = true;
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
			// remove file if something wrong
			if (hasError) {
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}
		return true;
	}

	// 读取相册图片文件byte流
	public static FileInputStream getAlbumsImgFile(String path, boolean isThumbnail, boolean isFullPath) {
		// Without isFullPath the name must match saveAlbumsImgFile's: album cache dir, plus the
		// Thumbnail subfolder for thumbnails, plus path.hashCode().
		String fullPath = "";
		if (isFullPath) {
			fullPath = path;
		} else {
			if (isThumbnail) {
				fullPath = FULL_ALBUMS_CACHE_DIR + FILE_ALBUMS_THUMBCACHE_DIR + path.hashCode();
			} else {
				fullPath = FULL_ALBUMS_CACHE_DIR + path.hashCode();
			}
		}
		FileInputStream s = null;
		try {
			File file = new File(fullPath);
			if (file.exists()) {
				s = new FileInputStream(file);
			}
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
		// Null when the file is missing; otherwise an open stream the caller closes.
		return s;
	}
	
	// 保存相册图片文件到SD卡
	public static boolean saveAlbumsImgFile(String path, byte[] data, boolean isThumb) {
		String fullPath = "";
		if (isThumb) {
			fullPath = FULL_ALBUMS_CACHE_DIR + FILE_ALBUMS_THUMBCACHE_DIR + path.hashCode();
		} else {
			fullPath = FULL_ALBUMS_CACHE_DIR + path.hashCode();
		}
		FileOutputStream fos = null;
		boolean hasError = false;
		try {
			File file = new File(fullPath);
			// The old file is deleted first so the following block always recreates and rewrites
			// it.
			if (file.exists()) {
				file.delete();
			}
			// create file if the file not exist
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					if (file.getParentFile().mkdirs()) {
						file.createNewFile();
					}
				} else {
					file.createNewFile();
				}
				// buffer stream
				fos = new FileOutputStream(file);
				fos.write(data);
				// write buffer
				fos.flush();
			}
		} catch (Exception e) {
			hasError = true;
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
			// remove file if something wrong
			if (hasError) {
				// A new File is built from fullPath because the one in the try block is out of
				// scope here.
				File file = new File(fullPath);
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}
		return true;
	}
	
	// 保存头像图片到SD卡
	public static boolean saveUserPhotoFile(String path, byte[] data, boolean isFullPath) {
		String fullPath = "";
		if (isFullPath) {
			fullPath = path;
		} else {
			// A relative path lands under the storage root with .png appended, e.g. "head/10001"
			// becomes SDCARD_PATH + "head/10001.png".
			fullPath = SDCARD_PATH + path + IMAGE_EXT;
		}
		FileOutputStream fos = null;
		boolean hasError = false;
		try {
			File file = new File(fullPath);
			if (file.exists()) {
				file.delete();
			}
			// create file if the file not exist
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					if (file.getParentFile().mkdirs()) {
						file.createNewFile();
					}
				} else {
					file.createNewFile();
				}
				// buffer stream
				fos = new FileOutputStream(file);
				fos.write(data);
				// write buffer
				fos.flush();
			}
		} catch (Exception e) {
			hasError = true;
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
			// remove file if something wrong
			if (hasError) {
				File file = new File(fullPath);
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}
		return true;
	}
	
	// 读取本地缓存文件大小
	public static long getFileSizes(String key, boolean isFullPath) {
		String path;
		long size = 0;
		try {
			if (isFullPath) {
				path = key;
			} else {
				// A key that maps to null makes the File constructor throw, which the catch turns
				// into size 0.
				path = createFilePath(key);
			}
			File file = new File(path);
			if (file.exists()) {
				// This stream is closed once the size is read.
				FileInputStream fs = new FileInputStream(file);
				try {
					// Size is taken from available() on a freshly opened stream, which for a local
					// file is the bytes left to read.
					size = fs.available();
				} finally {
					fs.close();
				}
			} else {
				size = 0;
			}
		} catch (Exception e) {
		}
		return size;
	}
	
	// 根据type清除临时文件
	public static void clearPhotoTemp(int type) {
		try {
			// Directory choice per type comes from ImageUtil.getDir.
			File cacheDir = ImageUtil.getDir(type);
			if (cacheDir.exists()) {
				// listFiles returns null if the path is not a directory; the resulting exception
				// is caught and printed.
				File[] files = new File(cacheDir.getPath()).listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].exists()) {
						files[i].delete();
					}
				}
				// Only files directly inside are removed first; the directory delete succeeds only
				// once it is empty.
				cacheDir.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
