package ci.ws.cores.base;

import ci.ws.cores.CIResponseCallback;
import ci.ws.cores.object.CIRequest;

/**
 * WebService 連線 Interface
 * 
 */
public interface CIWebservice
{
	/**
	 * 連線動作，要使用 Webservice 都透過這個進行
	 * @see CIRequest
	 * @see CIResponseCallback
	 * @param request : 連線資訊物件
	 * @param callback : 連線回傳物件
	 */
	public void connection(CIRequest request, CIResponseCallback callback);
	/**
	 * cancel 動作，停止 Webservice 連線
	 * @see android.os.AsyncTask#cancel
	 * @see #isCancelled
	 * @param mayInterruptIfRunning
	 * @return 是否成功取消
	 */
	public boolean cancel(boolean mayInterruptIfRunning);
	/**
	 * 連線中是否已經停止
	 * @see #cancel
	 * @return 是否已取消
	 */
	public boolean isCancelled();
}
