/*
 * Drives the mail verification step of simple sign-up. initialLayoutComponent reads the
 * CISignUpReq passed under "SimpleSignUpWSRequest" and binds the views. setOnParameterAndListener
 * then asks CISignUpWSPresenter for a one-time code, and the listener writes a code returned with
 * result "000" into that same request's otp_code. Pressing the verify button compares the typed
 * code with that stored value, and a match hands the request back to the caller as the activity
 * result. The request and view fields set in initialLayoutComponent must exist before
 * setOnParameterAndListener, registerFragment and setTextSizeAndLayoutParams use them.
 */
package ci.function.Signup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CICustomTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CISignUpReq;
import ci.ws.Models.entities.CISignUpResp;
import ci.ws.Presenter.CISignUpWSPresenter;
import ci.ws.Presenter.Listener.CISignUpWSListener;

import java.util.concurrent.TimeUnit;

public class CIVerifyValidationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * initial member
     */
    //navigation bar
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            // Supplies the toolbar type flag and the sign-up title string to the NavigationBar
            // once it is bound in setOnParameterAndListener.
            return false;
        }

        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.sign_up_title);
        }
    };
    /**
     * Only the back action does something: it routes the toolbar back arrow through onBackPressed,
     * so it behaves like the system back key. The other navigation callbacks are left empty.
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onRightMenuClick() {

        }
    };
    /**
     * Set in initialLayoutComponent and given its parameter and listener objects in
     * setOnParameterAndListener.
     */
    private NavigationBar m_Navigationbar = null;
    //Request
    private CISignUpReq m_simpleSignupReq = null;

    //CountDownTimer
    private CountDownTimer m_timer;

    //ui
    //-ll: simpleSignUp confirm verify type title
    private LinearLayout m_llTextMsg_simpleSignUp_confirm = null;
    //-tv: simpleSignUp confirm verify type msg(phone or mail)
    private TextView m_tvSimpleSignUpConfirmVerifyTypeMsg = null;
    //-tv: simpleSignUp confirm verify type(phone or mail)
    private TextView m_tvSimpleSignUpConfirmVerifyType = null;
    //-ll: simpleSignUp verify msg textview
    private LinearLayout m_llTextMsg_simpleSignUp = null;
    //-tv: simpleSignUp verify hi
    private TextView m_tvSimpleSignUpMsgHi = null;
    //-tv: simpleSignUp verify content
    private TextView m_tvSimpleSignUpMsgContent = null;
    //-tv: simpleSignUp not receive content
    private TextView m_tvSimpleSignUpNotReceiveContent = null;
    //-tv: simpleSignUp change validation content
    private TextView m_tvSimpleSignUpChangeContent = null;
    //-fl: validateCode
    private FrameLayout m_flValidateCode = null;
    //-rl: send layout
    private RelativeLayout m_rlSend = null;
    //-btn: send
    private Button m_btnSend = null;
    /**
     * Created in registerFragment and placed inside m_flValidateCode; checkValidationCode reads
     * the typed code from it.
     */
    private CITextFieldFragment m_fragmentValidateCode = null;

    //Listener
    private CISignUpWSListener m_SignUpWSListener = new CISignUpWSListener() {
        // Shared callback for every OTP request made from this screen, showing the base activity's
        // progress dialog while a request runs. The sign-up result callbacks are left empty; this
        // screen only issues OTP requests.
        @Override
        public void showProgress() {
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }

        @Override
        public void onSignUpSuccess(String sResultCode, String sMessage, CISignUpResp signUpResp) {

        }

        @Override
        public void onSignUpError(String sErrorCode, String sErrorMessage) {

        }

        @Override
        public void onSignUpOTPSuccess(String sResultCode, String sMessage, String otp_code) {
            // Result code "000" counts as success and stores the code in the request, so
            // checkValidationCode can compare locally. Any other code leaves otp_code unchanged
            // and shows the returned message as a warning.
            if(sResultCode.equals("000")){
                m_simpleSignupReq.otp_code = otp_code;
            }else{
                showDialog(getString(R.string.warning), sMessage);
            }
        }

        @Override
        public void onSignUpOTPError(String sErrorCode, String sErrorMessage) {
            // A failed request shows the error text in a warning dialog and leaves otp_code as it
            // was.
            showDialog(getString(R.string.warning), sErrorMessage);
        }
    };

    /**
     * extend method
     */
    @Override
    protected void initialLayoutComponent() {
        // The intent must carry the request as a Serializable under this key. Every later step
        // reads verify_type, verify_content, email and otp_code from this one object.
        m_simpleSignupReq = (CISignUpReq) getIntent().getExtras().getSerializable("SimpleSignUpWSRequest");

        //navigation bar
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);

        //simpleSignUp confirm verify type title
        m_llTextMsg_simpleSignUp_confirm = (LinearLayout) findViewById(R.id.ll_validatecode_simplesignup_confirm_textview);
        m_tvSimpleSignUpConfirmVerifyTypeMsg = (TextView) findViewById(R.id.tv_simplesignup_confirm_validation_type_msg);
        m_tvSimpleSignUpConfirmVerifyType = (TextView) findViewById(R.id.tv_simplesignup_confirm_validation_type);

        //simpleSignUp verify msg textview
        m_llTextMsg_simpleSignUp = (LinearLayout) findViewById(R.id.ll_validatecode_simplesignup_textview);
        m_tvSimpleSignUpMsgHi = (TextView) findViewById(R.id.tv_simplesignup_hi);
        m_tvSimpleSignUpMsgContent = (TextView) findViewById(R.id.tv_simplesignup_msg_content);
        m_tvSimpleSignUpNotReceiveContent = (TextView) findViewById(R.id.tv_simplesignup_not_receive);
        m_tvSimpleSignUpChangeContent = (TextView) findViewById(R.id.tv_simplesignup_change_validation_type);
        // Runs after the text views above are bound, because it writes into them.
        setSimpleSignUpValidationText();

        //validateCode
        m_flValidateCode = (FrameLayout) findViewById(R.id.fl_validatecode);

        //send
        m_rlSend = (RelativeLayout) findViewById(R.id.rl_validatecode_send);
        m_btnSend = (Button) findViewById(R.id.btn_verify);
        // Only the verify button is registered with this activity's onClick here.
        m_btnSend.setOnClickListener(this);
    }

    //set SimpleSignUp validation text field
    private void setSimpleSignUpValidationText() {
        // Fills the confirmation header with the mail wording and the address from the request,
        // then turns the resend text into its clickable form.
        m_tvSimpleSignUpConfirmVerifyTypeMsg.setText(getString(R.string.sign_up_validation_by_mail));
        m_tvSimpleSignUpConfirmVerifyType.setText(m_simpleSignupReq.email);

        m_tvSimpleSignUpMsgContent.setText(getString(R.string.sign_up_validation_msg_content_by_mail));
        initResendAndChangeTextFormat(m_tvSimpleSignUpNotReceiveContent, getString(R.string.sign_up_validation_by_mail_resend));
    }

    //set timer countdown
    private void setTimerCountdown() {
        // Counts down ten minutes (600000 ms) in one-second ticks, showing the remaining time
        // after the resend wording.
        m_timer = new CountDownTimer(600000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Slashes are stripped, so the resend wording shows as plain text while counting.
                // Minutes come from the whole value and seconds are the remainder: 125000 ms gives
                // 2 minutes and 125 - 120 = 5 seconds, shown as "2:05 ".
                m_tvSimpleSignUpNotReceiveContent.setText(getString(R.string.sign_up_validation_by_phone_resend).replace("/", "") + " " + String.format("%d:%02d ",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                );
            }

            public void onFinish() {
                // When time runs out, the text is rebuilt with its slash-marked part clickable
                // again, using the phone resend wording.
                initResendAndChangeTextFormat(m_tvSimpleSignUpNotReceiveContent, getString(R.string.sign_up_validation_by_phone_resend));
            }
        };
        m_timer.start();
    }

    //check validation code
    private void checkValidationCode(){
        //simple sign up
        if (m_fragmentValidateCode.getText().equals(m_simpleSignupReq.otp_code)) {
            // A match returns the request, now including otp_code, to the caller under the same
            // key it arrived with. The transition is set right after finish so the slide animation
            // applies to this exit.
            Intent intent = new Intent();
            intent.putExtra("SimpleSignUpWSRequest", m_simpleSignupReq);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        } else {
            // A wrong or empty entry only shows a warning and keeps the screen open for another
            // try.
            showDialog(getString(R.string.warning)
                    , getString(R.string.member_password_input_validatecode_error)
                    , getString(R.string.confirm));
        }
    }


    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef setViewScaleDef) {
        // Scales the whole tree first; the lines below then override specific margins, sizes and
        // text sizes, given as design units converted by ViewScaleDef.
        setViewScaleDef.selfAdjustAllView(findViewById(R.id.root));

        //simpleSignUp confirm verify type title
        RelativeLayout.LayoutParams llLl_simpleSignUpConfirmLayoutParams = (RelativeLayout.LayoutParams) m_llTextMsg_simpleSignUp_confirm.getLayoutParams();
        // Each cast must match the parent in activity_verify_validation: the message blocks and
        // send area need a RelativeLayout parent, and the code frame a LinearLayout. A different
        // parent type would make the cast throw ClassCastException.
        llLl_simpleSignUpConfirmLayoutParams.topMargin = setViewScaleDef.getLayoutHeight(20);
        //- tv: simpleSignUp confirm msg
        setViewScaleDef.setTextSize(16, m_tvSimpleSignUpConfirmVerifyTypeMsg);
        //- tv: simpleSignUp confirm type(phone or mail)
        setViewScaleDef.setTextSize(16, m_tvSimpleSignUpConfirmVerifyType);

        //simpleSignUp verify msg textview
        RelativeLayout.LayoutParams llLl_simpleSignUpLayoutParams = (RelativeLayout.LayoutParams) m_llTextMsg_simpleSignUp.getLayoutParams();
        llLl_simpleSignUpLayoutParams.topMargin = setViewScaleDef.getLayoutHeight(10);
        llLl_simpleSignUpLayoutParams.leftMargin = setViewScaleDef.getLayoutWidth(10);
        llLl_simpleSignUpLayoutParams.rightMargin = setViewScaleDef.getLayoutWidth(10);
        //- tv: simpleSignUp verify msg
        setViewScaleDef.setTextSize(16, m_tvSimpleSignUpMsgHi);
        setViewScaleDef.setTextSize(16, m_tvSimpleSignUpMsgContent);
        //- tv: simpleSignUp verify msg(resend or change)
        setViewScaleDef.setTextSize(16, m_tvSimpleSignUpNotReceiveContent);
        setViewScaleDef.setTextSize(16, m_tvSimpleSignUpChangeContent);

        //- fl: validateCode
        LinearLayout.LayoutParams flLayoutParams = (LinearLayout.LayoutParams) m_flValidateCode.getLayoutParams();
        flLayoutParams.topMargin = setViewScaleDef.getLayoutHeight(20);
        //- layout: send
        RelativeLayout.LayoutParams llSendLayoutParams = (RelativeLayout.LayoutParams) m_rlSend.getLayoutParams();
        llSendLayoutParams.bottomMargin = setViewScaleDef.getLayoutHeight(30);
        //- btn: send
        RelativeLayout.LayoutParams btnSendLayoutParams = (RelativeLayout.LayoutParams) m_btnSend.getLayoutParams();
        btnSendLayoutParams.width = setViewScaleDef.getLayoutWidth(320);
        btnSendLayoutParams.height = setViewScaleDef.getLayoutHeight(40);
        setViewScaleDef.setTextSize(16, m_btnSend);
    }

    //NOT receive / Resend, Change
    private void initResendAndChangeTextFormat(TextView view, String sContent) {
        // sContent marks its clickable part between two slashes. sb holds the same text with every
        // slash removed, so span offsets must be shifted back by the slashes already dropped.
        final SpannableString content = new SpannableString(sContent);
        SpannableStringBuilder sb = new SpannableStringBuilder(content.toString().replace("/", ""));
        // firstIdx and secondIdx hold each slash pair's positions in the original text. decNum
        // counts the slashes removed before the current pair and grows by two per pair.
        int firstIdx;
        int secondIdx = -1;
        int decNum = 0;
        // Each pass finds the next pair, searching after the previous closing slash. With no slash
        // or a single unmatched one, indexOf yields -1 and the loop breaks, leaving the text
        // unstyled.
        while (true) {
            firstIdx = content.toString().indexOf("/", secondIdx + 1);
            secondIdx = content.toString().indexOf("/", firstIdx + 1);

            ClickableSpan clickSpan = null;
            // Only the first pair gets the click handler. It asks for a new OTP with the request's
            // verify_type and verify_content, but only when the view is the not-received text.
            if (decNum == 0)
                clickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (view.getId() == R.id.tv_simplesignup_not_receive) {
                            //get OTP from WS
                            CISignUpWSPresenter.getInstance(m_SignUpWSListener).InquirySignUpOTPFromWS(m_simpleSignupReq.verify_type, m_simpleSignupReq.verify_content);
                        }
                    }
                };

            if (-1 < firstIdx && -1 < secondIdx) {
                // Offsets convert to sb positions: the start loses decNum and the end loses one
                // more for the opening slash. For "No? /Resend/" the slashes sit at 4 and 11, so
                // the span covers 4 to 10 in "No? Resend", exactly "Resend".
                sb.setSpan(clickSpan, firstIdx - decNum, secondIdx - (decNum + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.BOLD), firstIdx - decNum, secondIdx - (decNum + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.WHITE), firstIdx - decNum, secondIdx - (decNum + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else
                break;
            decNum += 2;
        }

        view.setText(sb);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the text would render
        // styled but not respond.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // Returns false, so no messages beyond the base activity's are handled here.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_verify_validation;
    }

    @Override
    protected void setOnParameterAndListener() {
        // Binds the toolbar and fires the first OTP request, using the request read in
        // initialLayoutComponent, so a code is requested as soon as the screen is set up.
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

        //get OTP from WS
        CISignUpWSPresenter.getInstance(m_SignUpWSListener).InquirySignUpOTPFromWS(m_simpleSignupReq.verify_type, m_simpleSignupReq.verify_content);
    }

    @Override
    protected void registerFragment(FragmentManager Fm) {
        String sValidateCode = "*" + getString(R.string.member_password_input_validatecode_title);
        m_fragmentValidateCode = CICustomTextFieldFragment.newInstance(sValidateCode, CITextFieldFragment.TypeMode.NORMAL);
        // Needs m_flValidateCode already bound, since its id names the container.
        // commitAllowingStateLoss lets the commit go through even after state has been saved,
        // though the transaction may then not be restored.
        Fm.beginTransaction()
                .replace(m_flValidateCode.getId(), m_fragmentValidateCode).commitAllowingStateLoss();
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Verify compares the typed code; the not-received case issues the same OTP request as
            // the clickable span in the resend text.
            case R.id.btn_verify:
                checkValidationCode();
                break;
            case R.id.tv_simplesignup_not_receive:
                //get OTP from WS
                CISignUpWSPresenter.getInstance(m_SignUpWSListener).InquirySignUpOTPFromWS(m_simpleSignupReq.verify_type, m_simpleSignupReq.verify_content);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only once setTimerCountdown has run. Cancelling it stops ticks from
        // writing into the text view after the activity is destroyed.
        if (m_timer != null)
            m_timer.cancel();
    }
}
