/*
 * Fetches the e-shopping app ID in the background and hands it to a callback on the UI thread.
 * executeTask builds a fresh QueryWebservice and task on each call. The task's JSON reply is
 * reduced to its "appid" field.
 */
package ci.ws.cores;

import android.content.Context;
import android.os.AsyncTask;

import ci.ui.CAL_Map.QueryWebservice;

import org.json.JSONException;
import org.json.JSONObject;

public class CIGetEShoppingWSManager {
	private Callback m_CallBack;
	private QueryWebservice m_QWebservice;
	private Context m_context;
	private GetAppidTask m_task;
	
	public CIGetEShoppingWSManager(Callback _callback, Context _context) {
		m_CallBack = _callback;
		m_context = _context;
	}
	
	public void executeTask() {
		m_QWebservice = new QueryWebservice(3, null);
		m_task = new GetAppidTask();
		m_task.execute();
	}
	
	private class GetAppidTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String _result = null;
			try {
				// Any exception is printed and swallowed, so a failed query reaches onPostExecute
				// as null.
				_result = m_QWebservice.QueryEShoppingAppid(m_context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return _result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The callback always receives a non-null string. It is empty on a null or empty
			// reply, bad JSON, or a missing "appid" key.
			String _appid = "";
			
			if (result != null && !result.equals("")){
				JSONObject _item;
				try {
					_item = new JSONObject(result);
					_appid = _item.optString("appid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if ( m_CallBack != null){
				m_CallBack.onDataBinded(_appid);
			}
		}
	}
	
	public interface Callback {
		public void onDataBinded(String appid);
	}
}
