/*
 * Singleton presenter that starts a travel-alert inquiry through its model and relays the model's
 * success or error result to one registered listener on the Android main thread. getInstance
 * creates the shared instance and the main-looper handler on first call, then replaces the
 * listener on every call, so only the latest caller receives results. Each of the three public
 * methods creates the model on first use, bound to the internal callback. The alert list and the
 * read-flag update return the model's value directly, with no posting.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryCMSTravelAlertModel;
import ci.ws.Models.entities.CIInquiryCMSTravelAlertResp;

import java.util.ArrayList;

public class CIInquiryCMSTravelAlertPresenter {

    private static CIInquiryCMSTravelAlertPresenter s_Instance = null;
    /**
     * Static and created once, so every result is delivered on the main thread no matter which
     * thread the model reports from.
     */
    private static Handler s_hdUIThreadhandler = null;
    private CIInquiryCMSTravelAlertModel.CallBack m_Listener = null;
    private CIInquiryCMSTravelAlertModel m_Model = null;

    public static CIInquiryCMSTravelAlertPresenter getInstance(CIInquiryCMSTravelAlertModel.CallBack listener) {
        if (s_Instance == null) {
            s_Instance = new CIInquiryCMSTravelAlertPresenter();
        }

        if (s_hdUIThreadhandler == null) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }


        // Overwrites any earlier listener, so passing null silences results while a request
        // already started still runs.
        s_Instance.setCallBack(listener);
        return s_Instance;
    }

    private void setCallBack(CIInquiryCMSTravelAlertModel.CallBack listener) {
        this.m_Listener = listener;
    }

    /**
     * m_Listener is read inside the posted Runnable, so a listener swapped in after the result
     * arrives but before it runs receives it.
     */
    CIInquiryCMSTravelAlertModel.CallBack m_InquiryCMSTravelAlertCallBack = new CIInquiryCMSTravelAlertModel.CallBack() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CIInquiryCMSTravelAlertResp resp) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onSuccess(rt_code, rt_msg, resp);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };

    /**
     * Only starts the request; the outcome arrives later through m_InquiryCMSTravelAlertCallBack.
     */
    public void InquiryTravelAlertFormsWS() {
        if (m_Model == null) {
            m_Model = new CIInquiryCMSTravelAlertModel(m_InquiryCMSTravelAlertCallBack);
        }
        m_Model.InquiryTravleAlertNotifications();
    }

    public ArrayList<CIInquiryCMSTravelAlertResp.RtDataBean> getTravelAlertList() {
        if (m_Model == null) {
            m_Model = new CIInquiryCMSTravelAlertModel(m_InquiryCMSTravelAlertCallBack);
        }

        return m_Model.getAllTravelAlertList();
    }

    /**
     * Returns whatever the model reports for this alert_id, without a main-thread hop.
     */
    public Boolean updateTravelAlertIsRead(String alert_id) {
        if (m_Model == null) {
            m_Model = new CIInquiryCMSTravelAlertModel(m_InquiryCMSTravelAlertCallBack);
        }
        return m_Model.updateIsRead(alert_id);
    }

}
