/*
 * Keeps one shared presenter that starts the random image generator web-service inquiry and passes
 * its results to the callback registered last, on the Android main thread. getInstance sets up the
 * shared instance and a main-looper Handler, then swaps in the caller's callback.
 * InquiryRandomImageGeneratorForWS lazily builds the model and points it at the inner relay
 * callback, which re-posts each result through that Handler.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIRandomImageGeneratorModel;
import ci.ws.Models.entities.CIRandomImageGeneratorResp;

public class CIRandomImageGeneratorPresenter {
	private static CIRandomImageGeneratorPresenter m_Instance = null;
	private static Handler m_hdUIThreadhandler = null;
	private CIRandomImageGeneratorModel.RandomImageGeneratorCallBack m_Listener = null;
	private CIRandomImageGeneratorModel m_model = null;

	/**
	 * Each call replaces the registered callback, so an earlier caller stops receiving results,
	 * even for an inquiry it started.
	 */
	public static CIRandomImageGeneratorPresenter getInstance(CIRandomImageGeneratorModel.RandomImageGeneratorCallBack callBack){

		if(null == m_Instance){
			m_Instance = new CIRandomImageGeneratorPresenter();
		}
		if(null == m_hdUIThreadhandler){
			m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
		}
		m_Instance.setCallBack(callBack);

		return m_Instance;
	}
	private void setCallBack(CIRandomImageGeneratorModel.RandomImageGeneratorCallBack listener){
		m_Listener = listener;
	}

	public void InquiryRandomImageGeneratorForWS(){
		if(null == m_model){
			m_model = new CIRandomImageGeneratorModel();
		}
		m_model.setCallBack(callBack);
		m_model.InquiryRandomImageGeneratorFromWS();
	}

	CIRandomImageGeneratorModel.RandomImageGeneratorCallBack callBack = new CIRandomImageGeneratorModel.RandomImageGeneratorCallBack() {

		@Override
		public void onRandomImageGeneratorSuccess(final String rt_code, final String rt_msg, final CIRandomImageGeneratorResp resp) {
			m_hdUIThreadhandler.post(new Runnable() {
				@Override
				public void run() {
					// The listener is read when the Runnable runs, so whichever callback is
					// registered at that moment, or none, decides delivery.
					if(null != m_Listener){
						m_Listener.onRandomImageGeneratorSuccess(rt_code,rt_msg,resp);
					}
				}

			});

		}

		@Override
		public void onRandomImageGeneratorError(final String rt_code, final String rt_msg) {
			m_hdUIThreadhandler.post(new Runnable() {
				@Override
				public void run() {
					if(null != m_Listener){
						m_Listener.onRandomImageGeneratorError(rt_code,rt_msg);
					}
				}

			});

		}
	};
}
