/*
 * Holds the build's ids and switches as statics. The app ids are compile-time int constants, which
 * Java copies into the classes that use them, while the two debug flags are plain mutable fields
 * that any class can change at run time. The licence code is private and read only through getLC.
 */
package com.tencent.common.config;

/**
 * Build settings shared by the main and the sc process: the app ids the service knows this client
 * by, the debug switches and the licence code sent with config requests.
 */
public class AppSetting {

    /** App id of the main process. */
    public static final int APP_ID = 537009914;

    /** App id of the main process on devices that support video calls (QQAppInterface.getAppId). */
    public static final int APP_ID2 = 537009915;

    /** App id of the sc process. */
    public static final int SC_APP_ID = 537009916;

    /** Logs go to a file as well (QQAppInterface.onCreate). */
    public static boolean isDebugVersion = false;

    /** Offers the test transfer-file server switch (ContactActivity). */
    public static boolean isDebugTransFileServer = false;

    /** Licence code: 16 characters (ConfigParser copies exactly 16 bytes of it). */
    private static final String LC = "A000000000000000";

    public static String getLC() {
        return LC;
    }
}
