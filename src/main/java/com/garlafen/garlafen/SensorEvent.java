/*
 * Sensor listener that keeps the context it is given; both callbacks have empty bodies.
 */
package com.garlafen.garlafen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;

public class SensorEvent implements SensorEventListener {

    Context mContext;

    public SensorEvent(Context context) {
        mContext = context;
    }

    /**
     * The class shares the platform event type's simple name, so the parameter uses the full
     * package name.
     */
    @Override
    public void onSensorChanged(android.hardware.SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
