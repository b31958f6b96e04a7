/*
 * Drives a seat payment inquiry through one shared presenter and reports progress and results to a
 * listener on the main thread. getInstance keeps the single instance and a static main-looper
 * Handler and replaces the listener on every call. getInfo lazily creates the model with the inner
 * callback, shows progress and starts the request. The callback posts each result to the Handler,
 * which gives it to the current listener and then hides progress; interrupt hides progress and
 * cancels the model's request.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CISeatPaymentModel;
import ci.ws.Models.entities.CISeatPaymentReq;
import ci.ws.Models.entities.CISeatPaymentResp;
import ci.ws.Presenter.Listener.CISeatPaymentListener;

public class CISeatPaymentPresenter {
	private static CISeatPaymentPresenter m_Instance 		= null;
	private static Handler 				s_hdUIThreadhandler = null;
	
	private CISeatPaymentModel  m_model     = null;
	private CISeatPaymentListener m_Listener = null;
	
	CISeatPaymentPresenter(CISeatPaymentListener listener){
		m_Listener = listener;
	}
	
	public static CISeatPaymentPresenter getInstance(CISeatPaymentListener listener){

		if(null == m_Instance){
			m_Instance = new CISeatPaymentPresenter(listener);
		}
		
		if(null == s_hdUIThreadhandler){
			s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
		}
		
		m_Instance.setCallbackListener(listener);
		
		return m_Instance;
	}

	/**
	 * Returns the existing instance without touching its listener; only when none exists does it
	 * create one with a null listener.
	 */
	public static CISeatPaymentPresenter getInstance(){
		if(m_Instance == null) return getInstance(null);
		else return m_Instance; 
	}
	
	
	private void setCallbackListener(CISeatPaymentListener listener){
		m_Listener = listener;		
	}
	
	public void getInfo(CISeatPaymentReq req){
		if(null == m_model){
			m_model = new CISeatPaymentModel(m_callback);
		}
		
		if(m_Listener != null)m_Listener.showProgress();
		
		m_model.getInfoFrowWS(req);		
	}
	
	public void interrupt(){
		if(m_Listener != null)m_Listener.hideProgress();
		if(m_model != null) m_model.CancelRequest();
	}
	
	CISeatPaymentModel.InquiryCallback m_callback =  new CISeatPaymentModel.InquiryCallback() {
		
		@Override
		public void onSuccess(final String rt_code, final String rt_msg, final CISeatPaymentResp data) {
			s_hdUIThreadhandler.post(new Runnable() {
				@Override
				public void run() {
					// The listener is read when the Runnable runs, so results go to whichever
					// listener is registered then, and hideProgress comes after the result
					// callback.
					if(m_Listener != null){
						m_Listener.onSuccess(rt_code, rt_msg, data);
						m_Listener.hideProgress();
					}
				}

			});
			
		
		}
		
		@Override
		public void onError(final String rt_code, final String rt_msg) {
			s_hdUIThreadhandler.post(new Runnable() {
				@Override
				public void run() {
					if(m_Listener != null){
						m_Listener.onError(rt_code, rt_msg);
						m_Listener.hideProgress();
					}
				}

			});
			
			
		}
	};

}
