/*
 * Runs a two-step password reset inside one content container. A contact-confirmation fragment is
 * shown first. Once the inquiry presenter reports that a password token was sent, a fragment for
 * entering the validation code replaces it. Member data arrives as intent extras and is copied
 * into activity fields, and part of it is also copied into the parameter object the first fragment
 * reads and writes. The listener stores the returned code and timestamp in the verification
 * parameter object, which compares the user's input against them locally and, on a match, opens
 * the change-password activity. Views must be found and both fragments created before
 * registerFragment shows the first one.
 */
package ci.function.Login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.function.PersonalDetail.CIPersonalProfileChangePasswordActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CIProgressDialog;
import ci.ui.view.ImageHandle;
import ci.ui.view.NavigationBar;
import ci.ws.Presenter.CIInquiryPresenter;
import ci.ws.Presenter.Listener.CIInquiryListener;

public class CIPasswordResetProcessActivity extends BaseActivity
{
    /**
     * Shared presenter obtained in initialLayoutComponent together with m_InquiryListener. It is
     * used to request the token and to cancel a pending request when the progress dialog is backed
     * out.
     */
    private CIInquiryPresenter m_inquiryPresenter;

    /**
     * Supplies the navigation bar with its type flag and the change-password title string.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
    {

        @Override
        public Boolean GetToolbarType() {
            return  false;
        }

        @Override
        public String GetTitle()
        {
            return CIPasswordResetProcessActivity.this.m_Context.getString(R.string.change_password);
        }
    };

    /**
     * Only back has an effect: it closes the activity, which also plays the reverse slide set in
     * finish().
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onDemoModeClick() {}

        @Override
        public void onBackClick()
        {
            CIPasswordResetProcessActivity.this.finish() ;
        }

        @Override
        public void onRightMenuClick(){}

        @Override
        public void onLeftMenuClick() {}

        @Override
        public void onDeleteClick()
        {

        }
    };

    /**
     * Holds the card number, phone and mail used by the contact-confirmation fragment. Its own
     * fields shadow the activity fields of the same names, so the fragment's setters change only
     * these copies.
     */
    private CIConfirmContactInfoFragment.onConfirmContactInfoParameter m_onConfirmContactInfoParameter = new CIConfirmContactInfoFragment.onConfirmContactInfoParameter() {
        private String m_cardno = "";

        private String m_phone = "";
        private String m_mail = "";

        @Override
        public String getCardno()
        {
            return this.m_cardno;
        }

        @Override
        public String getPhone()
        {
            return this.m_phone;
        }

        @Override
        public String getMail()
        {
            return this.m_mail;
        }

        @Override
        public void setCardno(String cardno)
        {
            this.m_cardno = cardno;
        }

        @Override
        public void setPhone(String phone)
        {
            this.m_phone = phone;
        }

        @Override
        public void setMail(String mail)
        {
            this.m_mail = mail;
        }

        @Override
        public void onCancel(){
            CIPasswordResetProcessActivity.this.finish();
        }

        // Sends this object's card number, which the fragment may have changed, together with the
        // activity's first name, last name, birth date and action. The reply comes back through
        // m_InquiryListener.
        @Override
        public void onGetValidateCode()
        {
            CIPasswordResetProcessActivity.this.m_inquiryPresenter.SendPasswordTokenFromWS(this.m_cardno,
                                                                                           m_firstname,
                                                                                           m_lastname,
                                                                                           m_birthdate,
                                                                                           m_action);
        }
    };

