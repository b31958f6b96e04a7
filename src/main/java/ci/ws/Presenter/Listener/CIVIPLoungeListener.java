/*
 * Download callbacks: show or hide progress, then success or an error code and message.
 */
package ci.ws.Presenter.Listener;

public interface CIVIPLoungeListener {
    void showProgress();
    void hideProgress();
    void onDownloadSuccess();
    void onDownloadError(String code, String msg);
}
