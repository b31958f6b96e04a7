package ci.function.Core;

import android.content.Context;
import android.location.LocationManager;

/**
 * State of the device services the screens depend on.
 */
public class CISysResourceManager
{
	private final Context	m_context;

	public CISysResourceManager(Context context)
	{
		m_context = context;
	}

	/** True when location is switched on with the GPS or the network provider enabled. */
	public boolean isLocationServiceAvailable()
	{
		LocationManager lm = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
		if (null == lm || !lm.isLocationEnabled())
		{
			return false;
		}
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
