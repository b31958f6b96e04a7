package ci.ws.define;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Web-service switches. The host itself is read in BaseWSConfig.
 */
public class WSConfig extends BaseWSConfig
{
	/**
	 * When true, models replace failed calls with the local test files (CIWSBaseModel.getJsonFile).
	 */
	public static final boolean WS_TESTMODE = false;

	/**
	 * The URL a call goes to. With the setting "ci.ws.host" given (a local stand-in server), every
	 * https call, whatever host the code names, goes to that host with the same path and query.
	 */
	public static String routeURL(String strUrl)
	{
		String strHost = System.getProperty("ci.ws.host");
		if (null == strHost || strHost.length() == 0 || null == strUrl || !strUrl.startsWith("https://"))
		{
			return strUrl;
		}
		try
		{
			URI uri = new URI(strUrl);
			String strPath = (null == uri.getRawPath()) ? "" : uri.getRawPath();
			String strQuery = (null == uri.getRawQuery()) ? "" : "?" + uri.getRawQuery();
			return "https://" + strHost + strPath + strQuery;
		}
		catch (URISyntaxException e)
		{
			return strUrl;
		}
	}
}
