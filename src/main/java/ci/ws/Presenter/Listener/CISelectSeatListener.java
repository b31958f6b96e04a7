/*
 * Declares progress show and hide and two success and error pairs, one for the seat map and one
 * for allocating a seat.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CISeatInfoList;
import ci.ws.Models.entities.CIAllocateSeatResp;

/**
 * Results of the seat map and seat allocation calls.
 */
public interface CISelectSeatListener
{
	void showProgress();

	void hideProgress();

	/**
	 * The seat-map success carries the whole seat list as one CISeatInfoList.
	 */
	void onGetSeatMapSuccess(String rt_code, String rt_msg, CISeatInfoList seatInfoList);

	void onGetSeatMapError(String rt_code, String rt_msg);

	void onAllocateSeatSuccess(String rt_code, String rt_msg, CIAllocateSeatResp resp);

	void onAllocateSeatError(String rt_code, String rt_msg);
}
