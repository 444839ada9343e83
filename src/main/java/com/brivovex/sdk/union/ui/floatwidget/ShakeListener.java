/*
 * Turns accelerometer readings into shake events. Each reading's magnitude is compared with a
 * multiple of gravity, and a time gate lets at most one onShake through per interval. The caller
 * registers the instance with a SensorManager and sets the listener; strong readings before a
 * listener is set still advance the gate but notify nobody.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇：注册到加速度传感器，手机被摇动时回调 OnShakeListener.onShake。
 */
public class ShakeListener implements SensorEventListener {

    /** 合加速度达到重力的这个倍数才算摇动，平常拿着、走动都不到 */
    private static final float SHAKE_G_FORCE = 2.5f;
    /** 一次摇晃会产生一串超过阈值的数据，间隔内只回调一次 */
    private static final long SHAKE_INTERVAL_MS = 1000;

    private OnShakeListener onShakeListener;
    /**
     * Starts one interval in the past, so the first shake after creation is reported.
     */
    private long lastShakeTime = -SHAKE_INTERVAL_MS;

    /**
     * @param context 不需要：判断只依赖传感器数据，由调用方注册到 SensorManager
     */
    public static ShakeListener newInstance(Context context) {
        return new ShakeListener();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // At rest the magnitude is about one g, giving a ratio near 1; reaching the threshold
        // needs roughly 24.5 m/s².
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (gForce < SHAKE_G_FORCE) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastShakeTime < SHAKE_INTERVAL_MS) {
            return;
        }
        lastShakeTime = now;
        if (onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
