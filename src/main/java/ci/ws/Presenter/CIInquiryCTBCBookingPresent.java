/*
 * Presenter bound to one view passed at construction, not a singleton. A fetch shows progress and
 * calls the model's static findData with the URI and this presenter's callback. The model's result
 * is posted to the main thread, where progress is hidden and either the raw response body or the
 * exception message reaches the view. interrupt hides progress and calls the model's static
 * cancel.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIInquiryCTBCBookingModel;
import ci.ws.cores.object.CIResponse;

public class CIInquiryCTBCBookingPresent {
    private CallBack m_view = null;
    private CIInquiryCTBCBookingModel m_model = null;
    private Handler m_hdUIThreadhandler = null;

    /**
     * View contract: progress toggles plus delivery of the response body as a JSON string or of a
     * failure message.
     */
    public interface CallBack{
        void showProgress();
        void hideProgress();
        void onDataBinded(String jsonString);
        void onDataFetchFeild(String msg);
    }

    public CIInquiryCTBCBookingPresent(CallBack view){
        m_view = view;
        // Created here so the callback can post to the main thread for any result after
        // construction.
        startUIThreadHandler();
    }

    private void startUIThreadHandler() {
        m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
    }

    public void fetchCTBCBookingWebData(String uri){
        m_view.showProgress();
        CIInquiryCTBCBookingModel.findData(callback, uri);
    }

    CIInquiryCTBCBookingModel.CallBack callback = new CIInquiryCTBCBookingModel.CallBack(){

        @Override
        public void onSuccess(final String respBody) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_view != null) {
                        m_view.hideProgress();
                        m_view.onDataBinded(respBody);
                    }
                }
            });
        }

        @Override
        public void onError(CIResponse response, int errorCode,final Exception ex) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_view != null) {
                        m_view.hideProgress();
                        // Only the exception's message is passed on; the response and errorCode
                        // are not forwarded.
                        m_view.onDataFetchFeild(ex.getMessage());
                    }
                }
            });
        }
    };

    public void interrupt(){
        m_view.hideProgress();
        // cancel is static on the model and takes no argument tying it to this presenter's
        // request.
        CIInquiryCTBCBookingModel.cancel();
    }
}
