/*
 * Hosts the forgotten-password flow: an entry fragment collects card number, first name, last name
 * and birth date, which this activity remembers in fields and sends to the shared inquiry
 * presenter's password inquiry. On success it starts CIPasswordResetProcessActivity, passing the
 * remembered values plus the phone and mail returned by the service. On error it shows the error
 * code in a warning dialog. initialLayoutComponent must run first, because it sets the content
 * container, the navigation bar and the presenter that the other hooks and callbacks use. Back
 * presses cancel the pending password inquiry, and onDestroy detaches the presenter and releases
 * the background bitmap.
 */
package ci.function.Login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CIProgressDialog;
import ci.ui.view.ImageHandle;
import ci.ui.view.NavigationBar;
import ci.ws.Presenter.CIInquiryPresenter;
import ci.ws.Presenter.Listener.CIInquiryListener;

/**
 * 忘記密碼Activity
 */
public class CIForgetPasswordActivity extends BaseActivity {
    /**
     * Set in initialLayoutComponent through getInstance with m_InquiryListener; the send callback
     * and the back handlers assume it is already set.
     */
    private CIInquiryPresenter m_inquiryPresenter = null;
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.inquiry_password_title);
        }

        @Override
        public Boolean GetToolbarType() {
            return false;
        }
    };

    /**
     * Only the back button does anything; finish() also plays the slide-out transition defined in
     * the finish override.
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onBackClick() {
            finish();
        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onDemoModeClick() {

        }
    };

    private CIForgetSuccessFragment.onForgetSuccessParameter m_onForgetSuccessParameter = new CIForgetSuccessFragment.onForgetSuccessParameter() {
        @Override
        public String GetForgetSuccessMsg() {
            return getString(R.string.inquiry_password_inquiry_successfully);
        }

        @Override
        public String GetButtonText() {
            return null;
        }
    };

    private CIForgetPasswordFragment.onForgetPasswordListener m_onForgetPasswordListener = new CIForgetPasswordFragment.onForgetPasswordListener() {
        // The four inputs are stored because the success callback only receives contact details,
        // yet the next activity needs them too; each send overwrites the previous values.
        @Override
        public void onSendClick(String cardNo, String firstName, String lastName, String birthDate) {
            m_cardno = cardNo;
            m_firstname = firstName;
            m_lastname = lastName;
            m_birthdate = birthDate;

            m_inquiryPresenter.InquiryPasswordFromWS(cardNo, firstName, lastName, birthDate);
        }
    };

    private CIInquiryListener m_InquiryListener = new CIInquiryListener() {
        @Override
        public void onInquiryCardNoSuccess(String cardNo, String firstName, String lastName) {
        }

        @Override
        public void onInquiryCardNoError(String Message, String Code) {
        }

        // Launches the reset process without finishing this activity, so backing out of it returns
        // here.
        @Override
        public void onInquiryPasswordSuccess(String mobile, String email, String mail, String phone) {
            Intent t_cIntent = new Intent();
            t_cIntent.setClass(m_Context, CIPasswordResetProcessActivity.class);
            // These extras come from the fields captured in onSendClick, so they reflect the most
            // recent send.
            t_cIntent.putExtra("CARNO", m_cardno);
            t_cIntent.putExtra("FIRSTNAME", m_firstname);
            t_cIntent.putExtra("LASTNAME", m_lastname);
            t_cIntent.putExtra("BIRTHDATE", m_birthdate);
            // Of the four contact values returned, only phone and mail are forwarded; mobile and
            // email are not.
            t_cIntent.putExtra("PHONE", phone);
            t_cIntent.putExtra("MAIL", mail);
            // The literal "query" is passed under ACTION.
            t_cIntent.putExtra("ACTION", "query");
            startActivity(t_cIntent);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }

        @Override
        public void onInquiryPasswordError(String ErrorMessage, String ErrorCode) {
            // The dialog body shows ErrorCode, not ErrorMessage.
            showDialog(getString(R.string.warning), ErrorCode, getString(R.string.confirm));
        }

        // The remaining callbacks are left empty because this screen only issues the password
        // inquiry.
        @Override
        public void onSendPasswordTokenSuccess(String ErrorMessage, String ErrorCode, String Email, String Phone) {
        }

        @Override
        public void onSendPasswordTokenError(String ErrorMessage, String ErrorCode) {
        }

        @Override
        public void onApplyPasswordSuccess(String OutMessage ,String Msg, String Mail, String Phone) {
        }

        @Override
        public void onApplyPasswordError(String OutMessage,String ErrorMessage) {
        }

        @Override
        public void onResetPasswordSuccess(String OutMessage, String Msg) {
        }

        @Override
        public void onResetPasswordError(String OutMessage, String ErrorMessage) {
        }

        @Override
        public void showProgress() {
            showProgressDialog(new CIProgressDialog.CIProgressDlgListener() {
                @Override
                public void onBackPressed() {
                    // Backing out of the progress dialog cancels the password request still in
                    // flight.
                    m_inquiryPresenter.InquiryPasswordCancel();
                }
            });
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }
    };

    private Bitmap m_bitmap = null;
    private RelativeLayout m_rlBg = null;
    private NavigationBar m_Navigationbar = null;
    private FrameLayout m_flContent = null;
    private CIForgetSuccessFragment m_ForgetSuccessFragment = null;

    /**
     * These start as empty strings, so an extra is never null even if a success arrives before any
     * send.
     */
    private String m_cardno = "";
    private String m_firstname = "";
    private String m_lastname = "";
    private String m_birthdate = "";

    @Override
    protected void initialLayoutComponent() {
        m_rlBg = (RelativeLayout)findViewById(R.id.rl_bg);
        // Kept in m_bitmap so that onDestroy can detach and recycle it.
        m_bitmap = ImageHandle.getLocalBitmap(m_Context, R.drawable.bg_login, 1);
        BitmapDrawable bd = new BitmapDrawable(m_Context.getResources(), m_bitmap);
        m_rlBg.setBackground(bd);

        m_Navigationbar = (NavigationBar)findViewById(R.id.toolbar);
        // The container id is taken from a different R class than the other views.
        m_flContent = (FrameLayout)findViewById(com.obvonia.ssbd.R.id.container);

        // The presenter is a shared instance; passing this listener routes its callbacks here
        // until onDestroy rebinds it.
        m_inquiryPresenter = CIInquiryPresenter.getInstance(m_InquiryListener);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_content;
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef f_cViewScale) {
    }

    @Override
    protected void setOnParameterAndListener() {
        // Only the navigation bar is wired here; no success fragment is created on this screen.
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    protected void registerFragment(FragmentManager f_fmFragManager) {
        CIForgetPasswordFragment ForgetPasswordFragment = new CIForgetPasswordFragment();
        ForgetPasswordFragment.uiSetParameterListener(m_onForgetPasswordListener);
        // The entry fragment is placed without a custom animation.
        ChangeFragment(ForgetPasswordFragment);
    }

    /**
     * Replaces whatever fragment is in m_flContent; the slide animation applies only when the
     * argument is the same reference as m_ForgetSuccessFragment.
     */
    protected void ChangeFragment(Fragment f_fContent) {
        FragmentTransaction t_cFMT_FragTransaction = super.getSupportFragmentManager().beginTransaction();

        if(f_fContent==m_ForgetSuccessFragment) {
            t_cFMT_FragTransaction.setCustomAnimations(
                    R.anim.anim_right_in,
                    R.anim.anim_left_out);
        }
        t_cFMT_FragTransaction.replace(m_flContent.getId(), f_fContent, f_fContent.getTag());
        // Allowing state loss lets the replacement commit even after the activity state has been
        // saved, though that change may then be lost on restore.
        t_cFMT_FragTransaction.commitAllowingStateLoss();
    }

    @Override
    protected boolean bOtherHandleMessage(Message f_cMessage) {
        return false;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    public void onBackPressed() {
        // Cancels any pending password inquiry before the default back handling closes the screen.
        m_inquiryPresenter.InquiryPasswordCancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Rebinds the shared presenter with a null listener so later callbacks no longer reach
        // this destroyed activity.
        m_inquiryPresenter = CIInquiryPresenter.getInstance(null);

        if(m_rlBg!=null) {
            // The drawable is detached before the bitmap is recycled so the view never draws a
            // recycled bitmap.
            m_rlBg.setBackground(null);
        }
        if(m_bitmap!=null) {
            ImageHandle.recycleBitmap(m_bitmap);
        }
        // Requests garbage collection after the bitmap has been released.
        System.gc();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Exit transition that mirrors the right-in slide used when entering.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void removeOtherHandleMessage() {
    }
}
