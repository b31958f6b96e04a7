/*
 * Declares progress show and hide plus a success and error pair for the wallet card lookup.
 */
package ci.ws.Presenter.Listener;

import com.google.api.services.walletobjects.model.LoyaltyClass;
import com.google.api.services.walletobjects.model.LoyaltyObject;

/**
 * Results of the member Google Wallet card inquiry.
 */
public interface CIInquiryCRPMemberGoogleWalletListener
{
	void showProgress();

	void hideProgress();

	/**
	 * The success hands over two Google Wallet client models together: the loyalty class and the
	 * loyalty object.
	 */
	void onInquiryCRPMemberGoogleWalletSuccess(String rt_code, String rt_msg, LoyaltyClass loyaltyClass, LoyaltyObject loyaltyObject);

	void onInquiryCRPMemberGoogleWalletError(String rt_code, String rt_msg);
}
