/*
 * Holds a finished HTTP exchange: URL, method and body in the CIRequest base, plus the status code
 * and the raw multi-valued header map. headers() lazily flattens that map into single strings and
 * caches the result.
 */
package ci.ws.cores.object;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CIResponse extends CIRequest
{
    private int m_iCode = 0;

    private Map <String, List <String>> m_headers;

    public CIResponse(String url, EMethod method, Map <String, List <String>> headers, String body, int iCode)
    {
        super(url, method, null, body);

        m_headers = headers;
        m_iCode = iCode;
    }

    public int code()
    {
        return m_iCode;
    }

    public Map <String, List <String>> getHeaders()
    {
        return m_headers;
    }

    @Override
    public Map <String, String> headers()
    {
        if (m_mapHeaders == null)
        {
            m_mapHeaders = new HashMap <String, String>();
            StringBuilder m_sbTmp = new StringBuilder();
            // Each key's values are joined with commas and the trailing comma trimmed, e.g.
            // ["a=1","b=2"] gives "a=1,b=2"; an empty list gives "".
            for (String key : m_headers.keySet())
            {
                m_sbTmp.setLength(0);
                for (int i = 0; i < m_headers.get(key).size(); i++)
                {
                    m_sbTmp.append(m_headers.get(key).get(i));
                    m_sbTmp.append(",");
                }
                if (m_sbTmp.length() > 0)
                {
                    m_sbTmp.setLength(m_sbTmp.length() - 1);
                }
                m_mapHeaders.put(key, m_sbTmp.toString());
            }
        }
        return m_mapHeaders;
    }
}
