package ci.ui.CAL_Map;

import android.content.Context;

import com.miletra.mobile30.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 以 HTTP GET 查詢網路服務, 回傳回應本文.
 * 服務位址取自字串資源 (ui_eshopping_appid_url).
 */
public class QueryWebservice {

    private final int m_iTimeoutSec;
    private final Map<String, String> m_mapHeader;

    /**
     * @param iTimeoutSec connect and read timeout in seconds each
     * @param mapHeader   request headers, or null for none
     */
    public QueryWebservice(int iTimeoutSec, Map<String, String> mapHeader) {
        m_iTimeoutSec = iTimeoutSec;
        m_mapHeader = mapHeader;
    }

    /**
     * The e-shopping app id reply (JSON with an "appid" field), or null when the service does not
     * answer 200.
     */
    public String QueryEShoppingAppid(Context context) throws IOException {
        return query(context.getString(R.string.ui_eshopping_appid_url));
    }

    private String query(String strUrl) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(m_iTimeoutSec * 1000);
            conn.setReadTimeout(m_iTimeoutSec * 1000);
            if (m_mapHeader != null) {
                for (Map.Entry<String, String> entry : m_mapHeader.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } finally {
            conn.disconnect();
        }
    }
}
