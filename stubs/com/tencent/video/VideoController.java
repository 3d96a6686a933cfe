// Stand-in for the video engine (a device and renderer; not served by any registry): what the app asks of it.
package com.tencent.video;

import android.hardware.Camera;

/**
 * The video engine. This stand-in renders nothing; it answers whether the device can make video
 * calls and makes and reads the call signals the app sends through the message server.
 *
 * bDeviceSupport: 0 the device can make video calls, 1 it cannot (video messages are dropped), 2
 * this build cannot (the caller is told so). Without a setting it is 0 when the device has a
 * camera, else 1.
 *
 * A signal is four bytes: version 1, 0, the type (SIGNAL_*), 0.
 */
public class VideoController {

    public static final int SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;

    public static final byte SIGNAL_INVITE = 1;
    public static final byte SIGNAL_HANGUP = 3;

    private static int deviceSupport = -1;

    public static int bDeviceSupport() {
        if (deviceSupport >= 0) {
            return deviceSupport;
        }
        return Camera.getNumberOfCameras() > 0 ? SUPPORTED : DEVICE_NOT_SUPPORTED;
    }

    /** Sets what bDeviceSupport answers (-1: ask the device again). */
    public static void setDeviceSupport(int support) {
        deviceSupport = support;
    }

    public static byte[] makeSignal(byte type) {
        return new byte[] {1, 0, type, 0};
    }

    /** The type of a signal, or -1 for a buffer that is none. */
    public static int getSignalType(byte[] signal) {
        return signal != null && signal.length > 2 ? signal[2] : -1;
    }
}
