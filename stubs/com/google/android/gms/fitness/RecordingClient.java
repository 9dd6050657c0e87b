// Stand-in for Google Fit recording (not served here): subscribing listens to Sensor.TYPE_STEP_DETECTOR
// (once per SensorManager) and adds each step to today's count.
package com.google.android.gms.fitness;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.WeakHashMap;

public class RecordingClient {
    private static final Map<SensorManager, SensorEventListener> registered = new WeakHashMap<>();
    private final Context appContext;

    RecordingClient(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Here the DataType is ignored and the phone's step detector sensor is registered in-process,
     * whereas Google Fit's RecordingClient has Google Play services record the requested data type
     * in the background.
     */
    public Task<Void> subscribe(DataType type) {
        Exception failure = null;
        SensorManager manager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (sensor == null) {
            failure = new IllegalStateException("This device has no step detector sensor.");
        } else {
            synchronized (registered) {
                if (!registered.containsKey(manager)) {
                    SensorEventListener listener = new StepListener(appContext);
                    if (manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                        registered.put(manager, listener);
                    } else {
                        failure = new IllegalStateException("Could not listen to the step detector sensor.");
                    }
                }
            }
        }
        return failure == null ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(failure);
    }

    private static final class StepListener implements SensorEventListener {
        private final Context appContext;

        StepListener(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            int steps = (event.values != null && event.values.length > 0) ? (int) event.values[0] : 1;
            if (steps > 0) {
                StepStore.add(appContext, steps);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
