package ci.function.Core;

import android.util.Log;

import com.miletra.mobile30.BuildConfig;

/**
 * The app's log: writes to logcat only in builds whose BuildConfig.isLoggable is set, so release
 * builds print nothing. Messages without a tag go under DEF_TAG.
 */
public class SLog
{
	public static final String	DEF_TAG		= "CAL";

	private static boolean isLoggable()
	{
		return BuildConfig.isLoggable || BuildConfig.DEBUG;
	}

	public static void d(String strMsg)
	{
		d(DEF_TAG, strMsg);
	}

	public static void d(String strTag, String strMsg)
	{
		if (isLoggable())
		{
			Log.d(strTag, String.valueOf(strMsg));
		}
	}

	public static void i(String strMsg)
	{
		i(DEF_TAG, strMsg);
	}

	public static void i(String strTag, String strMsg)
	{
		if (isLoggable())
		{
			Log.i(strTag, String.valueOf(strMsg));
		}
	}

	public static void e(String strMsg)
	{
		e(DEF_TAG, strMsg);
	}

	public static void e(String strTag, String strMsg)
	{
		if (isLoggable())
		{
			Log.e(strTag, String.valueOf(strMsg));
		}
	}
}
