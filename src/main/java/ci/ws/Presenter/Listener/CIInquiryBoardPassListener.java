/*
 * Declares progress show and hide plus a success and error pair; both results carry a code and
 * message.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CIBoardPassResp;

/**
 * Results of a boarding-pass inquiry.
 */
public interface CIInquiryBoardPassListener
{
	void showProgress();

	void hideProgress();

	void onSuccess(String code, String message, CIBoardPassResp resp);

	void onError(String code, String message);
}
