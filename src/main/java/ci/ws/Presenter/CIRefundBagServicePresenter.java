/*
 * Fetches the refund bag service page by posting a ticket number and passenger name to a URL taken
 * from the app's string resources, and reports back to a view. fetchRefundBagServiceWebData shows
 * progress, builds a form-encoded body and hands it with the inner callback to the static model.
 * That callback posts to a main-looper Handler, hides progress and passes either the page data or
 * the exception message to the view. interrupt hides progress and cancels through the same static
 * model.
 */
package ci.ws.Presenter;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import ci.function.Core.CIApplication;
import ci.ws.Models.CICALServiceModel;
import ci.ws.cores.object.CIResponse;

import com.miletra.mobile30.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class CIRefundBagServicePresenter {
    private CallBack m_view = null;
    private Handler m_hdUIThreadhandler = null;
    /**
     * Resolved when the presenter is constructed, so the application context must already be
     * available then.
     */
    private String m_strUrl = CIApplication.getContext().getString(R.string.extra_services_refound_bag_link);

    public CIRefundBagServicePresenter(CallBack view) {
        m_view = view;
        startUIThreadHandler();
    }

    /**
     * fetch refund bag service web data
     */
    public void fetchRefundBagServiceWebData(String ticketNo, String firstName, String lastName) {
        if (m_view != null) {
            m_view.showProgress();
        }

        CICALServiceModel.findData(m_callBack, m_strUrl, getPostData(ticketNo, firstName, lastName));
    }

    /**
     * Builds the body in the insertion order LinkedHashMap keeps: tktno, lastname, firstname. Only
     * values are Uri-encoded, so ticket "123", first name "A B", last name "C" gives
     * tktno=123&lastname=C&firstname=A%20B.
     */
    private String getPostData(String ticketNo, String firstName, String lastName) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("tktno", ticketNo);
        map.put("lastname", lastName);
        map.put("firstname", firstName);

        String strParameter = "";
        int i = 0;
        for (Map.Entry<String, String> element : map.entrySet()) {
            String name = element.getKey();
            String value = Uri.encode(element.getValue());
            // The counter keeps the separating & off the first pair.
            if (i == 0) {
                strParameter += name + "=" + value;
            } else {
                strParameter += "&" + name + "=" + value;
            }
            i += 1;
        }

        return strParameter;
    }

    CICALServiceModel.CallBack m_callBack = new CICALServiceModel.CallBack() {
        @Override
        public void onSuccess(final String webData) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_view != null) {
                        m_view.hideProgress();
                        m_view.onDataBinded(webData);
                    }
                }

            });
        }

        @Override
        public void onError(CIResponse data, int iErrorCode, final Exception e) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_view != null) {
                        m_view.hideProgress();
                        // The view receives only the exception's message, not the response or the
                        // error code.
                        m_view.onDataFetchFeild(e.getMessage());
                    }
                }

            });
        }
    };

    private void startUIThreadHandler() {
        m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
    }

    public interface CallBack {
        void onDataBinded(String webData);

        void onDataFetchFeild(String message);

        void showProgress();

        void hideProgress();
    }

    public void interrupt() {
        m_view.hideProgress();
        CICALServiceModel.cancel();
    }
}
