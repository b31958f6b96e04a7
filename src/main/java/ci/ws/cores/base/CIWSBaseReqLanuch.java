/*
 * Runs one HTTPS web-service call on AsyncTask's thread pool and reports the outcome to a
 * CIResponseCallback. connection(request, callback) stores both and starts the task.
 * doInBackground hands the request to doConnection, which opens the link through httpsConnection,
 * applies timeouts, method and headers, writes the body, and reads the status and body into shared
 * fields before building m_response. Subclasses only supply the timeouts and default headers. The
 * callback runs on the background thread, and not at all once the task is cancelled.
 */
package ci.ws.cores.base;

import android.os.AsyncTask;

import ci.function.Core.SLog;
import ci.ws.cores.CICertificateManager;
import ci.ws.cores.CIResponseCallback;
import ci.ws.cores.object.CIRequest;
import ci.ws.cores.object.CIResponse;
import ci.ws.define.CIWSResultCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * WebService 連線類別
 * 
 */
abstract public class CIWSBaseReqLanuch extends AsyncTask<CIRequest, Void, Void> implements CIWebservice
{
    /**
     * Runtime simple name of the concrete subclass, used as the log tag.
     */
    protected final String TAG = this.getClass().getSimpleName();

    protected CIRequest m_request = null;

    protected CIResponseCallback m_callback = null;

    /**
     * HTTP status of the last reply, or CIWSResultCode.CONNECTION_ERROR after an I/O failure; both
     * callback paths receive it.
     */
    protected int m_iRespCode = 0;

    /**
     * Body text read from the reply or error stream; empty when the server sent no body stream.
     */
    protected String m_strRespBody = null;

    /**
     * Built at the end of a completed exchange; doConnection reads its code to choose between the
     * success and error callbacks.
     */
    protected CIResponse m_response = null;

    @Override
    protected void onPreExecute()
    {
        // do nothing
    }

    @Override
    public void connection(CIRequest request, CIResponseCallback callback)
    {
        m_request = request;
        m_callback = callback;

        // An AsyncTask can be executed only once, so each instance serves a single request; the
        // thread pool lets separate requests run in parallel instead of queuing on the serial
        // default executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, m_request);
    }

    @Override
    protected Void doInBackground(CIRequest... params)
    {
        // Callbacks fire inside doConnection, so they run on this worker thread rather than in
        // onPostExecute.
        doConnection(params[0]);
        return null;
    }

    @Override
    protected void onCancelled(Void result)
    {
        super.onCancelled(result);
    }

    protected void doConnection(CIRequest request)
    {
        Exception ex = null;
        try
        {
            httpsConnection(request);
        }
        catch (NoSuchAlgorithmException | KeyManagementException | ClassCastException e)
        {
            SLog.e(TAG, "==================================================================");
            ex = e;
            e.printStackTrace();
        }
        catch (IOException e)
        {
            SLog.e(TAG, "==================================================================");
            ex = e;
            // Replaces any status already read, so the error callback sees the connection-error
            // code instead.
            m_iRespCode = Integer.valueOf(CIWSResultCode.CONNECTION_ERROR);
            e.printStackTrace();
        }
        // Checked after the exchange, so a cancelled task still finishes its network work but
        // reports nothing.
        if (isCancelled())
        {
            // 已取消則不回呼，這裡結束就好
            return;
        }
        if (ex == null)
        {
            int code = m_response.code();
            // Redirect and error statuses count as failures even without an exception, e.g. a 404
            // reply gives onError with a ConnectException reading "Http state:404".
            if (code >= 300)
            {
                m_callback.onError(m_response, m_iRespCode, new ConnectException("Http state:" + m_response.code()));
            }
            else
            {
                m_callback.onSuccess(m_strRespBody, m_iRespCode);
            }
        }
        else
        {
            m_callback.onError(m_response, m_iRespCode, ex);
        }
    }

    protected void httpsConnection(final CIRequest req) throws IOException, NoSuchAlgorithmException, KeyManagementException, ClassCastException
    {
        // A non-https URL makes this cast throw ClassCastException, which doConnection catches
        // along with the other declared exceptions.
        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) new URL(req.url()).openConnection();

