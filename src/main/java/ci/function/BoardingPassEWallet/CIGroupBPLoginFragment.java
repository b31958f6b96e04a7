/*
 * Shows the group boarding-pass login form and checks a captcha before giving the entered details
 * to the host page. registerFragment fills five placeholders with text-field fragments: booking
 * reference, last name, first name, passport number and a captcha image field. It then asks for
 * the first captcha image. A tap on login checks that each field is non-empty, builds a
 * CIGroupBPReq and sends the typed captcha to the verify presenter. When verification returns
 * rt_code "000", the request goes to the listener set through setOnLoginRequestPassListener, and
 * the host runs the boarding-pass query itself.
 */
package ci.function.BoardingPassEWallet;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Base.BaseFragment;
import ci.ui.TextField.Base.CIRandomImageTextFieldFragment;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CIBookingRefTextFieldFragment;
import ci.ui.TextField.CIOnlyEnglishTextFieldFragment;
import ci.ui.TextField.CIPassportNumberFieldText;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.CIVerifyCaptchaCodeModel;
import ci.ws.Models.entities.CIBoardPassResp;
import ci.ws.Models.entities.CIGroupBPReq;
import ci.ws.Models.entities.CIInquiryBoardPassDBEntity;
import ci.ws.Presenter.CIInquiryBoardPassPresenter;
import ci.ws.Presenter.CIVerifyCaptchaCodePresenter;
import ci.ws.Presenter.Listener.CIInquiryBoardPassListener;
import ci.ws.cores.object.GsonTool;

import com.miletra.mobile30.R;

public class CIGroupBPLoginFragment extends BaseFragment implements View.OnClickListener {


    private CITextFieldFragment m_retrieveBookingFragment;
    private CITextFieldFragment m_firstNameFragment;
    private CITextFieldFragment m_lastNameFragment;
    private CITextFieldFragment m_passportFragment;

    private CIRandomImageTextFieldFragment  m_fragmentRandomImg;

    /**
     * A "000" result passes m_Req to the host listener. That listener must be set before the user
     * can pass the captcha, because it is called with no null check. Any other code shows the
     * server's message and keeps the form open.
     */
    private CIVerifyCaptchaCodeModel.VerifyCaptchaCodeCallback mVerifyCaptchaCodeListner = new CIVerifyCaptchaCodeModel.VerifyCaptchaCodeCallback() {
        @Override
        public void onVerifySuccess(String p_rt_code, String p_message) {
            if (p_rt_code.equals("000")) {
                m_groupBPLoginRequestListener.onRequestPass(m_Req);
            } else {
                showDialog(getString(R.string.warning), p_message, getString(R.string.confirm));
            }
        }

        @Override
        public void onVerifyError(String p_err_code, String p_err_msg) {
            showDialog(getString(R.string.warning), p_err_msg, getString(R.string.confirm));
        }
    };

    /**
     * On success it keeps the reply and saves the request as JSON, under the same presenter key
     * the host page reads back in onFragmentShow.
     */
    private CIInquiryBoardPassListener m_BoardPassWSListener =new CIInquiryBoardPassListener() {
        @Override
        public void onSuccess(String code, String message, CIBoardPassResp resp) {
            m_BoardPassResp = resp;
            CIInquiryBoardPassDBEntity  reqDBEntity = new CIInquiryBoardPassDBEntity();
            reqDBEntity.respResult                  = GsonTool.toJson(m_Req);
            CIInquiryBoardPassPresenter.getInstance(null).saveGroupBoardPassRequestToDB(reqDBEntity);

        }

        @Override
        public void onError(String code, String message) {
            showDialog(getString(R.string.warning), message);
        }

        @Override
        public void showProgress() {
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }
    };

    private CIBoardPassResp         m_BoardPassResp         = null;
    private CIGroupBPReq            m_Req                   = null;

    /**
     * Notifies the host page that the login request passed verification.
     */

    public interface CIGroupBPLoginRequestListener {
        void onRequestPass(CIGroupBPReq p_Req);
    }

    ;

    /**
     * Set by the host page right after it builds this fragment, and used only in the captcha
     * success callback.
     */
    private CIGroupBPLoginRequestListener m_groupBPLoginRequestListener;

    @Override
    protected void registerFragment(FragmentManager p_FragmentManager) {
        // The child text fields are created here instead of in initialLayoutComponent, so they are
        // built against the child manager the base class passes in.
        FragmentTransaction fragmentTransaction = p_FragmentManager.beginTransaction();
        // The hints start with "*" for the required fields. The passport hint has no "*", yet
        // onClick still rejects an empty passport.
        m_retrieveBookingFragment = CIBookingRefTextFieldFragment.newInstance("*" + getString(R.string.baggage_booking_ref_hint));
        m_firstNameFragment = CIOnlyEnglishTextFieldFragment.newInstance("*" + getString(R.string.inquiry_input_box_first_name_hint));
        m_lastNameFragment = CIOnlyEnglishTextFieldFragment.newInstance("*" + getString(R.string.inquiry_input_box_last_name_hint));
        m_passportFragment = CIPassportNumberFieldText.newInstance(getString(R.string.sign_up_passport_NO));
        m_fragmentRandomImg            = CIRandomImageTextFieldFragment.newInstance(getString(R.string.member_password_input_validatecode_title), 6);

        fragmentTransaction.replace(R.id.fl_pnr, m_retrieveBookingFragment)
                .replace(R.id.fl_lastname, m_lastNameFragment)
                .replace(R.id.fl_firstname, m_firstNameFragment)
                .replace(R.id.fl_passpord, m_passportFragment)
                .replace(R.id.fl_verifycoderandomImage, m_fragmentRandomImg)
                .commitAllowingStateLoss();

        // The transaction above is committed asynchronously, so setting IME options is posted to
        // run after the child views exist; calling it at once could reach a field with no view
        // yet.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    m_firstNameFragment.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            });
        }

