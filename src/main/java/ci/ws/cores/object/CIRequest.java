package ci.ws.cores.object;

import ci.ws.define.WSConfig;

import java.util.Map;

/**
 * One web-service call: url, method, headers and body. CIResponse reuses it for the answer. The
 * url is taken through WSConfig.routeURL, so the "ci.ws.host" setting sends every call to it.
 */
public class CIRequest
{
	private String m_strUrl = null;

	private EMethod m_method = null;

	protected Map<String, String> m_mapHeaders = null;

	private String m_strBody = null;

	public CIRequest(String url, EMethod method, Map<String, String> headers, String body)
	{
		m_strUrl = WSConfig.routeURL(url);
		m_method = method;
		m_mapHeaders = headers;
		m_strBody = body;
	}

	public String url()
	{
		return m_strUrl;
	}

	public EMethod method()
	{
		return m_method;
	}

	public Map<String, String> headers()
	{
		return m_mapHeaders;
	}

	public String body()
	{
		return m_strBody;
	}
}