        httpsUrlConnection.setHostnameVerifier(new HostnameVerifier()
        {
            @Override
            public boolean verify(String hostname, SSLSession session)
            {
                SLog.i("GC", "HostnameVerifier.verify:" + hostname);
                // Only logs the host, then leaves the decision to the platform's default verifier.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        // Sockets come from the SSL context held by CICertificateManager instead of the platform
        // default factory.
        httpsUrlConnection.setSSLSocketFactory(CICertificateManager.getSSLContext().getSocketFactory());

        connection(httpsUrlConnection, req);
    }

    protected void connection(HttpURLConnection conn, CIRequest req) throws IOException, NoSuchAlgorithmException, KeyManagementException, ClassCastException
    {
        conn.setConnectTimeout(getConnectTimeout());
        conn.setReadTimeout(getReadTimeout());

        // set Method
        if (req.method() != null)
        {
            conn.setRequestMethod(req.method().name());
        }

        conn.setUseCaches(false);

        // setRequest Property
        if (getDefaultHeaders() != null)
        {
            for (String key : getDefaultHeaders().keySet())
            {
                conn.addRequestProperty(key, getDefaultHeaders().get(key));
            }
        }
        if (req.headers() != null)
        {
            for (String key : req.headers().keySet())
            {
                // setRequestProperty replaces values added above, so a per-request header wins
                // over a default header of the same name.
                conn.setRequestProperty(key, req.headers().get(key));
            }
        }

        // outputStream
        outputStream(conn, req.body());

        // inputStream
        inputStream(conn);

        // newResponse
        m_response = new CIResponse(m_request.url(), m_request.method(), conn.getHeaderFields(), m_strRespBody, m_iRespCode);
    }

    private void outputStream(HttpURLConnection conn, String bodyStr) throws IOException
    {
        if (bodyStr == null) return;
        // Also skipped when no method was set, since HttpURLConnection defaults to GET.
        if (conn.getRequestMethod().equalsIgnoreCase("GET")) return;

        // Must be set before getOutputStream is called, or the connection will not open a body for
        // writing.
        conn.setDoOutput(true);

        OutputStream outputStream = conn.getOutputStream();
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
        outputStreamWriter.write(bodyStr);
        outputStreamWriter.flush();
        outputStreamWriter.close();
    }

    private void inputStream(HttpURLConnection conn) throws IOException
    {
        // Asking for the status performs the exchange and records the code even if the body later
        // cannot be read.
        m_iRespCode = conn.getResponseCode();

        StringBuilder stringBuilder = new StringBuilder();

        InputStream inputStream = null;

        try
        {
            inputStream = conn.getInputStream();
        }
        catch (IOException e)
        {
            // getInputStream throws for error statuses such as 404 or 500, so the body is taken
            // from the error stream instead.
            inputStream = conn.getErrorStream();
        }

        if (inputStream == null)
        {
            // No body was sent with the status, so the response body is empty.
            conn.disconnect();
            m_strRespBody = stringBuilder.toString();
            return;
        }

        // Decodes with the platform default charset.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        // 把讀取來的資料放到 StringBuilder 裡 直到結束停止
        char[] c = new char[1024];
        int i;
        try
        {
            // Reads up to 1024 chars per pass and appends only the count actually read, until read
            // returns -1 at end of stream.
            while (-1 != (i = bufferedReader.read(c)))
            {
                stringBuilder.append(c, 0, i);
            }
        }
        finally
        {
            // Closing and disconnecting in finally releases the connection even when a read fails
            // mid-stream.
            bufferedReader.close();
            conn.disconnect();
        }

        m_strRespBody = stringBuilder.toString();
    }

    /**
     * Milliseconds passed to setConnectTimeout; HttpURLConnection treats zero as no timeout.
     */
    protected abstract int getConnectTimeout();

    protected abstract int getReadTimeout();

    /**
     * May return null to send no default headers.
     */
    protected abstract Map<String, String> getDefaultHeaders();
}
