/*
 * Declares progress show and hide, a success carrying code, message and the parsed promotion
 * cards, and an error with code and message.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CIInquiryPromotionCardsResp;

/**
 * Results of the promotion-card inquiry.
 */
public interface CIInquiryPromotionCardsListener
{
	void showProgress();

	void hideProgress();

	void onSuccess(String rt_code, String rt_msg, CIInquiryPromotionCardsResp resp);

	void onError(String rt_code, String rt_msg);
}
