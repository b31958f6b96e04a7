/*
 * Declares the callbacks for two baggage lookups, each with its own success and error pair, plus
 * progress show and hide.
 */
package ci.ws.Presenter.Listener;

import java.util.ArrayList;
import ci.ws.Models.entities.CIBaggageInfoContentResp;
import ci.ws.Models.entities.CIBaggageInfoResp;

/**
 * Results of the baggage tracking inquiries.
 */
public interface CIBaggageInfoListener
{
	void showProgress();

	void hideProgress();

	/**
	 * This success passes the passenger's first and last name separately from the list of baggage
	 * entries.
	 */
	void onBaggageInfoByBGNumSuccess(String firstName, String lastName, ArrayList<CIBaggageInfoContentResp> list);

	void onBaggageInfoByBGNumError(String rt_code, String rt_msg);

	/**
	 * Unlike the other success, this one passes the code and message along with its list.
	 */
	void onBaggageInfoByPNRAndBGNumSuccess(String rt_code, String rt_msg, ArrayList<CIBaggageInfoResp> list);

	void onBaggageInfoByPNRAndBGNumError(String rt_code, String rt_msg);
}
