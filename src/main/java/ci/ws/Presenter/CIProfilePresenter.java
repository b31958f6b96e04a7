package ci.ws.Presenter;

/**
 * Presenter of the member profile forms; getInstance sets (or, with null, drops) the screen that
 * receives its results.
 */
public class CIProfilePresenter {

    /** Receives the profile results. */
    public interface CallBack {
        void showProgress();

        void hideProgress();
    }

    private static CIProfilePresenter s_Instance = null;

    private CallBack m_Listener = null;

    private CIProfilePresenter() {
    }

    public static CIProfilePresenter getInstance(CallBack listener) {
        if (null == s_Instance) {
            s_Instance = new CIProfilePresenter();
        }
        s_Instance.m_Listener = listener;
        return s_Instance;
    }
}
