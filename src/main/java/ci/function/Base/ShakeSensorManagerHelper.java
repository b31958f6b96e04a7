/*
 * Turns accelerometer readings into shake start and finish callbacks. register attaches to the
 * default accelerometer at game rate; a reading at least 70 ms after the last accepted one is
 * compared with the previous reading, and a large enough change calls onShakeStart. A delayed task
 * then calls onShakeFinish 400 ms after the latest strong reading, pushed back by each new one. A
 * listener must be set before readings arrive, as both callbacks call it directly.
 */
package ci.function.Base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class ShakeSensorManagerHelper implements SensorEventListener
{

	private Context m_Context;
	private SensorManager m_SensorManager;
	private Sensor m_Sensor;
	private static final int SPEED_SHRESHOLD = 10000;
	private static final int UPTATE_INTERVAL_TIME = 70;
	private static final int MAX_INTERVAL_TIME = 400;

	private long m_LastUpdateTime;
	private float m_LastX;
	private float m_LastY;
	private float m_LastZ;
	private OnShakeListener m_OnShakeListener;

	private Handler m_Handler;

	public void setOnShakeListener(OnShakeListener onShakeListener)	{
        this.m_OnShakeListener = onShakeListener;
    }

	public ShakeSensorManagerHelper(Context context) {
        this.m_Context = context;
        m_SensorManager = (SensorManager) m_Context.getSystemService(Context.SENSOR_SERVICE);
		if ( m_SensorManager != null ) {
			m_Sensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
        // Handler() binds to the constructing thread's Looper, so the helper must be built on a
        // thread that has one, and the finish callback runs there.
        m_Handler = new Handler();
    }
	
	public void register()
	{
		// Without an accelerometer, register does nothing and no callbacks ever fire.
		if ( m_Sensor != null ) {
			m_SensorManager.registerListener(this, m_Sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregister()
	{
		m_SensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		long currentUpdateTime = System.currentTimeMillis();
		// On the first reading the interval counts from time 0, so comparing against the zeroed
		// last values still gives a speed far below the threshold.
		long timeInterval = currentUpdateTime - m_LastUpdateTime;
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		m_LastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float deltaX = x - m_LastX;
		float deltaY = y - m_LastY;
		float deltaZ = z - m_LastZ;

		m_LastX = x;
		m_LastY = y;
		m_LastZ = z;

		// Change-vector length per millisecond times 10000; at the 70 ms minimum gap the readings
		// must differ by a length of at least 70 to reach 10000.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if ( speed >= SPEED_SHRESHOLD ) {
			m_OnShakeListener.onShakeStart();
			// shake ends once no further shake is detected within MAX_INTERVAL_TIME
			m_Handler.removeCallbacks(m_Runnable);
			m_Handler.postDelayed(m_Runnable, MAX_INTERVAL_TIME);
		}
	}

	Runnable m_Runnable = new Runnable() {
		@Override
		public void run() {
			m_OnShakeListener.onShakeFinish();
		}
	};

	public interface OnShakeListener	{
        void onShakeStart();
        void onShakeFinish();
    }
}
