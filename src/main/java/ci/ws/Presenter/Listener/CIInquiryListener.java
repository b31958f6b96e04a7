/*
 * Declares a success and error pair for each of five steps, plus progress show and hide. The steps
 * are card number, password inquiry, password token, apply password and reset password.
 */
package ci.ws.Presenter.Listener;

/**
 * Results of the card-number, password and password-token inquiries.
 */
public interface CIInquiryListener
{
	void showProgress();

	void hideProgress();

	/**
	 * The card-number success returns the card number with the holder's first and last name.
	 */
	void onInquiryCardNoSuccess(String cardNo, String firstName, String lastName);

	void onInquiryCardNoError(String errorCode, String errorMsg);

	/**
	 * Of all the successes here, only this one hands back a token besides the mail and phone.
	 */
	void onInquiryPasswordSuccess(String code, String mail, String phone, String token);

	void onInquiryPasswordError(String errorCode, String errorMsg);

	void onSendPasswordTokenSuccess(String code, String msg, String email, String phone);

	void onSendPasswordTokenError(String errorCode, String errorMsg);

	void onApplyPasswordSuccess(String code, String msg, String mail, String phone);

	void onApplyPasswordError(String errorCode, String errorMsg);

	void onResetPasswordSuccess(String code, String msg);

	void onResetPasswordError(String errorCode, String errorMsg);
}
