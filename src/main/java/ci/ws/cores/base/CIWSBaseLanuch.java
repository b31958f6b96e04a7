package ci.ws.cores.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The usual web-service launcher: JSON body in UTF-8, 30-second connect and read timeouts.
 */
public class CIWSBaseLanuch extends CIWSBaseReqLanuch
{
	@Override
	protected int getConnectTimeout()
	{
		return 30000;
	}

	@Override
	protected int getReadTimeout()
	{
		return 30000;
	}

	@Override
	protected Map<String, String> getDefaultHeaders()
	{
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json; charset=utf-8");
		headers.put("Accept", "application/json");
		return headers;
	}
}
