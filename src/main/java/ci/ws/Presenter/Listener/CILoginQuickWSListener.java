/*
 * Declares progress show and hide, a success with code, message and the parsed login response, and
 * an error.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CILoginResp;

/**
 * Results of a quick (biometric) login.
 */
public interface CILoginQuickWSListener
{
	void showProgress();

	void hideProgress();

	void onLoginQuickSuccess(String rt_code, String rt_msg, CILoginResp resp);

	void onLoginQuickError(String rt_code, String rt_msg);
}
