/*
 * Constants of an interface, implicitly public static final and built once on first use. They
 * cover the external storage root, the client's folder under it, the subfolders for heads,
 * locations and chat backgrounds, and the SD database name prefix.
 */
package com.tencent.qq.kddi.app;

import android.os.Environment;

/**
 * Paths and names the main process shares. Everything the client stores on the SD card lives under
 * SDCARD_PATH.
 */
public interface AppConstants {

    /**
     * The external storage path is read once when the interface initialises, so every path below
     * keeps that value even if the storage location changes later.
     */
    String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** Root of the client's files on the SD card; ends with a separator. */
    String SDCARD_PATH = SDCARD_ROOT + "/Tencent/MobileQQKDDI/";

    /** Head images in high definition, one "<uin>.png" each. */
    String PATH_HEAD_HD = SDCARD_PATH + "head/_hd/";

    /** Head images chosen by their owners, one "<uin>.png" each. */
    String PATH_CUSTOM_HEAD = SDCARD_PATH + "head/_custom/";

    /** Map images of sent and received locations, "<latitude>_<longitude>.png". */
    String PATH_LOCATION_IMG = SDCARD_PATH + "location/";

    /** The chat background list the config service sends (ConfigHandler stores it). */
    String PATH_SYSTEM_BACKGROUND_CONFIG = SDCARD_PATH + "background/config.xml";

    /** Thumbnails of the chat backgrounds, "<md5>.png". */
    String PATH_SYSTEM_BACKGROUND_THUMBNAIL = SDCARD_PATH + "background/thumbnail/";

    /** Prefix of the name of an account's database on the SD card: SDCARD_DATABASE + uin. */
    String SDCARD_DATABASE = "sd";
}
