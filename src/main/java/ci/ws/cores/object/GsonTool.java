package ci.ws.cores.object;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Shared Gson for the web-service layer. toObject returns null when the text is not valid JSON
 * for the class, so callers treat null as an unparsable response.
 */
public class GsonTool
{
	private static Gson s_gson = null;

	public static Gson getGson()
	{
		if (null == s_gson)
		{
			s_gson = new Gson();
		}
		return s_gson;
	}

	public static String toJson(Object object)
	{
		return getGson().toJson(object);
	}

	public static <T> T toObject(String json, Class<T> classOfT)
	{
		if (null == json)
		{
			return null;
		}
		try
		{
			return getGson().fromJson(json, classOfT);
		}
		catch (JsonSyntaxException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
