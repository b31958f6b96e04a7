/*
 * Declares progress show and hide, a success keyed by PNR id and sequence with the payment
 * response, and an error.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CISeatPaymentResp;

/**
 * Results of a seat payment.
 */
public interface CISeatPaymentListener
{
	void showProgress();

	void hideProgress();

	void onSuccess(String strPNR_Id, String strPNR_Seq, CISeatPaymentResp resp);

	void onError(String errorCode, String errorMsg);
}
