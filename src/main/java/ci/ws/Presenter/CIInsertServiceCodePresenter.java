/*
 * Submits a service-code insertion request through a model, shows and hides progress on a single
 * listener around it, and relays the result to that listener on the Android main thread.
 * getInstance keeps one presenter and one handler and swaps in the listener.
 * InsertServiceCodeFromWS shows progress, builds the model once with the relay, loads req and
 * connects. InsertServiceCodeCancel cancels the request and hides progress.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInsertServiceCodeModel;
import ci.ws.Models.entities.CIInsertServiceCodeReq;
import ci.ws.Models.entities.CIInsertServiceCodeResp;
import ci.ws.Presenter.Listener.CIInsertServiceCodeListener;

public class CIInsertServiceCodePresenter {
    private CIInsertServiceCodeListener m_Listener = null;
    private CIInsertServiceCodeModel m_InsertServiceCode = null;
    static private Handler s_hdUIThreadhandler = null;
    private static CIInsertServiceCodePresenter s_Instance;

    public static CIInsertServiceCodePresenter getInstance(CIInsertServiceCodeListener callBack) {
        if (s_Instance == null) {
            s_Instance = new CIInsertServiceCodePresenter();
        }
        if (s_hdUIThreadhandler == null)
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        s_Instance.setCallBack(callBack);
        return s_Instance;
    }

    private void setCallBack(CIInsertServiceCodeListener m_Listener) {
        this.m_Listener = m_Listener;
    }

    public void InsertServiceCodeFromWS(CIInsertServiceCodeReq req) {
        // Progress is shown before the model is touched; the success, error and cancel paths each
        // call hideProgress on whatever listener is present at that time.
        if(m_Listener != null) {
            m_Listener.showProgress();
        }
        if (m_InsertServiceCode == null) {
            m_InsertServiceCode = new CIInsertServiceCodeModel(m_ServiceCodeCallBack);
        }
        // The request data must be loaded with setAllReq before DoConnection starts the call.
        m_InsertServiceCode.setAllReq(req);
        m_InsertServiceCode.DoConnection();
    }
    public void InsertServiceCodeCancel(){
        if (m_InsertServiceCode != null){
            m_InsertServiceCode.CancelRequest();
        }
        // Progress is hidden here even when no model exists yet or nothing was in flight.
        if(m_Listener != null) {
            m_Listener.hideProgress();
        }
    }

    CIInsertServiceCodeModel.InsertServiceCodeCallBack m_ServiceCodeCallBack = new CIInsertServiceCodeModel.InsertServiceCodeCallBack() {
        public void onInsertServiceCodeSuccess(final String rt_code, final String rt_msg, final CIInsertServiceCodeResp PassengerList) {
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onInsertServiceCodeSuccess(rt_code, rt_msg, PassengerList);
                        // Progress is hidden after the result callback on the main thread, so the
                        // listener handles the result before its progress indicator ends.
                        m_Listener.hideProgress();
                    }
                }
            });
        };
        public void onInsertServiceCodeError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onInsertServiceCodeError(rt_code, rt_msg);
                        m_Listener.hideProgress();
                    }
                }
            });
        }
    };
}
