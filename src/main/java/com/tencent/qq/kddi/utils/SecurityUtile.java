/*
 * Derives a 16-byte key from the device's ANDROID_ID and the package name and keeps it in a static
 * field.
 */
package com.tencent.qq.kddi.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Holds the device key that locally stored secrets are encrypted with.
 */
public class SecurityUtile {

    /** 16 bytes: the MD5 of the device id and the package name. */
    public static byte[] key;

    /**
     * Derives the key from this device (Settings.Secure.ANDROID_ID) and the application, so data
     * encrypted with it cannot be read on another device.
     */
    public static synchronized void setKey(Context context) {
        String deviceId = null;
        try {
            // A failed lookup is treated like a missing id instead of stopping the key setup.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceId = null;
        }
        // The "|" separator keeps the id and the package name apart. With no id, the seed holds
        // only the separator and the package name, so the key then depends on the application
        // alone.
        String seed = (deviceId == null ? "" : deviceId) + "|" + context.getPackageName();
        try {
            // An MD5 digest is always 16 bytes. The same device and package always give the same
            // key, so calling setKey again leaves the key unchanged.
            key = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are both required on every Java platform, so these exceptions are not
            // expected; they are rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
