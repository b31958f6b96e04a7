package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CICCPageResp;

/**
 * Results of the credit-card payment page inquiry.
 */
public interface CICCPageListener
{
	void showProgress();

	void hideProgress();

	void onSuccess(String rt_code, String rt_msg, CICCPageResp resp);

	void onError(String rt_code, String rt_msg);
}
