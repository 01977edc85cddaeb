/*
 * Treats any accelerometer reading above 17 m/s² on a single axis as a shake and, when the SDK
 * reports a logged-in user, asks PointManager to resume.
 */
package com.EldaLio.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.EldaLio.module.point.PointManager;
import com.EldaLio.sdk.GameSdk;

/**
 * 摇一摇：加速度超过阈值时，已登录的用户重新显示悬浮入口。由 Lgame.onCreate 注册。
 */
public class ShakeSensorEventListener implements SensorEventListener {

    /**
     * 任一方向的加速度（m/s²）超过它算作摇动，静止时重力约 9.8
     */
    private static final float SHAKE_THRESHOLD = 17f;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A null sensor is not filtered out and is handled as accelerometer data.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] values = event.values;
        // A phone resting flat gives about 9.8 on one axis, so no call; each event over 17 calls
        // resume again.
        if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
                || Math.abs(values[2]) > SHAKE_THRESHOLD) {
            if (GameSdk.getInstance().isLoggedIn()) {
                PointManager.getInstance().resume();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
