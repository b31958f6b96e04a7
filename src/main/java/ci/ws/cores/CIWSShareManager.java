package ci.ws.cores;

import android.content.Context;
import android.content.SharedPreferences;

import ci.function.Core.CIApplication;

/**
 * Values the web-service calls share across screens and app restarts (the member's login token),
 * kept in the app's SharedPreferences.
 */
public class CIWSShareManager
{
	private static final String PREF_NAME = "CI_WS_SHARE";

	private static final String KEY_LOGIN_TOKEN = "login_token";

	private static CIWSShareManager s_instance = null;

	private CIWSShareManager()
	{
	}

	public static CIWSShareManager getAPI()
	{
		if (null == s_instance)
		{
			s_instance = new CIWSShareManager();
		}
		return s_instance;
	}

	private SharedPreferences getPreferences()
	{
		return CIApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getLoginToken()
	{
		return getPreferences().getString(KEY_LOGIN_TOKEN, "");
	}

	public void setLoginToken(String strToken)
	{
		getPreferences().edit().putString(KEY_LOGIN_TOKEN, strToken).apply();
	}
}