    /**
     * Shows a fragment in the content container with a right-in, left-out slide and drops any
     * touch listener on the background. commitAllowingStateLoss lets the switch go through even
     * when it runs from a network callback after the activity state was saved, but then the change
     * is not restored with that state.
     */
    protected void ChangeFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        m_rlBg.setOnTouchListener(null);
        transaction.setCustomAnimations(R.anim.anim_right_in, R.anim.anim_left_out);
        transaction.replace(m_flContent.getId(), fragment, fragment.getTag());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Keeps the code and timestamp returned with the token, so the entered code can be checked
     * without another request.
     */
    private CIInputValidateCodeFragment.onVerifyValidateCodeParameter m_VerifyValidateCodeParameter = new CIInputValidateCodeFragment.onVerifyValidateCodeParameter()
    {
        private String m_validateCode = "";
        private String m_timestamp = "";

        @Override
        public String getValidateCode()
        {
            return this.m_validateCode ;
        }

        @Override
        public void setValidateCode(String validateCode)
        {
            this.m_validateCode = validateCode;
        }

        @Override
        public String getTimestamp()
        {
            return m_timestamp;
        }

        @Override
        public void setTimestamp(String timestamp)
        {
            this.m_timestamp = timestamp;
        }

        // For example, if the service returned 123456 and the user types 123456, the
        // change-password screen opens; typing 123455 shows the error dialog and stays on this
        // step. The card number passed on is the activity's field, not the copy edited through the
        // contact fragment.
        @Override
        public void onVerifyValidateCode(String validateCode)
        {
            if(this.getValidateCode().equals(validateCode))
            {
                Intent i = new Intent();
                i.setClass(CIPasswordResetProcessActivity.this.m_Context, CIPersonalProfileChangePasswordActivity.class) ;
                i.putExtra("CARNO", m_cardno);
                i.putExtra("TIMESTAMP", this.m_timestamp);
                i.putExtra("VALIDATECODE", this.m_validateCode);
                startActivity(i);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            }
            else
            {
                CIPasswordResetProcessActivity.this.showDialog(
                        getString(R.string.warning),
                        CIPasswordResetProcessActivity.this.getString(R.string.member_password_input_validatecode_error),
                        getString(R.string.confirm)
                );
            }
        }
    };

    /**
     * Only token sending and the progress dialog are handled here; the other inquiry callbacks are
     * left empty.
     */
    private CIInquiryListener m_InquiryListener = new CIInquiryListener()
    {
        @Override
        public void onInquiryCardNoSuccess(String cardno, String firstName, String lastName)
        {
        }
        @Override
        public void onInquiryCardNoError(String errorCode, String errorMsg)
        {
        }

        @Override
        public void onSendPasswordTokenSuccess(String phone, String mail, String validateCode, String timestamp)
        {
            // Code and timestamp are stored before the switch, so the input fragment's
            // verification has them when the user submits.
            m_VerifyValidateCodeParameter.setValidateCode(validateCode);
            m_VerifyValidateCodeParameter.setTimestamp(timestamp);
            ChangeFragment(m_InputValidateCodeFragment);
        }

        @Override
        public void onSendPasswordTokenError(String errorCode, String errorMsg)
        {
            // The service's error message is shown as is, and the user stays on the contact step.
            showDialog(
                    getString(R.string.warning),
                    errorMsg,
                    getString(R.string.confirm)
            );
        }

        @Override
        public void onInquiryPasswordSuccess(String code, String mail, String phone, String token)
        {

        }

        @Override
        public void onInquiryPasswordError(String errorCode, String errorMsg)
        {

        }

        @Override
        public void onResetPasswordSuccess(String firstName, String lastName)
        {

        }

        @Override
        public void onResetPasswordError(String errorCode, String errorMsg)
        {

        }

        @Override
        public void showProgress()
        {
            CIPasswordResetProcessActivity.this.showProgressDialog(
                    new CIProgressDialog.CIProgressDlgListener()
                    {
                        @Override
                        public void onBackPressed()
                        {
                            // Backing out of the progress dialog cancels the pending request
                            // through the presenter.
                            CIPasswordResetProcessActivity.this.m_inquiryPresenter.ApplyPasswordCancel();
                        }
                    }
            );
        }

        @Override
        public void hideProgress()
        {
            CIPasswordResetProcessActivity.this.hideProgressDialog();
        }

        @Override
        public void onApplyPasswordSuccess(String firstname, String lastname, String birthdate, String action)
        {

        }

        @Override
        public void onApplyPasswordError(String errorCode, String errorMsg)
        {

        }

    };

