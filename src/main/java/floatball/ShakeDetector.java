/*
 * Detects a flip of the device with the gravity sensor: a z reading just under +9.8 (face up)
 * records its timestamp and disarms, and a later reading just under -9.8 (face down) rearms and,
 * if it came within two seconds and no popup is visible, opens the assist-hide dialog through the
 * session check and reports event 144. initSensor must run before startListening.
 */
package floatball;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.operate.Logger;
import cn.m4399.operate.provider.OperateSdk;
import event.ClickEventTracker;

public final class ShakeDetector implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * Static, so it stays true for every instance once any initSensor found a gravity sensor.
     */
    private static boolean available = false;
    private boolean listening;

    private boolean armed = true;
    private long lastTimestamp = 0L;

    public static boolean isAvailable() {
        return available;
    }

    public void initSensor(Activity activity) {
        Logger.logInfo("Init, get sensor %s", Sensor.TYPE_GRAVITY);
        sensorManager =
                (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (sensor == null) {
            sensorManager = null;
        } else {
            available = true;
        }
    }

    public void startListening() {
        // While a hide is pending in FabHideDialog, a start request stops listening instead.
        if (FabHideDialog.isHiddenPending()) {
            stopListening();
            return;
        }

        if (available && !listening) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            listening = true;
        }
    }

    public void stopListening() {
        if (sensorManager != null && listening) {
            sensorManager.unregisterListener(this, sensor);
            listening = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // just ignored
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_GRAVITY) {
            return;
        }
        // Gravity along z: face up, then face down within two seconds
        double value = event.values[2];
        // Narrow bands near ±9.8 m/s² accept only a device lying nearly flat; the face-down branch
        // needs armed false, so it fires at most once per face-up reading.
        if (value > 9.7 && value < 9.8) {
            lastTimestamp = event.timestamp;
            if (armed) {
                armed = false;
            }
        } else if (!armed && value < -9.77 && value > -9.8) {
            armed = true;

            // Sensor timestamps are nanoseconds: a flip 1.5e9 ns after the last face-up reading
            // gives 1.5 s, under the 2 s limit.
            boolean isFastShake = (event.timestamp - lastTimestamp) * 1.0e-9f < 2.0f;
            boolean shouldShowDialog = isFastShake && !OperateSdk.getInstance()
                    .getSessionCheck().isPopupVisible();
            if (shouldShowDialog) {
                OperateSdk.getInstance().getSessionCheck()
                        .showFor(FabController.FabTrigger.ASSIST_HIDE_DIALOG);

                ClickEventTracker.reportEventId(144);
            }
        }
    }
}
