package ci.ui.object;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ci.function.Core.EncryptValueManager;

/**
 * Facts about the app and the device it runs on (network, Play services, files folder) and the
 * app's one-time flags, which it keeps encrypted in its own preferences.
 */
public class AppInfo
{
	private static final String	SHAREPREF_APPINFO					= "SHAREPREF_APPINFO";
	private static final String	KEY_IS_OPEN_TEACHING				= "APPINFO_IS_OPEN_TEACHING";
	private static final String	KEY_IS_SHOW_LOCATION_SERVICE		= "APPINFO_IS_SHOW_LOCATION_SERVICE";
	private static final String	KEY_IS_I_FOUND_U					= "APPINFO_IS_I_FOUND_U";
	private static final String	KEY_BOARDING_PASS_POPUP_NO_REMIND	= "APPINFO_BOARDING_PASS_POPUP_NO_REMIND";

	private static AppInfo		s_instance							= null;

	private Context				m_context							= null;

	public AppInfo()
	{
	}

	public static AppInfo getInstance(Context context)
	{
		if (null == s_instance)
		{
			s_instance = new AppInfo();
		}
		if (null != context)
		{
			s_instance.m_context = context.getApplicationContext();
		}
		return s_instance;
	}

	/**
	 * The app's own preferences. Not CommonDataManager's SHAREPREF_COMMON: that manager rewrites
	 * its whole file from its own table on every save.
	 */
	public SharedPreferences getCommonSharedPreferences()
	{
		return m_context.getSharedPreferences(SHAREPREF_APPINFO, Context.MODE_PRIVATE);
	}

	private boolean getFlag(String strKey)
	{
		return "Y".equals(EncryptValueManager.getString(getCommonSharedPreferences(), strKey, "N"));
	}

	private void setFlag(String strKey, boolean bValue)
	{
		EncryptValueManager.setValue(getCommonSharedPreferences(), strKey, bValue ? "Y" : "N");
	}

	/** Whether the home-page guide was already shown. */
	public boolean GetIsOpenTeaching()
	{
		return getFlag(KEY_IS_OPEN_TEACHING);
	}

	public void SetIsOpenTeaching(boolean bValue)
	{
		setFlag(KEY_IS_OPEN_TEACHING, bValue);
	}

	/** Whether the hint to turn on location services was already shown. */
	public boolean GetIsShowLocationService()
	{
		return getFlag(KEY_IS_SHOW_LOCATION_SERVICE);
	}

	public void SetIsShowLocationService(boolean bValue)
	{
		setFlag(KEY_IS_SHOW_LOCATION_SERVICE, bValue);
	}

	/** Whether the user agreed to upload the device location for share-location. */
	public boolean GetIsIFoundU()
	{
		return getFlag(KEY_IS_I_FOUND_U);
	}

	public void SetIsIFoundU(boolean bValue)
	{
		setFlag(KEY_IS_I_FOUND_U, bValue);
	}

	public void SetBoardingPassPopupNoRemind(boolean bValue)
	{
		setFlag(KEY_BOARDING_PASS_POPUP_NO_REMIND, bValue);
	}

	public boolean GetBoardingPassPopupNoRemind()
	{
		return getFlag(KEY_BOARDING_PASS_POPUP_NO_REMIND);
	}

	/** True when the device has a connected network. */
	public boolean bIsNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == cm)
		{
			return false;
		}
		NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
		if (null != caps && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
		{
			return true;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return null != info && info.isConnected();
	}

	public boolean isGooglePlayServicesAvailable()
	{
		return ConnectionResult.SUCCESS == GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(m_context);
	}

	/** The app's private files folder, ending with a separator. */
	public String getFilePath()
	{
		return m_context.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * The day tag of an arrival later than its departure date, e.g. "+1" for the next day; "" on
	 * the same day or when a date ("yyyy-MM-dd", time part ignored) cannot be read.
	 */
	public String getShowTomorrowDay(String strDepartureDate, String strArrivalDate)
	{
		if (null == strDepartureDate || null == strArrivalDate
				|| strDepartureDate.length() < 10 || strArrivalDate.length() < 10)
		{
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
			Date dept = format.parse(strDepartureDate.substring(0, 10));
			Date arri = format.parse(strArrivalDate.substring(0, 10));
			long lDays = TimeUnit.MILLISECONDS.toDays(arri.getTime() - dept.getTime());
			if (lDays > 0)
			{
				return "+" + lDays;
			}
			if (lDays < 0)
			{
				return String.valueOf(lDays);
			}
			return "";
		}
		catch (ParseException e)
		{
			return "";
		}
	}
}
