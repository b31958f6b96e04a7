/*
 * Sends a body by POST through one shared static task and hands the raw reply string, or the
 * error, to the caller's CallBack. findData creates the task and builds the response callback,
 * which captures that task so it can clear the static reference once a reply is handled; cancel
 * stops whichever task is currently referenced.
 */
package ci.ws.Models;

import ci.function.Core.SLog;
import ci.ws.cores.CIResponseCallback;
import ci.ws.cores.base.CIWSBaseReqLanuch;
import ci.ws.cores.object.CIRequest;
import ci.ws.cores.object.CIResponse;
import ci.ws.cores.object.EMethod;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// 以 http POST 送出 XML 請求
public class CICALServiceModel {
    public interface CallBack {
        void onSuccess(String data);

        void onError(CIResponse obj, int statusCode, Exception e);
    }

    /**
     * Only the latest task is held: a second findData replaces the reference without cancelling
     * the earlier task, so cancel() then reaches only the newest one.
     */
    private static WebDataAsyncTask m_asynctask;

    public static void findData(final CallBack listener, String url, String bodyData) {
        // Must be assigned before getResponceCallback runs on the next line, because that method
        // captures the current value of m_asynctask.
        m_asynctask = new WebDataAsyncTask();
        m_asynctask.connection(getRequest(url, bodyData), getResponceCallback(listener));
    }

    public static void cancel() {
        if (m_asynctask != null)
            try {
                m_asynctask.cancel(true);
            } catch (Exception e) {
                //ignore
            } finally {
                // Cleared in finally so the reference is dropped even when cancel throws.
                m_asynctask = null;
            }
    }

    private static CIRequest getRequest(String url, String bodyData) {
        return new CIRequest(url, EMethod.POST, null, bodyData);
    }

    private static CIResponseCallback getResponceCallback(final CICALServiceModel.CallBack listener) {
        // The captured task lets each callback tell whether a newer findData has since replaced
        // the static reference.
        final WebDataAsyncTask task = m_asynctask;
        return new CIResponseCallback() {
            @Override
            public void onSuccess(String data, int statusCode) {
                if (listener != null) {
                    listener.onSuccess(data);
                    // The reference is cleared after the listener returns, only if it still
                    // points to this task. With a null listener
                    // the reference is kept until the next findData or cancel().
                    if (m_asynctask == task)
                        m_asynctask = null;
                }
            }

            @Override
            public void onError(CIResponse obj, int statusCode, Exception e) {
                // As in onSuccess, a null listener means the error is neither logged nor reported
                // and the reference is kept.
                if (listener != null) {
                    SLog.e("onError", e.toString());
                    listener.onError(obj, statusCode, e);
                    if (m_asynctask == task)
                        m_asynctask = null;
                }
            }
        };
    }

    static class WebDataAsyncTask extends CIWSBaseReqLanuch {

        @Override
        protected void httpsConnection(CIRequest req) throws IOException, NoSuchAlgorithmException, KeyManagementException, ClassCastException {
            super.httpsConnection(req);
        }

        public class NullHostNameVerifier implements HostnameVerifier {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Delegates to the platform's default verifier, so it accepts exactly the hosts
                // that verifier accepts.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }

        @Override
        protected Map<String, String> getDefaultHeaders() {
            // Marks the body as XML with a UTF-8 charset.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("charset", "utf-8");
            headers.put("Content-Type", "text/xml");
            return headers;
        }

        @Override
        protected int getConnectTimeout() {
            return 30000;
        }

        @Override
        protected int getReadTimeout() {
            return 30000;
        }
    }
}
