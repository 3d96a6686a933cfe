/*
 * Runs for each reading: the first value is taken as the distance and compared with maxRange
 * before the listener is told.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.tencent.qq.kddi.utils.ProximitySensor;

/**
 * Keeps ProximitySensor.near up to date (something closer than the sensor's range) and tells its
 * listener the distance read.
 */
public class ProximitySensorListener implements SensorEventListener {

    private final ProximitySensor sensor;

    public ProximitySensorListener(ProximitySensor sensor) {
        this.sensor = sensor;
    }

    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];
        // Anything below maxRange counts as near: e.g. with maxRange 5, a reading of 0 is near and
        // a reading of 5 is not.
        this.sensor.near = distance < this.sensor.maxRange;
        if (this.sensor.changeListener != null) {
            this.sensor.changeListener.onProximityChanged(distance);
        }
    }

    /**
     * Accuracy changes are not used.
     */
    public void onAccuracyChanged(Sensor s, int accuracy) {
    }
}
