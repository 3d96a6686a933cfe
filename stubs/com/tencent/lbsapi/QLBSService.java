// Stand-in for the maker's location library (not served by any registry): reports the location set on the device.
package com.tencent.lbsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.taf.jce.JceOutputStream;

/**
 * The location of the device. This stand-in measures nothing: the location is the one set on it
 * (setDeviceLocation, e.g. by a test or a settings screen), in microdegrees. startLocation reports
 * to the notification on the main thread; getDeviceData is the last location found, packed for the
 * server as JCE fields (tag 0 latitude, tag 1 longitude, both int microdegrees), or null.
 */
public class QLBSService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_LOCATION = 1;

    private static boolean hasLocation = false;
    private static int latitudeE6;
    private static int longitudeE6;

    private final Context context;
    private final QLBSNotification notification;
    private final String authName;
    private final String authPassword;
    private final String appName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private byte[] deviceData;
    private boolean running = false;

    public QLBSService(Context context, QLBSNotification notification, String authName, String authPassword,
            String appName) {
        this.context = context;
        this.notification = notification;
        this.authName = authName;
        this.authPassword = authPassword;
        this.appName = appName;
    }

    /** Sets where the device is. */
    public static synchronized void setDeviceLocation(int latE6, int lonE6) {
        latitudeE6 = latE6;
        longitudeE6 = lonE6;
        hasLocation = true;
    }

    /** The device no longer knows where it is. */
    public static synchronized void clearDeviceLocation() {
        hasLocation = false;
    }

    /** Looks the location up; the result comes to the notification. */
    public void startLocation() {
        this.running = true;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!QLBSService.this.running) {
                    return;
                }
                QLBSService.this.running = false;
                int result;
                synchronized (QLBSService.class) {
                    if (hasLocation) {
                        JceOutputStream os = new JceOutputStream();
                        os.write(latitudeE6, 0);
                        os.write(longitudeE6, 1);
                        QLBSService.this.deviceData = os.toByteArray();
                        result = RESULT_OK;
                    } else {
                        result = RESULT_NO_LOCATION;
                    }
                }
                if (QLBSService.this.notification != null) {
                    QLBSService.this.notification.onLocationNotification(result);
                }
            }
        });
    }

    /** Drops a lookup that has not reported yet. */
    public void stopLocation() {
        this.running = false;
    }

    public byte[] getDeviceData() {
        return this.deviceData;
    }
}
