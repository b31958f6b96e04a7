/*
 * Callbacks for fetching a YouTube list: progress display, the received data list, or a failure
 * code.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CIYouTubeDataList;

public interface IYouTubeListListener {
    void showProgress();
    void hideProgress();
    void onDataBinded(CIYouTubeDataList ciYouTubeListObjects);
    void onDataFetchFeild(String code);
}
