/*
 * Requests Google Pay flight pass data through CIInquiryGooglePayObjectsModel and delivers the
 * returned FlightClass and FlightObject, or an error code and message, to the UI on the Android
 * main thread. getInstance creates the single shared presenter and the static main-looper handler,
 * then installs the caller's listener. On the first request the model is built with the inner
 * callback field, which posts each result to the handler so that the listener runs on the main
 * thread. Later requests reuse that same model.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryGooglePayObjectsModel;
import ci.ws.Models.entities.CIInquiryGooglePayObjectsReq;

import com.google.api.services.walletobjects.model.FlightClass;
import com.google.api.services.walletobjects.model.FlightObject;

public class CIInquiryGooglePayObjectsPresenter {

    private static CIInquiryGooglePayObjectsPresenter s_Instance = null;
    private static Handler s_hdUIThreadhandler = null;

    private CIInquiryGooglePayObjectsModel.CallBack m_Listener = null;
    private CIInquiryGooglePayObjectsModel m_Model = null;

    /**
     * Calling again with a different listener redirects every later delivery, including replies to
     * earlier requests, to the new listener.
     */
    public static CIInquiryGooglePayObjectsPresenter getInstance(CIInquiryGooglePayObjectsModel.CallBack listener) {

        // 初始化 CIInquiryGooglePayObjectsPresenter Instance
        if (s_Instance == null) {
            s_Instance = new CIInquiryGooglePayObjectsPresenter();
        }

        // 初始化 UI Thread
        if(s_hdUIThreadhandler == null){
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        s_Instance.setCallBack(listener);

        return s_Instance;
    }

    // 設定 UI Callback Listener
    private void setCallBack(CIInquiryGooglePayObjectsModel.CallBack listener) {
        this.m_Listener = listener;
    }

    // 呼叫 Model 來執行。
    public void InquiryGooglePayObjectsWS(CIInquiryGooglePayObjectsReq CIInquiryGooglePayReq){

        if(m_Model == null){
            // The callback is handed over only here, at construction. The field is already set by
            // then, because field initializers run when the presenter is created, before any
            // request can be made.
            m_Model = new CIInquiryGooglePayObjectsModel(m_InquiryGooglePayObjectsCallBack);
        }

        m_Model.InquiryGooglePayObjects(CIInquiryGooglePayReq);
    }

    // CIInquiryGooglePayObjectsModel 的 CallBack Listener
    CIInquiryGooglePayObjectsModel.CallBack m_InquiryGooglePayObjectsCallBack = new CIInquiryGooglePayObjectsModel.CallBack() {

        // Success
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final FlightClass flightclass, final FlightObject flightObject) {

            // The parameters are final so the Runnable can capture them and pass them on once the
            // main thread runs it.
            s_hdUIThreadhandler.post(new Runnable() {

                @Override
                public void run() {

                    // 通知 UI 更新畫面
                    if(m_Listener != null){
                        m_Listener.onSuccess(rt_code, rt_msg, flightclass, flightObject);
                    }
                }
            });
        }

        // API Error
        @Override
        public void onError(final String rt_code, final String rt_msg) {

            s_hdUIThreadhandler.post(new Runnable() {

                @Override
                public void run() {

                    // 通知 UI 更新畫面
                    if(m_Listener != null){
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };
}
