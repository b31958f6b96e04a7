package ci.ws.Presenter.Listener;

import ci.ws.Models.entities.CISignUpResp;

/**
 * Results of a sign-up and of its one-time password.
 */
public interface CISignUpWSListener
{
	void showProgress();

	void hideProgress();

	void onSignUpSuccess(String rt_code, String rt_msg, CISignUpResp resp);

	void onSignUpError(String rt_code, String rt_msg);

	void onSignUpOTPSuccess(String rt_code, String rt_msg, String otp_code);

	void onSignUpOTPError(String rt_code, String rt_msg);
}
