/*
 * Declares progress show and hide, one success carrying the parsed trip list, and one error with
 * code and message.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CITripListResp;

/**
 * Results of a trip inquiry.
 */
public interface CIFindMyBookingListener
{
	void showProgress();

	void hideProgress();

	void onInquiryTripsSuccess(String rt_code, String rt_msg, CITripListResp tripListResp);

	void onInquiryTripsError(String rt_code, String rt_msg);
}
