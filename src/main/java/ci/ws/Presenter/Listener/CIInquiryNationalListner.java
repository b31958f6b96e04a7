package ci.ws.Presenter.Listener;

/**
 * Results of the nationality list inquiry.
 */
public interface CIInquiryNationalListner
{
	void showProgress();

	void hideProgress();

	void onInquiryNationalSuccess(String rt_code, String rt_msg);

	void onInquiryNationalError(String rt_code, String rt_msg);
}
