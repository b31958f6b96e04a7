package ci.function.Core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.work.Configuration;

import com.miletra.mobile30.CIFCMManager;
import com.miletra.mobile30.R;
import com.salesforce.marketingcloud.MarketingCloudSdk;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import ci.function.Base.CommonDataManager;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ws.Models.cores.CIDbManager;
import ci.ws.Models.entities.CISimpleSignUpCountryEntity;
import ci.ws.cores.CIGetEShoppingWSManager;
import ci.ws.cores.object.GsonTool;

import ci.function.Main.CIMainActivity;
import ci.ui.object.CILoginInfo;

/**
 * The app's Application: holds the process-wide objects the screens and web services read through
 * its static getters (context, login, language, device and system state) and the running home
 * screen.
 */
public class CIApplication extends Application implements Configuration.Provider
{
	@SuppressLint("StaticFieldLeak")
	private static Context				s_context				= null;
	private static CILoginInfo			s_loginInfo				= null;
	private static CILanguageInfo		s_languageInfo			= null;
	private static CIDeviceInfo			s_deviceInfo			= null;
	private static CISysResourceManager	s_sysResourceManager	= null;
	private static CIBaggageInfo		s_baggageInfo			= null;
	/** The e-shopping app id fetched by setEShoppingManager; "" until known. */
	private static String				s_strEShoppingAppId		= "";

	/** The home screen while it exists, else null; it sets and clears this itself. */
	public CIMainActivity				CIMainActivity			= null;

	@Override
	public void onCreate()
	{
		super.onCreate();
		s_context = getApplicationContext();
		s_loginInfo = new CILoginInfo(this);
		s_languageInfo = new CILanguageInfo(this);
		s_deviceInfo = new CIDeviceInfo(this);
		s_sysResourceManager = new CISysResourceManager(this);
		s_baggageInfo = new CIBaggageInfo(this);
		CommonDataManager.Init(this, getSharedPreferences(CommonDataManager.SHAREPREF_COMMON, Context.MODE_PRIVATE));
	}

	/**
	 * WorkManager sets itself up from this on first use (the build merges no library's start-up
	 * provider); its work runs in the app's own process, named after the package.
	 */
	@Override
	public Configuration getWorkManagerConfiguration()
	{
		return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
	}

	public static CIBaggageInfo getBaggageInfo()
	{
		return s_baggageInfo;
	}

	/** Fetches the e-shopping app id in the background and keeps it for openSkyBoutique. */
	public static void setEShoppingManager()
	{
		setEShoppingManager(null);
	}

	private static void setEShoppingManager(final Context contextToOpen)
	{
		if (null == s_context)
		{
			return;
		}
		new CIGetEShoppingWSManager(new CIGetEShoppingWSManager.Callback()
		{
			@Override
			public void onDataBinded(String appid)
			{
				s_strEShoppingAppId = null == appid ? "" : appid;
				if (null != contextToOpen)
				{
					startSkyBoutique(contextToOpen);
				}
			}
		}, s_context).executeTask();
	}

	/**
	 * Opens the Sky Boutique e-shop in the in-app web view, with the e-shopping app id; the id is
	 * fetched first when it is not known yet.
	 */
	public static void openSkyBoutique(Context context)
	{
		if (TextUtils.isEmpty(s_strEShoppingAppId))
		{
			setEShoppingManager(context);
			return;
		}
		startSkyBoutique(context);
	}

	private static void startSkyBoutique(Context context)
	{
		Uri.Builder builder = Uri.parse(context.getString(R.string.neweshopping_url)).buildUpon();
		if (!TextUtils.isEmpty(s_strEShoppingAppId))
		{
			builder.appendQueryParameter("appid", s_strEShoppingAppId);
		}
		Intent intent = new Intent(context, CIWithoutInternetActivity.class);
		intent.putExtra("Webview_Title", context.getString(R.string.base_menu_sky_boutique));
		intent.putExtra("Webview_URL", builder.build().toString());
		intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static HashMap<String, CISimpleSignUpCountryEntity> s_mapSimpleCountry = null;

	/** The sign-up form's countries (res/raw/simple_sign_up_countries.json), by country code. */
	public static synchronized HashMap<String, CISimpleSignUpCountryEntity> getSimpleContryMap()
	{
		if (null == s_mapSimpleCountry)
		{
			s_mapSimpleCountry = new LinkedHashMap<>();
			try (Reader reader = new InputStreamReader(
					s_context.getResources().openRawResource(R.raw.simple_sign_up_countries), StandardCharsets.UTF_8))
			{
				CISimpleSignUpCountryEntity[] countries = GsonTool.getGson()
						.fromJson(reader, CISimpleSignUpCountryEntity[].class);
				for (CISimpleSignUpCountryEntity country : countries)
				{
					s_mapSimpleCountry.put(country.country_cd, country);
				}
			}
			catch (IOException e)
			{
				SLog.e("CIApplication", "sign-up countries: " + e);
			}
		}
		return s_mapSimpleCountry;
	}

	public static Context getContext()
	{
		return s_context;
	}

	public static CILoginInfo getLoginInfo()
	{
		return s_loginInfo;
	}

	public static CILanguageInfo getLanguageInfo()
	{
		return s_languageInfo;
	}

	public static CIDeviceInfo getDeviceInfo()
	{
		return s_deviceInfo;
	}

	public static CISysResourceManager getSysResourceManager()
	{
		return s_sysResourceManager;
	}

	private static CIDbManager s_dbManager = null;

	/** The app's ORMLite database, opened on first use. */
	public static synchronized CIDbManager getDbManager()
	{
		if (null == s_dbManager)
		{
			s_dbManager = new CIDbManager(s_context);
		}
		return s_dbManager;
	}

	/** The device's own IPv4 address on its active network; "" when it has none. */
	public static String getClentIp()
	{
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress address : Collections.list(ni.getInetAddresses()))
				{
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
					{
						return address.getHostAddress();
					}
				}
			}
		}
		catch (SocketException | NullPointerException e)
		{
			return "";
		}
		return "";
	}

	public static String getAndroidId()
	{
		return null == s_deviceInfo ? "" : s_deviceInfo.getAndroidId();
	}

	private static CIFCMManager s_fcmManager = null;

	/** Registers the device and its push token with the CI server. */
	public static synchronized CIFCMManager getFCMManager()
	{
		if (null == s_fcmManager)
		{
			s_fcmManager = new CIFCMManager(s_context);
		}
		return s_fcmManager;
	}

	private static MarketingCloudSdk s_marketingCloudSdk = null;

	/** The marketing-messages SDK (a stand-in under stubs/): registration, push token and inbox. */
	public static synchronized MarketingCloudSdk getMarketingCloudSdk()
	{
		if (null == s_marketingCloudSdk)
		{
			s_marketingCloudSdk = new MarketingCloudSdk();
		}
		return s_marketingCloudSdk;
	}

	public static void logMarketingCloudState(String strState)
	{
		SLog.d("MarketingCloud", strState);
	}

	/** The versionName of the installed app; "" when it cannot be read. */
	public static String getVersionName()
	{
		if (null == s_context)
		{
			return "";
		}
		try
		{
			PackageInfo info = s_context.getPackageManager().getPackageInfo(s_context.getPackageName(), 0);
			return null == info.versionName ? "" : info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}
}
