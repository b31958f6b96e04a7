/*
 * Posts a form-encoded body over HTTPS to a URL the caller gives, with fixed browser-style headers
 * and 30-second timeouts, and hands the raw response text to a CallBack. A static field keeps only
 * one task reference. findData replaces it and cancel stops and clears it. Each completion clears
 * it only if it still points at the task that finished, so a newer request is not lost.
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

public class CIManageTicketModel {

	/**
	 * Uses the base launcher's HTTPS connection as is and changes only the default headers and the
	 * two timeouts.
	 */
	static class WebDataAsyncTask extends CIWSBaseReqLanuch {

		@Override
		protected void httpsConnection(
				CIRequest request) throws IOException, NoSuchAlgorithmException, KeyManagementException, ClassCastException {
			//请注意带上https://
			super.httpsConnection(request);
		}

		public class NullHostNameVerifier implements HostnameVerifier {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}
		}


		@Override
		protected Map<String, String> getDefaultHeaders(){
			// A new map is built on every call, so no header map is shared between calls.
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Request", "POST /eRetailPortal/Mobile.svc/Mobile/Search HTTP/1.1");
			headers.put("Content-Type", "application/x-www-form-urlencoded");
			headers.put("Referer", "https://www.airline.example/tw/zh");
			headers.put("Accept-Language", "zh-TW,zh;q=0.8,en-US;q=0.6,en;q=0.4");
			headers.put("Accept", "text/html, application/xhtml+xml, */*");
			return headers;
		}

		@Override
		protected int getConnectTimeout () {
			return 30 * 1000;
		}

		@Override
		protected int getReadTimeout () {
			return 30 * 1000;
		}

	}

	public interface CallBack {
		void onSuccess(String jsonString);
		void onError(CIResponse response, int stringId, Exception e);
	}

	/**
	 * Shared by findData, cancel and every response callback; holds the latest task, or null when
	 * none is tracked.
	 */
	private static WebDataAsyncTask m_asynctask = null;

	public static void findData(final CallBack listener, String url, String postBody) {
		// The field must be assigned before getResponceCallback runs, because the callback
		// captures the field's current value as its own task.
		m_asynctask = new WebDataAsyncTask();
		m_asynctask.connection(getRequest(url,postBody), getResponceCallback(listener));
	}

	public static void cancel() {
		if (null != m_asynctask) {
			try {
				// Any exception from cancelling is swallowed and the field is cleared in finally,
				// so cancel can be called more than once.
				m_asynctask.cancel(true);
			} catch (Exception e) {
				// protect curios crash
			} finally {
				m_asynctask = null;
			}
		}
	}

	private static CIRequest getRequest(String url, String postBody) {

		return new CIRequest(url, EMethod.POST, null, postBody);
	}

	private static CIResponseCallback getResponceCallback(final CallBack listener) {
		// This snapshot is compared on completion. For example, if findData is called twice, the
		// first task's late reply finds the field pointing at the second task and leaves it alone.
		final WebDataAsyncTask task = m_asynctask;
		return new CIResponseCallback() {
			@Override
			public void onSuccess(String data,int statusCode) {
				if (null != listener) {
					listener.onSuccess(data);
					// Clearing happens only inside the listener check, so with a null listener the
					// finished task stays referenced until the next findData or cancel.
					if (m_asynctask == task) {
						m_asynctask = null;
					}
				}
			}
			@Override
			public void onError(CIResponse response, int statusCode, Exception e) {
				if (null != listener) {
					SLog.e("onError", e.toString());
					listener.onError(response, statusCode, e);
					if (m_asynctask == task) {
						m_asynctask = null;
					}
				}
			}
		};
	}
}
