/*
 * Holds the screenshot folder, a subfolder of AppConstants.SDCARD_PATH.
 */
package com.tencent.qq.kddi.app;

/**
 * Where screen shots are saved (the registration screen keeps one of the new account).
 */
public class ScreenShot {

    public static final String SAVED_PATH = AppConstants.SDCARD_PATH + "screenshot/";
}