    private Bitmap                            m_bitmap       = null;
    private RelativeLayout                    m_rlBg         = null;
    private NavigationBar                     m_Navigationbar = null;
    private FrameLayout m_flContent = null;

    /**
     * Both are created in setOnParameterAndListener. The input fragment is kept so the token reply
     * can switch to it.
     */
    private CIConfirmContactInfoFragment m_ConfirmContactInfoFragment = null ;
    private CIInputValidateCodeFragment  m_InputValidateCodeFragment  = null ;

    /**
     * Copied from the launching intent's extras. m_phone and m_mail only seed the contact-info
     * parameter.
     */
    private String m_cardno = "";
    private String m_firstname = "";
    private String m_lastname = "";
    private String m_birthdate = "";
    private String m_phone = "";
    private String m_mail = "";
    private String m_action = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_content ;
    }

    @Override
    protected void initialLayoutComponent()
    {
        m_rlBg = (RelativeLayout) findViewById(R.id.rl_bg) ;
        m_bitmap = ImageHandle.getLocalBitmap(m_Context,R.drawable.bg_login, 1);
        BitmapDrawable drawable = new BitmapDrawable(m_Context.getResources(), m_bitmap) ;
        m_rlBg.setBackground(drawable);
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar) ;
        m_flContent = (FrameLayout) findViewById(com.obvonia.ssbd.R.id.container) ;
        this.m_inquiryPresenter =  CIInquiryPresenter.getInstance(m_InquiryListener);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {

    }

    /**
     * 設定各種View的參數與各Listener物件
     */
    protected void setOnParameterAndListener()
    {
        // Expects the launching intent to carry extras. A missing key leaves the matching field
        // null rather than empty.
        Bundle bundle = getIntent().getExtras();
        this.m_cardno = bundle.getString("CARNO") ;
        this.m_firstname = bundle.getString("FIRSTNAME");
        this.m_lastname = bundle.getString("LASTNAME");
        this.m_birthdate = bundle.getString("BIRTHDATE");
        this.m_phone = bundle.getString("PHONE");
        this.m_mail = bundle.getString("MAIL");
        this.m_action = bundle.getString("ACTION");

        this.m_ConfirmContactInfoFragment = new CIConfirmContactInfoFragment();
        this.m_ConfirmContactInfoFragment.uiSetParameterListener(this.m_onConfirmContactInfoParameter);

        // Seeds the contact parameter so the values are in place before registerFragment shows the
        // fragment.
        this.m_onConfirmContactInfoParameter.setCardno(this.m_cardno);
        this.m_onConfirmContactInfoParameter.setPhone(this.m_phone);
        this.m_onConfirmContactInfoParameter.setMail(this.m_mail);

        // Needs m_Navigationbar, which is found in initialLayoutComponent.
        this.m_Navigationbar.uiSetParameterListener(this.m_onNavigationParameter, this.m_onNavigationbarListener);

        this.m_InputValidateCodeFragment = new CIInputValidateCodeFragment();
        this.m_InputValidateCodeFragment.uiSetParameterListener(this.m_VerifyValidateCodeParameter);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager)
    {
        // Relies on setOnParameterAndListener having already created this fragment.
        ChangeFragment(this.m_ConfirmContactInfoFragment) ;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

   @Override
    public void onBackPressed()
    {
       super.onBackPressed();
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onDestroy()
    {
        this.m_inquiryPresenter = CIInquiryPresenter.getInstance(null) ;

        // The background drawable is detached before its bitmap is recycled, so no view still
        // references the bitmap afterward.
        if(this.m_rlBg != null)
            this.m_rlBg.setBackground(null);

        if(this.m_bitmap != null)
            ImageHandle.recycleBitmap(m_bitmap);

        System.gc();
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Plays the left-in, right-out transition whenever finish is called, including from the
        // back button and the cancel callback.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
