/*
 * Posts a JSON string to a fixed HTTPS endpoint through one static request task at a time, and
 * passes the raw reply or the error to a caller's CallBack. findData creates a new
 * WebDataAsyncTask and stores it in the shared static field, then builds a POST request and a
 * callback bound to that task. When the callback finishes, it clears the shared field only if no
 * newer task has replaced it. cancel stops and drops whatever task the field holds.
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
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class CIInquiryCTBCBookingModel {
    /**
     * Shared by findData, cancel and each callback; holds the most recently started task, or null
     * once it finished or was cancelled.
     */
    private static WebDataAsyncTask m_asynctask;
    public interface CallBack {
        void onSuccess(String data);
        void onError(CIResponse response, int errorCode, Exception e);
    }
    static  public void findData(CallBack listener, String jsonData) {
        // Assigned before the callback is built on the next line, so getResponceCallback captures
        // this new task.
        m_asynctask = new WebDataAsyncTask();
        m_asynctask.connection(getRequest("https://ob.ctbcbank.com/api/ait/init", jsonData), getResponceCallback(listener));
    }

    static public void cancel(){
        if(m_asynctask != null){
            try{
                m_asynctask.cancel(true);
            }catch (Exception e){

            }finally {
                // Cleared even when cancel throws; a late callback from this task then no longer
                // matches the field and leaves it alone.
                m_asynctask = null;
            }
        }
    }

    static private CIRequest getRequest(String url, String jsonData){
        return new CIRequest(url, EMethod.POST, null, jsonData);
    }

    static private CIResponseCallback getResponceCallback(final CallBack listener){
        // Snapshot compared in onSuccess and onError, so a finished older task never nulls out a
        // newer one started by a later findData call.
        final WebDataAsyncTask task = m_asynctask;
        return new CIResponseCallback() {
            @Override
            public void onSuccess(String response, int responseCode) {
                if(listener != null ){
                    listener.onSuccess(response);
                    if(m_asynctask == task)
                        m_asynctask = null;
                }
            }

            @Override
            public void onError(CIResponse response, int responseCode, Exception e) {
                if(listener != null ) {
                    SLog.e("onError", e.toString());
                    listener.onError(response, responseCode, e);
                    if(m_asynctask == task)
                        m_asynctask = null;
                }
            }
        };
    }

    static class WebDataAsyncTask extends CIWSBaseReqLanuch {


        @Override
        protected int getConnectTimeout() {
            return 30000;
        }

        @Override
        protected Map<String, String> getDefaultHeaders() {
            return null;
        }

        @Override
        protected void httpsConnection(CIRequest request) throws IOException, NoSuchAlgorithmException, KeyManagementException, ClassCastException {
            super.httpsConnection(request);
        }


        @Override
        protected int getReadTimeout() {
            return 30000;
        }

        public class NullHostNameVerifier implements HostnameVerifier {

            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Delegates to the platform default verifier, so hostnames are checked the same
                // way as without this class.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }
    }
}
