/*
 * Declares a success and error pair for each of five calls, plus progress show and hide. The calls
 * are login, social login, an inquiry returning email and phone, login OTP, and OTP content.
 */
package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CILoginResp;

/**
 * Results of login, social login, login OTP, OTP content and login-data inquiries.
 */
public interface CILoginWSListener
{
	void showProgress();

	void hideProgress();

	/**
	 * The login, social login and OTP content successes all hand over the same CILoginResp type.
	 */
	void onLoginSuccess(String rt_code, String rt_msg, CILoginResp resp);

	void onLoginError(String rt_code, String rt_msg);

	void onSocialLoginSuccess(String rt_code, String rt_msg, CILoginResp resp);

	void onSocialLoginError(String rt_code, String rt_msg);

	void onInquirySuccess(String rt_code, String rt_msg, String email, String phone);

	void onInquiryError(String rt_code, String rt_msg);

	/**
	 * The login OTP success returns the code as a plain string rather than a response object.
	 */
	void onInquiryLoginOTPSuccess(String rt_code, String rt_msg, String otp_code);

	void onInquiryLoginOTPError(String rt_code, String rt_msg);

	void onInquiryOTPContentSuccess(String rt_code, String rt_msg, CILoginResp resp);

	void onInquiryOTPContentError(String rt_code, String rt_msg);
}
