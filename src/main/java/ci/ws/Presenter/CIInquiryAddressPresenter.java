package ci.ws.Presenter;

/**
 * Holds the country the address fields of a form belong to, so the address pickers opened from it
 * offer that country's areas.
 */
public class CIInquiryAddressPresenter {

    /** Told when the address country changes. */
    public interface CallBack {
        void onCountryCodeChanged(String countryCode);
    }

    private static CIInquiryAddressPresenter s_Instance = null;

    private CallBack m_Listener = null;

    private String m_strCountryCode = "";

    private CIInquiryAddressPresenter() {
    }

    public static CIInquiryAddressPresenter getInstance() {
        if (null == s_Instance) {
            s_Instance = new CIInquiryAddressPresenter();
        }
        return s_Instance;
    }

    public static CIInquiryAddressPresenter getInstance(CallBack listener) {
        getInstance().m_Listener = listener;
        return s_Instance;
    }

    public void setCountryCode(String countryCode) {
        m_strCountryCode = (null == countryCode) ? "" : countryCode;
        if (null != m_Listener) {
            m_Listener.onCountryCodeChanged(m_strCountryCode);
        }
    }

    public String getCountryCode() {
        return m_strCountryCode;
    }
}
