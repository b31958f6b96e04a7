/*
 * Declares progress show and hide, a success carrying code, message and the parsed insert
 * response, and an error with code and message.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CIInsertServiceCodeResp;

/**
 * Results of inserting a service code.
 */
public interface CIInsertServiceCodeListener
{
	void showProgress();

	void hideProgress();

	void onInsertServiceCodeSuccess(String rt_code, String rt_msg, CIInsertServiceCodeResp resp);

	void onInsertServiceCodeError(String rt_code, String rt_msg);
}
