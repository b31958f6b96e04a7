package ci.function.Core;

import android.content.Context;
import android.provider.Settings;

/**
 * Identity of the device the app runs on, as sent to the web services.
 */
public class CIDeviceInfo
{
	private final Context	m_context;

	public CIDeviceInfo(Context context)
	{
		m_context = context;
	}

	/** The device's ANDROID_ID; "" when the system gives none. */
	public String getAndroidId()
	{
		String strId = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return null == strId ? "" : strId;
	}
}
