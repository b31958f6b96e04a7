/*
 * Declares progress show and hide, a success with code, message and the parsed token response, and
 * an error.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CILoginTokenResp;

/**
 * Results of a quick-login token request.
 */
public interface CILoginTokenWSListener
{
	void showProgress();

	void hideProgress();

	void onLoginTokenSuccess(String rt_code, String rt_msg, CILoginTokenResp resp);

	void onLoginTokenError(String rt_code, String rt_msg);
}
