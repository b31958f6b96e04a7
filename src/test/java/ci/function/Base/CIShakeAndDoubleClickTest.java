package ci.function.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensorManager;


/** The shake sensor (the accelerometer of the Robolectric sensor manager) and the double-click guard. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class CIShakeAndDoubleClickTest {

    private final StringBuilder m_events = new StringBuilder();

    private Sensor m_sensor;

    private SensorEvent event(float x, float y, float z) {
        return SensorEventBuilder.newBuilder(m_sensor, new float[]{x, y, z}).build();
    }

    @Test
    public void quickMoveIsAShakeThatEndsAfterQuiet_slowMoveIsNot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        m_sensor = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(m_sensor);

        ShakeSensorManagerHelper helper = new ShakeSensorManagerHelper(context);
        helper.setOnShakeListener(new ShakeSensorManagerHelper.OnShakeListener() {
            @Override
            public void onShakeStart() {
                m_events.append("start ");
            }

            @Override
            public void onShakeFinish() {
                m_events.append("finish ");
            }
        });
        helper.register();
        assertTrue(shadow.hasListener(helper));

        // The helper measures speed over wall-clock time, so real pauses separate the readings.
        shadow.sendSensorEventToListeners(event(0, 0, 0));
        Thread.sleep(100);
        shadow.sendSensorEventToListeners(event(2, 2, 2));      // slow tilt: no shake
        assertEquals("", m_events.toString());

        Thread.sleep(100);
        shadow.sendSensorEventToListeners(event(1000, 2, 2));   // sharp jolt
        assertEquals("start ", m_events.toString());
        ShadowLooper.idleMainLooper(450, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("start finish ", m_events.toString());

        helper.unregister();
        assertFalse(shadow.hasListener(helper));
    }

    @Test
    public void secondClickWithinHalfASecondIsFiltered() throws Exception {
        Thread.sleep(600);
        assertFalse(DoubleClickUtil.isDoubleClick());
        assertTrue(DoubleClickUtil.isDoubleClick());
        Thread.sleep(600);
        assertFalse(DoubleClickUtil.isDoubleClick());
    }
}
