/*
 * Hosts the forgotten-card-number flow: an entry fragment collects first name, last name and birth
 * date, and this activity forwards them to the shared inquiry presenter. Results come back through
 * m_InquiryListener, which either swaps in the success fragment or shows a warning dialog.
 * initialLayoutComponent must run before the other hooks, because it sets the content container
 * and the presenter they use, and setOnParameterAndListener must create the success fragment
 * before ChangeFragment can recognise it. Both the progress dialog's back press and the activity's
 * back press cancel the pending card-number inquiry, and onDestroy detaches the presenter and
 * releases the background bitmap.
 */
package ci.function.Login;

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
 * 忘記會員卡號Activity
 */
public class CIForgetCardNumberActivity extends BaseActivity {
    /**
     * Set in initialLayoutComponent through getInstance with m_InquiryListener; every call on it
     * below assumes that has already run.
     */
    private CIInquiryPresenter m_inquiryPresenter = null;
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.inquiry_card_number_title);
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

    /**
     * Gives the success fragment its message; the button text is supplied as null.
     */
    private CIForgetSuccessFragment.onForgetSuccessParameter m_onForgetSuccessParameter = new CIForgetSuccessFragment.onForgetSuccessParameter() {
        @Override
        public String GetForgetSuccessMsg() {
            return getString(R.string.inquiry_card_number_inquiry_successfully);
        }

        @Override
        public String GetButtonText() {
            return null;
        }
    };

    /**
     * Passes the three entered values to the presenter unchanged; the outcome arrives
     * asynchronously in m_InquiryListener.
     */
    private CIForgetCardNumberFragment.onForgetCardNumberListener m_onForgetCardNumberListener = new CIForgetCardNumberFragment.onForgetCardNumberListener() {
        @Override
        public void onSendClick(String firstName, String lastName, String birthDate) {
            m_inquiryPresenter.InquiryCardNoFromWS(firstName, lastName, birthDate);
        }
    };

    private CIInquiryListener m_InquiryListener = new CIInquiryListener() {
        @Override
        public void onInquiryCardNoSuccess(String cardNo, String firstName, String lastName) {
            // The returned card number and names are not used here; the success fragment is shown,
            // and ChangeFragment recognises it by identity to add the slide animation.
            ChangeFragment(m_ForgetSuccessFragment);
        }

        @Override
        public void onInquiryCardNoError(String Message, String Code) {
            // The dialog body shows the Code argument, not Message.
            showDialog(getString(R.string.warning), Code, getString(R.string.confirm));
        }

        // The password callbacks below are left empty because this screen only issues the
        // card-number inquiry.
        @Override
        public void onInquiryPasswordSuccess(String mobile, String email, String mail, String phone) {
        }

        @Override
        public void onInquiryPasswordError(String ErrorMessage, String ErrorCode) {
        }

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
                    // Backing out of the progress dialog cancels the card-number request still in
                    // flight.
                    m_inquiryPresenter.InquiryCardNoCancel();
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
    /**
     * Kept as a field so ChangeFragment can compare by reference and the success callback can show
     * this same instance.
     */
    private CIForgetSuccessFragment m_ForgetSuccessFragment = null;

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

        // The presenter is a shared instance; passing this listener routes its callbacks to this
        // activity until onDestroy rebinds it.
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
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

        // Built here but not shown until the inquiry succeeds.
        m_ForgetSuccessFragment = new CIForgetSuccessFragment();
        m_ForgetSuccessFragment.uiSetParameterListener(m_onForgetSuccessParameter);
    }

    @Override
    protected void registerFragment(FragmentManager f_fmFragManager) {
        CIForgetCardNumberFragment ForgetCardNumberFragment = new CIForgetCardNumberFragment();
        ForgetCardNumberFragment.uiSetParameterListener(m_onForgetCardNumberListener);
        // The entry fragment is not m_ForgetSuccessFragment, so it appears without the custom
        // animation.
        ChangeFragment(ForgetCardNumberFragment);
    }

    /**
     * Replaces whatever fragment is in m_flContent; only for the success fragment does it clear
     * the background touch listener and use the right-in/left-out slide.
     */
    protected void ChangeFragment(Fragment f_fContent) {
        FragmentTransaction t_cFMT_FragTransaction = super.getSupportFragmentManager().beginTransaction();

        if(f_fContent==m_ForgetSuccessFragment) {
            m_rlBg.setOnTouchListener(null);

            t_cFMT_FragTransaction.setCustomAnimations(
                    R.anim.anim_right_in,
                    R.anim.anim_left_out);
        }
        // A fragment that has not been added yet has a null tag, so new fragments go in untagged.
        t_cFMT_FragTransaction.replace(m_flContent.getId(), f_fContent, f_fContent.getTag());
        // Allowing state loss lets the swap run even if the inquiry callback arrives after the
        // activity state has been saved, though that change may then be lost on restore.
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
        // Cancels any pending card-number inquiry before the default back handling closes the
        // screen.
        m_inquiryPresenter.InquiryCardNoCancel();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Rebinds the shared presenter with a null listener so later callbacks no longer reach
        // this destroyed activity.
        m_inquiryPresenter = CIInquiryPresenter.getInstance(null);

        if(m_rlBg!=null) {
            // The drawable is detached first so the view never draws the bitmap after it is
            // recycled.
            m_rlBg.setBackground(null);
        }
        if(m_bitmap!=null) {
            ImageHandle.recycleBitmap(m_bitmap);
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Exit transition that mirrors the right-in entry slide.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void removeOtherHandleMessage() {
    }
}