        // Runs after the image fragment has been created above, since it installs a listener on it
        // and requests the first image.
        initRandomImgSetting();

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_group_bp_login;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View v) {

        // Posted for the same reason as in registerFragment: the captcha field must have its view
        // before its keyboard action can be changed.
        v.post(new Runnable() {
            @Override
            public void run() {
                m_fragmentRandomImg.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        });
    }

    @Override
    protected void setTextSizeAndLayoutParams(View v, ViewScaleDef scaleDef) {
    }

    @Override
    protected void setOnParameterAndListener(View v) {
        v.findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onLanguageChangeUpdateUI() {
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    /**
     * Checks the fields in screen order: booking reference, last name, first name, passport,
     * captcha. It stops at the first empty one and names it through its hint in the
     * please_input_field format. Only the captcha goes to the server here; the booking query waits
     * until verification succeeds.
     */
    @Override
    public void onClick(View p_Vew) {


        String pnr =  m_retrieveBookingFragment.getText().toString();
        if ( pnr.length() <= 0) {
            showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field), m_retrieveBookingFragment.getHint()), getString(R.string.confirm));
            return;
        }

        String last =  m_lastNameFragment.getText().toString();
        if ( last.length() <= 0) {
            showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field), m_lastNameFragment.getHint()), getString(R.string.confirm));
            return;
        }

        String first =  m_firstNameFragment.getText().toString();
        if ( first.length() <= 0) {
            showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field), m_firstNameFragment.getHint()), getString(R.string.confirm));
            return;
        }

        String passport =  m_passportFragment.getText().toString();
        if ( passport.length() <= 0) {
            showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field), m_passportFragment.getHint()), getString(R.string.confirm));
            return;
        }

        String randomImgPW =  m_fragmentRandomImg.getText().toString();
        if ( randomImgPW.length() <= 0) {
            showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field), m_fragmentRandomImg.getHint()), getString(R.string.confirm));
            return;
        }
        // A new request object is built on every tap, so a request already handed to the host is
        // not changed by later edits.
        m_Req                   = new CIGroupBPReq();
        m_Req.pnr_id            = pnr;
        m_Req.last_name         = last;
        m_Req.first_name        = first;
        m_Req.passport_number   = passport;

        // The image's GUID goes with the typed text so the server checks the answer against the
        // image it actually served.
        CIVerifyCaptchaCodePresenter.getInstance(mVerifyCaptchaCodeListner)
                .VerifyCaptchaCodeFormWS(m_fragmentRandomImg.getImgGuid(), randomImgPW);
    }

    /**
     * Reads the fields again and sends the query through this fragment's own web-service listener,
     * not the host's.
     */
    private void continueRetrieveAfterVerifyCaptcha() {
        m_Req                   = new CIGroupBPReq();
        m_Req.pnr_id            = m_retrieveBookingFragment.getText().toString();
        m_Req.first_name        = m_firstNameFragment.getText().toString();
        m_Req.last_name         = m_lastNameFragment.getText().toString();
        m_Req.passport_number   = m_passportFragment.getText().toString();
        CIInquiryBoardPassPresenter.getInstance(m_BoardPassWSListener).InquiryGroupBoardPassFromWSByPax(m_Req);
    }

    public void setOnLoginRequestPassListener(
            CIGroupBPLoginRequestListener p_groupBPLoginRequestListener) {

        m_groupBPLoginRequestListener = p_groupBPLoginRequestListener;
    }
    /*****************************************************************
     *
     *  RandomImg
     */

    private void initRandomImgSetting(){
        // When an image arrives, this hides the progress dialog that sendGetRandomImg opened. A
        // refresh tap asks for a new image, and a load error is shown in a dialog.
        m_fragmentRandomImg.setRefreshListener(new CIRandomImageTextFieldFragment.OnRandomImageListener() {
            @Override
            public void onRandomImgBack() {
                hideProgressDialog();
            }

            @Override
            public void onClickRefresh() {
                sendGetRandomImg();
            }

            @Override
            public void onGetRandomImgError(String err_msg) {
                showDialog(getString(R.string.warning), err_msg, getString(R.string.confirm));
            }
        });
        sendGetRandomImg();
    }

    /**
     * Opens the progress dialog before the query, and onRandomImgBack later closes it.
     */
    private void sendGetRandomImg() {
        showProgressDialog();
        m_fragmentRandomImg.queryRandomImg();
    }


    @Override
    protected boolean bOtherHandleMessage(Message p_Message) {
        return false;
    }
}
