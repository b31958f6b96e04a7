/*
 * Collects a first name, last name and date of birth through three child text-field fragments and
 * checks that each is filled in. It then sends them, with a QR code, to a web-service verification
 * model. The host must call uiSetParameterListener before the send button is tapped, because
 * onClick reads the QR code from the parameter provider and a successful result goes to the
 * listener. Results are posted to the main looper before the progress dialog is hidden or the UI
 * is touched.
 */
package ci.function.Login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CIDateOfBirthdayTextFieldFragment;
import ci.ui.TextField.CIOnlyEnglishTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.WebLoginVerifyModel;

import com.miletra.mobile30.R;

public class CIWebLoginVerifyInputFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Supplies the QR code that goes with each verification request; it is read once per send tap.
	 */
	public interface onWebLoginVerifyInputParameter {
		String GetQRCode();
	}

	/**
	 * On success the service's code arrives as verifyCode, and its rt_msg arrives as the second
	 * argument.
	 */
	public interface onWebLoginVerifyCodeListner {
		void onGetCode(String verifyCode, String expiretime);

	}
	private onWebLoginVerifyCodeListner m_Listner = null;
	private onWebLoginVerifyInputParameter m_Parameter = null;

	private RelativeLayout m_rlBg = null;
	private Button m_btnSend = null;
	private CITextFieldFragment m_FirstNamefragment = null;
	private CITextFieldFragment m_LastNamefragment = null;
	private CIDateOfBirthdayTextFieldFragment m_CIDateOfBirthdayFragment = null;

	@Override
	protected void initialLayoutComponent(LayoutInflater inflater, View rootView) {
		m_rlBg = (RelativeLayout)rootView.findViewById(R.id.rl_bg);

		// The child fragments are only created here and are attached later in registerFragment;
		// the leading "*" marks each hint as required.
		m_FirstNamefragment = CIOnlyEnglishTextFieldFragment.newInstance("*" + getString(R.string.inquiry_input_box_first_name_hint), CITextFieldFragment.NameType.FIRSTNAME);
		m_LastNamefragment = CIOnlyEnglishTextFieldFragment.newInstance("*" + getString(R.string.inquiry_input_box_last_name_hint), CITextFieldFragment.NameType.LASTNAME);
		m_CIDateOfBirthdayFragment = CIDateOfBirthdayTextFieldFragment.newInstance("*" + getString(R.string.sign_up_date_of_birth_hint), -2);

		m_btnSend = (Button)rootView.findViewById(R.id.btn_send);
		m_btnSend.setOnClickListener(this);
	}

	@Override
	protected void setOnParameterAndListener(View rootView) {

	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_input_web_login_verify;
	}

	@Override
	protected void setTextSizeAndLayoutParams(View rootView, ViewScaleDef viewScaleDef) {
		viewScaleDef.selfAdjustAllView(m_rlBg);
	}

	@Override
	protected void registerFragment(FragmentManager manager) {
		// commitAllowingStateLoss lets the transaction go ahead even after state has been saved,
		// at the cost of possibly losing it on restore.
		manager.beginTransaction()
				.replace(R.id.fl_first_name, m_FirstNamefragment)
				.replace(R.id.fl_last_name, m_LastNamefragment)
				.replace(R.id.fl_birthday,m_CIDateOfBirthdayFragment)

				.commitAllowingStateLoss();
	}

	@Override
	protected boolean bOtherHandleMessage(Message msg) {
		return false;
	}

	@Override
	protected void removeOtherHandleMessage() {

	}

	@Override
	public void onLanguageChangeUpdateUI() {

	}

	@Override
	public void onClick(View v) {
		// The fields are checked in order: first name, last name, then birthday. The first empty
		// one shows a dialog built from that field's hint and returns, so no progress dialog
		// appears and no request is sent.
		if (v.getId() == R.id.btn_send) {
				String firstname = m_FirstNamefragment.getText().toString();
				if(firstname.length() <=0){
					showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field),m_FirstNamefragment.getHint()), getString(R.string.confirm));
					return;
				}

				String lastname = m_LastNamefragment.getText().toString();
				if(lastname.length() <=0){
					showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field),m_LastNamefragment.getHint()), getString(R.string.confirm));
					return;
				}

				String birthday = m_CIDateOfBirthdayFragment.getText().toString();
				if(birthday.length() <=0){
					showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field), m_CIDateOfBirthdayFragment.getHint()), getString(R.string.confirm));
					return;
				}

				// Both callbacks below hide this dialog.
				showProgressDialog();

				WebLoginVerifyModel model = new WebLoginVerifyModel(new WebLoginVerifyModel.WebLoginVerifyCallback() {
					@Override
					public void onVerifySuccess(String result, final String rt_msg, final String code) {
						// The callback may run off the main thread, so the dialog and listener
						// work is posted to the main looper.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								m_Listner.onGetCode(code, rt_msg);
							}
						});
					}

					@Override
					public void onVerifyError(String result, final String rt_msg) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								// getString and showDialog need an attached fragment, so the error
								// dialog is skipped if the fragment has been detached.
								if (isAdded()) {
									showDialog(getString(R.string.warning), rt_msg);
								}
							}
						});

					}

				});
				// This needs m_Parameter to have been set through uiSetParameterListener.
				model.verifyFromWS(firstname,lastname,birthday,m_Parameter.GetQRCode());
		}
	}

	/**
	 * The first argument becomes the result listener and the second becomes the QR code provider.
	 */
	public void uiSetParameterListener(onWebLoginVerifyCodeListner pParameter,onWebLoginVerifyInputParameter pListener){
		m_Listner = pParameter;
		m_Parameter = pListener;
	}
}
