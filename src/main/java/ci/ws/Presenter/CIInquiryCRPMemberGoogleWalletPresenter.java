/*
 * Singleton presenter for a member Google Wallet inquiry. A call shows progress on the listener,
 * hands the request to a model created on first use and starts its connection. The model's result
 * (a LoyaltyClass and LoyaltyObject on success, or a code and message on error) is posted to the
 * main thread, passed to the listener and followed by hideProgress. Cancelling stops the model's
 * request and hides progress. The instance, handler and model are shared, while the listener is
 * replaced by each getInstance call.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryCRPMemberGoogleWalletModel;
import ci.ws.Models.entities.CIInquiryCRPMemberGoogleWalletReq;
import ci.ws.Presenter.Listener.CIInquiryCRPMemberGoogleWalletListener;

import com.google.api.services.walletobjects.model.LoyaltyClass;
import com.google.api.services.walletobjects.model.LoyaltyObject;

public class CIInquiryCRPMemberGoogleWalletPresenter {
    //Instance
    private static CIInquiryCRPMemberGoogleWalletPresenter s_Instance = null;

    //Handler for reflash given View's UI.
    private static Handler s_hdUIThreadhandler = null;

    //Listener
    private CIInquiryCRPMemberGoogleWalletListener m_Listener = null;

    private CIInquiryCRPMemberGoogleWalletModel m_InquiryCRPMemberGoogleWallet = null;

    /**
     * Set View Listener except model listener
     */
    public static CIInquiryCRPMemberGoogleWalletPresenter getInstance(CIInquiryCRPMemberGoogleWalletListener listener) {
        if (s_Instance == null) {
            s_Instance = new CIInquiryCRPMemberGoogleWalletPresenter();
        }

        if (s_hdUIThreadhandler == null) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }

        // Replaces the previous listener, so progress and results go only to the most recent
        // caller.
        s_Instance.setCallBack(listener);
        return s_Instance;
    }

    private void setCallBack(CIInquiryCRPMemberGoogleWalletListener listener) {
        this.m_Listener = listener;
    }

    /**
     * Both paths run on the main thread and call hideProgress after the result method, so progress
     * is still showing while the listener handles the result.
     */
    CIInquiryCRPMemberGoogleWalletModel.InquiryCRPMemberGoogleWalletCallBack m_WalletCallBack = new CIInquiryCRPMemberGoogleWalletModel.InquiryCRPMemberGoogleWalletCallBack() {
        @Override
        public void onInquiryCRPMemberGoogleWalletSuccess(final String rt_code, final String rt_msg,final LoyaltyClass loyaltyClass, final LoyaltyObject loyaltyObject) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_Listener != null) {
                        m_Listener.onInquiryCRPMemberGoogleWalletSuccess(rt_code, rt_msg,loyaltyClass,loyaltyObject);
                        m_Listener.hideProgress();
                    }
                }
            });
        }

        @Override
        public void onInquiryCRPMemberGoogleWalletError(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_Listener != null) {
                        m_Listener.onInquiryCRPMemberGoogleWalletError(rt_code, rt_msg);
                        m_Listener.hideProgress();
                    }
                }
            });
        }

    };

    public void InquiryCRPMemberGoogleWalletFromWS(CIInquiryCRPMemberGoogleWalletReq inquiryCRPMemberGoogleWalletReq) {
        // Progress is shown before the model exists or connects, so the listener sees it even when
        // the model is created on this call.
        if(m_Listener != null) {
            m_Listener.showProgress();
        }

        if(m_InquiryCRPMemberGoogleWallet == null) {
            m_InquiryCRPMemberGoogleWallet = new CIInquiryCRPMemberGoogleWalletModel(m_WalletCallBack);
        }

        // The model is reused across calls, so the request must be set before each DoConnection,
        // replacing the one from the previous inquiry.
        m_InquiryCRPMemberGoogleWallet.setAllReq(inquiryCRPMemberGoogleWalletReq);

        m_InquiryCRPMemberGoogleWallet.DoConnection();
    }

    public void InquiryCRPMemberGoogleWalletCancel() {
        // With no model yet, that is, no inquiry ever started, only the progress indicator is
        // hidden.
        if(m_InquiryCRPMemberGoogleWallet != null) {
            m_InquiryCRPMemberGoogleWallet.CancelRequest();
        }

        if(m_Listener != null) {
            m_Listener.hideProgress();
        }
    }
}
