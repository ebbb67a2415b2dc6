package com.obdebex.robot.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听类. Listens to the accelerometer from construction on and reports a shake when the
 * acceleration changes past a threshold between two readings.
 */
public class ShakeListenerUtils implements SensorEventListener {
	
	public interface OnShakeListener {
		public void onShake();
	}
	
	/**
	 * Change of acceleration, in m/s², between two readings that counts as a shake.
	 */
	private static final float SHAKE_THRESHOLD = 15;
	
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float[] lastValues;
	
	public ShakeListenerUtils(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}
	
	public void setOnShakeListener(OnShakeListener l) {
		onShakeListener = l;
	}
	
	/**
	 * 开始监听, a device without an accelerometer is not listened to.
	 */
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	/**
	 * 停止监听
	 */
	public void stop() {
		sensorManager.unregisterListener(this);
		lastValues = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values.clone();
		if (lastValues != null) {
			float dx = values[0] - lastValues[0];
			float dy = values[1] - lastValues[1];
			float dz = values[2] - lastValues[2];
			if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD && onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
		lastValues = values;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
