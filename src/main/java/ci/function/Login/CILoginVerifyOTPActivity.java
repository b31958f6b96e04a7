/*
 * Lets the user pick email or phone as the channel for a one-time login code, requests that code
 * from the login web service, and checks the typed code on the device before returning the login
 * request to the caller. initialLayoutComponent reads the request and the plain and masked contact
 * details from the intent extras, then wires the views. The radio rows set m_SendType, which
 * getSendContent turns into the destination address. A successful code request stores the code and
 * destination on m_LoginReq, disables the send button and starts a three-minute countdown that
 * re-enables it. The verify button compares the typed text with the stored code and, on a match,
 * finishes with RESULT_OK and the updated request.
 */
package ci.function.Login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ci.function.Main.BaseActivity;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CICustomTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CILoginReq;
import ci.ws.Models.entities.CILoginResp;
import ci.ws.Presenter.CILoginWSPresenter;
import ci.ws.Presenter.Listener.CILoginWSListener;

import com.miletra.mobile30.R;

import java.util.concurrent.TimeUnit;

public class CILoginVerifyOTPActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Supplies the navigation bar title, read through m_Context, for the code-request screen.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.member_login_otp_get_code);
        }

        @Override
        public Boolean GetToolbarType() {
            return false;
        }
    };

    /**
     * Only the back arrow does anything; it goes through onBackPressed so it behaves the same as
     * the system back key.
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
            onBackPressed();
        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onDemoModeClick() {

        }
    };
    /**
     * Presenter callbacks; only the code-request results and the progress hooks act here, and the
     * other callbacks are left empty.
     */
    private CILoginWSListener m_LoginWsListener = new CILoginWSListener() {
        @Override
        public void onInquirySuccess(String m_StatusCode, String m_StatusMsg, String m_sEmailAddr, String m_sPhoneNo) {

        }

        @Override
        public void onInquiryError(String m_StatusCode, String m_StatusMsg) {

        }

        @Override
        public void onInquiryLoginOTPSuccess(String m_StatusCode, String m_StatusMsg, String m_sOTPCode) {
            // Only status "000" counts as success; any other status shows the service message in a
            // warning dialog, and no code is stored.
            if (m_StatusCode.equals("000")) {
                // checkValidationCode compares the typed text against this code, so it must be set
                // before verifying can succeed.
                m_LoginReq.otp_code = m_sOTPCode;
                // Records the address in use when the code arrives, so the returned request keeps
                // it even if the user switches channels afterwards.
                m_LoginReq.verify_content = getSendContent();

                m_tvVerifyNotice.setVisibility(View.VISIBLE);
                // Stays disabled until the countdown's onFinish turns it back on, so a new code
                // can be requested only once the three minutes are up.
                m_btnSendVerifyCode.setEnabled(false);
                setTimerCountdown();
            } else
                showDialog(getString(R.string.warning), m_StatusMsg);
        }

        @Override
        public void onInquiryLoginOTPError(String m_StatusCode, String m_StatusMsg) {
            showDialog(getString(R.string.warning), m_StatusMsg);
        }

        @Override
        public void onInquiryOTPContentSuccess(String m_StatusCode, String m_StatusMsg, CILoginResp m_LoginResp) {

        }

        @Override
        public void onInquiryOTPContentError(String m_StatusCode, String m_StatusMsg) {

        }

        @Override
        public void onLoginSuccess(String m_StatusCode, String m_StatusMsg, CILoginResp m_LoginResp) {

        }

        @Override
        public void onLoginError(String m_StatusCode, String m_StatusMsg) {

        }

        @Override
        public void onSocialLoginSuccess(String m_StatusCode, String m_StatusMsg, CILoginResp m_LoginResp) {

        }

        @Override
        public void onSocialLoginError(String m_StatusCode, String m_StatusMsg) {

        }

        // Progress display is delegated to the base activity's dialog helpers while a request is
        // in flight.
        @Override
        public void showProgress() {
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }
    };

    // NavigationBar
    private NavigationBar m_Navigationbar = null;

    /**
     * Email row: the container takes the click, the image shows the radio state and the text shows
     * the masked address.
     */
    private LinearLayout m_llEmailVerify = null;
    private ImageView m_ivEmailVerify = null;
    private TextView m_tvEmailVerify = null;

    private LinearLayout m_llPhoneVerify = null;
    private ImageView m_ivPhoneVerify = null;
    private TextView m_tvEPhoneVerify = null;

    /**
     * The notice is hidden until a code has been sent.
     */
    private LinearLayout m_llVerifiNotice = null;
    private TextView m_tvVerifyNotice = null;

    private Button m_btnSendVerifyCode = null;
    private TextView m_tvCountDown = null;

    private FrameLayout m_flValidateCode = null;
    private TextView m_tvCantReceiveCode = null;

    private RelativeLayout m_rlSend = null;
    private Button m_btnSend = null;


    private CountDownTimer m_timer;
    private CITextFieldFragment m_fragmentValidateCode = null;

    /**
     * Replaced in initialLayoutComponent by the request passed in the intent; this returned object
     * is the one sent back on success.
     */
    private CILoginReq m_LoginReq = new CILoginReq();
    private String m_Email = "";
    private String m_EmailMarked = "";
    private String m_Mobile = "";
    private String m_MobileMarked = "";
    /**
     * "E" selects email and "M" selects mobile; onClick sets it and getSendContent reads it.
     */
    private String m_SendType = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login_verify_otp;
    }

    @Override
    protected void initialLayoutComponent() {

        // get data from intent extras
        Bundle bundle = getIntent().getExtras();

        // The activity must be started with extras, because getExtras returns null when there are
        // none and the next line would then throw.
        m_LoginReq = (CILoginReq) bundle.getSerializable("Login_Request");
        m_Email = bundle.getString("Login_Email");
        // The masked forms are only displayed, while the plain m_Email and m_Mobile are what
        // getSendContent sends.
        m_EmailMarked = bundle.getString("Masked Login_Email");
        m_Mobile = bundle.getString("Login_Mobile");
        m_MobileMarked = bundle.getString("Masked Login_Mobile");


        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);

        m_llEmailVerify = (LinearLayout) findViewById(R.id.ll_email_verify);
        m_llEmailVerify.setOnClickListener(this);
        m_ivEmailVerify = (ImageView) findViewById(R.id.iv_email_verify);
        m_tvEmailVerify = (TextView) findViewById(R.id.tv_email_verify);
        m_tvEmailVerify.setText(String.format(getString(R.string.member_login_otp_email), m_EmailMarked));
        // Email is the default channel until a radio row is tapped.
        m_SendType = "E";

        m_llPhoneVerify = (LinearLayout) findViewById(R.id.ll_phone_verify);
        m_llPhoneVerify.setOnClickListener(this);
        m_ivPhoneVerify = (ImageView) findViewById(R.id.iv_phone_verify);
        m_tvEPhoneVerify = (TextView) findViewById(R.id.tv_phone_verify);
        m_tvEPhoneVerify.setText(String.format(getString(R.string.member_login_otp_phone), m_MobileMarked));

        m_llVerifiNotice = (LinearLayout) findViewById(R.id.ll_verify_notice);
        m_tvVerifyNotice = (TextView) findViewById(R.id.tv_verify_notice);
        initNoticeUrlTextFormat(m_tvVerifyNotice);
        // INVISIBLE rather than GONE keeps the notice's space reserved, so the layout does not
        // shift when it appears.
        m_tvVerifyNotice.setVisibility(View.INVISIBLE);

        m_btnSendVerifyCode = (Button) findViewById(R.id.btn_send_verify_code);
        m_btnSendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the selected channel and its address; the outcome arrives through
                // m_LoginWsListener.
                CILoginWSPresenter.getInstance(m_LoginWsListener).InquiryLoginOTPFromWS(m_SendType, getSendContent());
            }
        });


        m_tvCountDown = (TextView) findViewById(R.id.tv_count_down);

        m_flValidateCode = (FrameLayout) findViewById(R.id.fl_validatecode);

        m_tvCantReceiveCode = (TextView) findViewById(R.id.tv_cant_receive_code);
        // The whole "can't receive code" text becomes one link that opens its help URL.
        initResendAndChangeTextFormat(m_tvCantReceiveCode, getString(R.string.member_login_otp_cant_receive_code));

        m_rlSend = (RelativeLayout) findViewById(R.id.rl_validatecode_send);

        m_btnSend = (Button) findViewById(R.id.btn_verify);
        m_btnSend.setOnClickListener(this);
    }

    private void setTimerCountdown() {
        m_tvCountDown.setVisibility(View.VISIBLE);
        // 3 * 60 * 1000 = 180000 ms total, ticking every 1000 ms.
        m_timer = new CountDownTimer(3 * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes, then the seconds left within the current minute. For 125000 ms,
                // toMinutes gives 2 and toSeconds gives 125 - 120 = 5, so the text is "2:05 ".
                m_tvCountDown.setText(String.format("%d:%02d ",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                ));
            }

            // Ends the wait: the send button can request a new code and the countdown text is
            // hidden.
            public void onFinish() {
                m_btnSendVerifyCode.setEnabled(true);
                m_tvCountDown.setVisibility(View.INVISIBLE);
            }
        };
        m_timer.start();
    }

    private void checkValidationCode() {
        // An empty field or any text that is not exactly equal to the stored code, compared
        // case-sensitively, shows the error dialog and keeps the screen open.
        if (TextUtils.isEmpty(m_fragmentValidateCode.getText())
                || !m_fragmentValidateCode.getText().equals(m_LoginReq.otp_code)) {
            showDialog(getString(R.string.warning),
                    getString(R.string.member_password_input_validatecode_error),
                    getString(R.string.confirm));
        } else {
            Intent intent = new Intent();
            // Hands back the request now carrying otp_code and verify_content, so the caller can
            // continue the login with it.
            intent.putExtra("Login_Request", m_LoginReq);
            setResult(RESULT_OK, intent);
            finish();
            // Called right after finish so the closing uses the slide animation instead of the
            // default one.
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        // Scales every view first, then sets specific margins and the button size. Each cast
        // assumes the parent layout type in the XML, so changing the layout means changing these
        // casts.
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));

        ((RelativeLayout.LayoutParams) m_llEmailVerify.getLayoutParams()).topMargin = viewScaleDef.getLayoutHeight(20.0);
        ((LinearLayout.LayoutParams) m_flValidateCode.getLayoutParams()).topMargin = viewScaleDef.getLayoutHeight(20.0);
        ((RelativeLayout.LayoutParams) m_rlSend.getLayoutParams()).bottomMargin = viewScaleDef.getLayoutHeight(30.0);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_btnSend.getLayoutParams();
        params.width = viewScaleDef.getLayoutWidth(320.0);
        params.height = viewScaleDef.getLayoutHeight(40.0);
        viewScaleDef.setTextSize(16.0, m_btnSend);
    }

    private void initNoticeUrlTextFormat(TextView textView) {
        String outputText = getString(R.string.member_login_otp_notice);
        String serviceName = getString(R.string.member_login_otp_customer_hotline);

        // indexOf returns -1 when the hotline name is not in the notice, and the guard below then
        // leaves the view's text unchanged. For example, a name at index 10 with 6 characters
        // gives a link span of 10 to 16.
        int iStartIndex = outputText.indexOf(serviceName);
        int iEndIndex = iStartIndex + serviceName.length();
        SpannableString spannableString = new SpannableString(outputText);

        if (iStartIndex >= 0 && iEndIndex <= outputText.length()) {

            // Tapping the hotline name opens its URL in whatever app handles ACTION_VIEW.
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    String url = getString(R.string.member_login_otp_customer_hotline_url);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            };

            spannableString.setSpan(clickSpan, iStartIndex, iEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), iStartIndex, iEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
            // and the link would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
        }
    }

    /**
     * Rebuilds the text from its plain string, so only the spans added here apply: the whole text
     * is clickable, bold and white.
     */
    private void initResendAndChangeTextFormat(TextView textView, String out_put_text) {
        SpannableString sp = new SpannableString(out_put_text);
        SpannableStringBuilder textSpans = new SpannableStringBuilder(sp.toString());

        ClickableSpan resend = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL opens only when the view is the can't-receive-code text, so this helper
                // does nothing on tap for other views.
                if (textView.getId() == R.id.tv_cant_receive_code) {
                    Uri uri = Uri.parse(getString(R.string.member_login_otp_cant_receive_code_url));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        };


        textSpans.setSpan(resend, 0, out_put_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpans.setSpan(new StyleSpan(Typeface.BOLD), 0, out_put_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpans.setSpan(new ForegroundColorSpan(Color.WHITE), 0, out_put_text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(textSpans);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void setOnParameterAndListener() {
        // Connects the title and back handling defined above to the navigation bar.
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    /**
     * Creates the field that checkValidationCode reads, so a check before this runs would fail. It
     * uses m_flValidateCode.getId(), which needs initialLayoutComponent to have assigned that view
     * first. commitAllowingStateLoss does not throw if the activity state has already been saved.
     */
    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        // Create the new fragment
        m_fragmentValidateCode = CICustomTextFieldFragment.newInstance(
                "*" + getString(R.string.member_password_input_validatecode_title), CITextFieldFragment.TypeMode.NORMAL);
        fragmentManager.beginTransaction()
                .replace(m_flValidateCode.getId(), m_fragmentValidateCode)
                .commitAllowingStateLoss();
    }

    /**
     * Handles the two radio rows and the verify button; the send-code button has its own listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_email_verify) {
            m_ivEmailVerify.setImageResource(R.drawable.btn_radio_on);
            m_ivPhoneVerify.setImageResource(R.drawable.btn_radio_off);
            m_SendType = "E";
        } else if (id == R.id.ll_phone_verify) {
            m_ivPhoneVerify.setImageResource(R.drawable.btn_radio_on);
            m_ivEmailVerify.setImageResource(R.drawable.btn_radio_off);
            m_SendType = "M";
        } else if (id == R.id.btn_verify) {
            checkValidationCode();
        }
    }

    /**
     * Email is the fallback, so any type other than "E" or "M" still sends to the email address.
     */
    private String getSendContent() {
        String strRtn = m_Email;
        switch (m_SendType) {
            case "E":
                strRtn = m_Email;
                break;
            case "M":
                strRtn = m_Mobile;
                break;
        }
        return strRtn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks do not update the views of a destroyed
        // activity. m_timer stays null if no code was ever sent.
        if (m_timer != null)
            m_timer.cancel();
    }
}
