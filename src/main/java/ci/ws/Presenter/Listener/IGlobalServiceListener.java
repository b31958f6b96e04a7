/*
 * Callbacks that report download progress and its result, plus the start, result and failures of a
 * device location lookup.
 */
package ci.ws.Presenter.Listener;

import android.location.Location;

public interface IGlobalServiceListener {
    void showProgress();
    void hideProgress();
    void onDownloadSuccess();
    void onDownloadError(String code, String msg);
    void onLocationBinding();
    void onLocationBinded(Location location);
    void onNoAvailableLocationProvider();
    void onfetchLocationFail();
}
