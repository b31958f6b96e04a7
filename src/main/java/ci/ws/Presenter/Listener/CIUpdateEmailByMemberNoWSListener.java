/*
 * Callbacks that report an email update's progress, an authorization failure, success with a time
 * scale and message, or an error.
 */
package ci.ws.Presenter.Listener;

public interface CIUpdateEmailByMemberNoWSListener {
    void showProgress();
    void hideProgress();
    void onAuthorizationFailedError(String code,String msg);
    void onUpdateSuccess(String timeScale,String message);
    void onUpdateError(String errCode, String errMsg);
}
