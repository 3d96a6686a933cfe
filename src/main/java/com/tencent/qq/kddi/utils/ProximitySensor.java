/*
 * Wraps the platform proximity sensor: startListening looks up the default proximity sensor and
 * registers the ProximitySensorListener built with this instance, and stopListening unregisters
 * it. changeListener holds the caller's ProximityChangeListener, whose callback takes a maxRange
 * value.
 */
package com.tencent.qq.kddi.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import unnamed.ProximitySensorListener;

public class ProximitySensor{
    public SensorManager sensorManager = null;
    public Sensor sensor = null;
    /**
     * The sensor's maximum range, capped at 10 in startListening; it stays 0 when the device has
     * no proximity sensor.
     */
    public float maxRange = 0.0F;
    public boolean near = false;
    public SensorEventListener sensorListener = new ProximitySensorListener(this);
    public ProximityChangeListener changeListener = null;
    private Context context;

    public ProximitySensor(Context ctx, ProximityChangeListener pl){
        changeListener = pl;
        context = ctx;
    }

    private boolean isNear(){
        return near;
    }

    /**
     * 初始化并且注册监听器
     */
    public final void startListening(){
        near = false;
        sensorManager = (SensorManager)(context.getSystemService(Context.SENSOR_SERVICE));
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Without a proximity sensor no listener is registered, and stopListening then does
        // nothing because sensor stays null.
        if(sensor != null){
            maxRange = sensor.getMaximumRange();
            if(maxRange > (float)10){
                maxRange = 10;
            }
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }
    
    /**
     * 取消注册 ，清除操作
     */
    public final void stopListening(){
        if(sensor != null){
            sensorManager.unregisterListener(sensorListener);
            // Clearing sensor turns a second stopListening call into a no-op.
            sensor = null;
        }
    }
    
    public interface ProximityChangeListener {
        public void onProximityChanged(float maxRange);
    }

}
