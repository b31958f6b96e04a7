/*
 * Declares progress show and hide, a success with code, message and the parsed logout response,
 * and an error.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CILogoutResp;

/**
 * Results of a logout.
 */
public interface CILogoutWSListener
{
	void showProgress();

	void hideProgress();

	void onLogoutSuccess(String rt_code, String rt_msg, CILogoutResp resp);

	void onLogoutError(String rt_code, String rt_msg);
}
