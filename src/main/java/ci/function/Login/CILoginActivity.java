/*
 * Member sign-in screen. Callers start it for a result (request 203) with an "Activity_Mode" extra
 * naming one of LoginMode, an optional "Toast_Msg" shown on entry and a "Menu_ViewId" that is handed
 * back in the result so the caller can resume the menu item it came from.
 * A member signs in with card number and password: the OTP contact details are asked first, the
 * code is confirmed in CILoginVerifyOTPActivity, then the login itself fills
 * CIApplication.getLoginInfo() and the screen closes with RESULT_OK. In the find-my-booking modes a
 * booking can also be retrieved by PNR and passenger name; it is stored through CIPNRStatusManager
 * and the screen closes with RESULT_OK as well. A member who set up quick login on this device
 * (CIQuickLoginSettingActivity) can sign in with it instead: the device check runs on SDKPageActivity
 * and the stored bio token logs in through CILoginQuickWSPresenter.
 */
package ci.function.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.function.Core.Encryption;
import ci.function.Main.BaseActivity;
import ci.function.Signup.CISimpleSignUpActivity;
import ci.function.quickLogin.Define;
import ci.function.quickLogin.SMSDKMgr;
import ci.function.quickLogin.resultListener.ResultListener;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CILoginInfo;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.object.StringMaskedUtils;
import ci.ui.toast.CIToastView;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CILoginReq;
import ci.ws.Models.entities.CILoginResp;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripbyPNRReq;
import ci.ws.Presenter.CIFindMyBookingPresenter;
import ci.ws.Presenter.CILoginQuickWSPresenter;
import ci.ws.Presenter.CILoginWSPresenter;
import ci.ws.Presenter.Listener.CIFindMyBookingListener;
import ci.ws.Presenter.Listener.CILoginQuickWSListener;
import ci.ws.Presenter.Listener.CILoginWSListener;
import ci.ws.cores.object.GsonTool;

public class CILoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * BASE: member login only. FIND_MYBOOKING_MEMBER: member login, booking retrieval offered too.
     * FIND_MYBOOKING_RETRIEVE: booking retrieval first, member login offered too.
     * FIND_MYBOOKING_ONLY_RETRIEVE: booking retrieval only (the member is already signed in).
     */
    public enum LoginMode {
        BASE,
        FIND_MYBOOKING_MEMBER,
        FIND_MYBOOKING_RETRIEVE,
        FIND_MYBOOKING_ONLY_RETRIEVE
    }

    /** Request code of the OTP step started from this screen. */
    public static final int REQUEST_CODE_VERIFY_OTP = 301;

    /**
     * The title follows m_eMode. BASE shows the member-login title and all three find-my-booking
     * modes show the find-my-booking title.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return m_Context.getString(m_eMode == LoginMode.BASE ? R.string.member_login : R.string.find_my_booking);
        }

        @Override
        public Boolean GetToolbarType() {
            return false;
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onRightMenuClick() {
        }

        @Override
        public void onBackClick() {
            // The back arrow takes the same path as the system back key, so it ends in this
            // class's finish with its slide-out animation.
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
     * Only the OTP-content and login callbacks act. This screen calls InquiryOTPContentFromWS and
     * LoginFromWS and no other presenter request, so the remaining callbacks stay empty.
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
        }

        @Override
        public void onInquiryLoginOTPError(String m_StatusCode, String m_StatusMsg) {
        }

        // The card and password were accepted: the code is sent to one of the returned contacts
        // on the OTP screen, which hands the completed request back.
        @Override
        public void onInquiryOTPContentSuccess(String m_StatusCode, String m_StatusMsg, CILoginResp m_LoginResp) {
            // Only status code "000" moves on to the OTP screen. Any other code shows the server
            // message and leaves the form as it was.
            if (!"000".equals(m_StatusCode)) {
                showDialog(getString(R.string.warning), m_StatusMsg);
                return;
            }
            Intent intent = new Intent(m_Context, CILoginVerifyOTPActivity.class);
            // This is the request built in onLoginClick, with the card number and the hashed
            // password. It comes back completed under the same key.
            intent.putExtra("Login_Request", m_LoginReq);
            intent.putExtra("Login_Email", m_LoginResp.email);
            // Each contact is sent both as given and masked through StringMaskedUtils.
            intent.putExtra("Masked Login_Email", StringMaskedUtils.getMaskedTexts(m_LoginResp.email));
            intent.putExtra("Login_Mobile", m_LoginResp.mobile);
            intent.putExtra("Masked Login_Mobile", StringMaskedUtils.getMaskedTexts(m_LoginResp.mobile));
            startActivityForResult(intent, REQUEST_CODE_VERIFY_OTP);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }

        @Override
        public void onInquiryOTPContentError(String m_StatusCode, String m_StatusMsg) {
            showDialog(getString(R.string.warning), m_StatusMsg);
        }

        @Override
        public void onLoginSuccess(String m_StatusCode, String m_StatusMsg, CILoginResp m_LoginResp) {
            // The shared login info is filled before finishWithResult, so the caller sees the
            // member as signed in when it resumes.
            setLoginInfo(m_LoginResp);
            finishWithResult(null);
        }

        @Override
        public void onLoginError(String m_StatusCode, String m_StatusMsg) {
            showDialog(getString(R.string.warning), m_StatusMsg);
        }

        @Override
        public void onSocialLoginSuccess(String m_StatusCode, String m_StatusMsg, CILoginResp m_LoginResp) {
        }

        @Override
        public void onSocialLoginError(String m_StatusCode, String m_StatusMsg) {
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

    private CILoginQuickWSListener m_LoginQuickListener = new CILoginQuickWSListener() {
        @Override
        public void onLoginQuickSuccess(String rt_code, String rt_msg, CILoginResp loginResp) {
            // Quick login ends on the same path as a password login: the same login info fill and
            // the same RESULT_OK close.
            setLoginInfo(loginResp);
            finishWithResult(null);
        }

        @Override
        public void onLoginQuickError(String rt_code, String rt_msg) {
            showDialog(getString(R.string.warning), rt_msg);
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

    private CIFindMyBookingListener m_FindMyBookingListener = new CIFindMyBookingListener() {
        @Override
        public void onInquiryTripsSuccess(String rt_code, String rt_msg, CITripListResp tripListResp) {
            // The retrieved booking is kept and shown on the home page like any stored trip.
            CIPNRStatusManager.getInstance(null).insertOrUpdatePNRDataToDB(tripListResp, true, false, null, null);
            CIPNRStatusManager.getInstance(null).setHomePageTripIsChange(true);
            // The booking is stored before the screen closes, so the caller can read it as soon as
            // it gets RESULT_OK.
            finishWithResult(null);
        }

        @Override
        public void onInquiryTripsError(String rt_code, String rt_msg) {
            showDialog(getString(R.string.warning), rt_msg);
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

    private NavigationBar m_Navigationbar = null;

    private LinearLayout m_llMember = null;
    private EditText m_etCardNo = null;
    private EditText m_etPassword = null;
    private Button m_btnLogin = null;
    private TextView m_tvForgetPassword = null;
    private TextView m_tvForgetCardNo = null;
    private TextView m_tvSignUp = null;
    private TextView m_tvToRetrieve = null;
    private Button m_btnQuickLogin = null;

    private LinearLayout m_llRetrieve = null;
    private EditText m_etPnr = null;
    private EditText m_etFirstName = null;
    private EditText m_etLastName = null;
    private Button m_btnRetrieve = null;
    private TextView m_tvToMember = null;

    /**
     * BASE stays the mode when the extra is missing or empty.
     */
    private LoginMode m_eMode = LoginMode.BASE;
    /**
     * A missing menu id is returned as 0.
     */
    private int m_iMenuViewId = 0;
    /**
     * This is replaced on each login tap and again when the OTP screen returns, so it always holds
     * the request of the current attempt.
     */
    private CILoginReq m_LoginReq = new CILoginReq();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initialLayoutComponent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String strMode = bundle.getString("Activity_Mode");
            if (!TextUtils.isEmpty(strMode)) {
                // valueOf needs the exact name of a constant, such as "FIND_MYBOOKING_MEMBER". Any
                // other non-empty text throws IllegalArgumentException.
                m_eMode = LoginMode.valueOf(strMode);
            }
            m_iMenuViewId = bundle.getInt("Menu_ViewId", 0);
            String strToast = bundle.getString("Toast_Msg");
            if (!TextUtils.isEmpty(strToast)) {
                CIToastView.makeText(this, strToast).show();
            }
        }

        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);

        m_llMember = (LinearLayout) findViewById(R.id.ll_member_login);
        m_etCardNo = (EditText) findViewById(R.id.et_card_no);
        m_etPassword = (EditText) findViewById(R.id.et_password);
        m_btnLogin = (Button) findViewById(R.id.btn_login);
        m_tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        m_tvForgetCardNo = (TextView) findViewById(R.id.tv_forget_card_no);
        m_tvSignUp = (TextView) findViewById(R.id.tv_sign_up);
        m_tvToRetrieve = (TextView) findViewById(R.id.tv_to_retrieve);
        m_btnQuickLogin = (Button) findViewById(R.id.btn_quick_login);

        m_llRetrieve = (LinearLayout) findViewById(R.id.ll_retrieve);
        m_etPnr = (EditText) findViewById(R.id.et_pnr);
        m_etFirstName = (EditText) findViewById(R.id.et_first_name);
        m_etLastName = (EditText) findViewById(R.id.et_last_name);
        m_btnRetrieve = (Button) findViewById(R.id.btn_retrieve);
        m_tvToMember = (TextView) findViewById(R.id.tv_to_member);

        // The last card number used is offered again.
        String strLastCardNo = CommonDataManager.getInstance().getCommonData(CommonDataManager.SHAREPREF_KEY_LAST_LOGIN_CARD_NO);
        if (!TextUtils.isEmpty(strLastCardNo)) {
            m_etCardNo.setText(strLastCardNo);
        }

        // Quick login is offered once it was set up on this device.
        SMSDKMgr.getInstance().setDomain("", this);
        // setDomain is called before the SDK is asked for the SMID. The button shows only when
        // getQuickLoginSMID returns a non-empty value.
        m_btnQuickLogin.setVisibility(TextUtils.isEmpty(getQuickLoginSMID()) ? View.GONE : View.VISIBLE);

        // The mode picks the panel and the links. BASE shows member login with no link to
        // retrieval. FIND_MYBOOKING_MEMBER shows member login with a link to retrieval.
        // FIND_MYBOOKING_RETRIEVE shows retrieval with a link back to member login.
        // FIND_MYBOOKING_ONLY_RETRIEVE shows retrieval only.
        showRetrieve(m_eMode == LoginMode.FIND_MYBOOKING_RETRIEVE || m_eMode == LoginMode.FIND_MYBOOKING_ONLY_RETRIEVE);
        m_tvToRetrieve.setVisibility(m_eMode == LoginMode.BASE ? View.GONE : View.VISIBLE);
        m_tvToMember.setVisibility(m_eMode == LoginMode.FIND_MYBOOKING_ONLY_RETRIEVE ? View.GONE : View.VISIBLE);
    }

    private void showRetrieve(boolean bRetrieve) {
        // Exactly one of the two panels is visible at any time. The switch links call this with
        // the other value.
        m_llRetrieve.setVisibility(bRetrieve ? View.VISIBLE : View.GONE);
        m_llMember.setVisibility(bRetrieve ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        // Scaling starts at the root view, so both panels are adjusted even while hidden.
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_btnLogin.setOnClickListener(this);
        m_tvForgetPassword.setOnClickListener(this);
        m_tvForgetCardNo.setOnClickListener(this);
        m_tvSignUp.setOnClickListener(this);
        m_tvToRetrieve.setOnClickListener(this);
        m_btnRetrieve.setOnClickListener(this);
        m_tvToMember.setOnClickListener(this);
        m_btnQuickLogin.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            onLoginClick();
        } else if (id == R.id.btn_quick_login) {
            onQuickLoginClick();
        } else if (id == R.id.btn_retrieve) {
            onRetrieveClick();
        } else if (id == R.id.tv_forget_password) {
            // The forgot screens are started without a result, so this login screen stays below
            // them and is shown again when they close.
            changeActivity(CIForgetPasswordActivity.class);
        } else if (id == R.id.tv_forget_card_no) {
            changeActivity(CIForgetCardNumberActivity.class);
        } else if (id == R.id.tv_sign_up) {
            // A completed sign-up comes back under 212 like from the menu.
            Intent intent = new Intent(m_Context, CISimpleSignUpActivity.class);
            // Request code 212 is matched in onActivityResult.
            startActivityForResult(intent, 212);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        } else if (id == R.id.tv_to_retrieve) {
            showRetrieve(true);
        } else if (id == R.id.tv_to_member) {
            showRetrieve(false);
        }
    }

    private void changeActivity(Class<?> clazz) {
        startActivity(new Intent(m_Context, clazz));
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    private void onLoginClick() {
        // The card number is trimmed but the password is not, so spaces typed in the password are
        // part of it.
        String strCardNo = m_etCardNo.getText().toString().trim();
        String strPassword = m_etPassword.getText().toString();
        if (TextUtils.isEmpty(strCardNo) || TextUtils.isEmpty(strPassword)) {
            showDialog(getString(R.string.warning), getString(R.string.please_fill_all_text_field_that_must_to_fill));
            return;
        }
        // A fresh request on each tap keeps fields from an earlier attempt out of this one.
        m_LoginReq = new CILoginReq();
        m_LoginReq.user_id = strCardNo;
        // The password goes into the request as the MD5 digest from Encryption, not as typed.
        m_LoginReq.password = Encryption.getInstance().MD5(strPassword);
        // This step only asks for the OTP contacts. The actual login request is sent in
        // onActivityResult after the OTP screen returns.
        CILoginWSPresenter.getInstance(m_LoginWsListener).InquiryOTPContentFromWS(m_LoginReq);
    }

    private String getQuickLoginSMID() {
        String strSMID = SMSDKMgr.getInstance().getSMID().getString(CommonDataManager.SHAREPREF_KEY_SMID, "");
        String strType = CommonDataManager.getInstance().getCommonData(CommonDataManager.SHAREPREF_KEY_QUICK_LOGIN_TYPE);
        // The SMID counts only while a quick-login type is stored. With no type this returns ""
        // even when the SDK still holds an SMID, and the quick-login button stays hidden.
        return TextUtils.isEmpty(strType) ? "" : strSMID;
    }

    private void onQuickLoginClick() {
        // The SMID is final so the callback below can send the same value that was verified.
        final String strSMID = getQuickLoginSMID();
        SMSDKMgr.getInstance().verifyLoginOTP(strSMID, Define.iPASS_ERROR_COUNT_MAX, new ResultListener() {
            @Override
            public void result(Bundle bundle) {
                String strCode = bundle.getString(Define.sKEY_RESP_CODE);
                // A success code logs in with the SMID. A cancel code closes quietly. Any other
                // code shows the SDK message.
                if (Define.sRESP_CODE_SUCCESS.equals(strCode)) {
                    // The SMID is the bio token the service issued when quick login was set up.
                    CILoginQuickWSPresenter.getInstance(m_LoginQuickListener).LoginQuickFromWS(strSMID);
                } else if (!Define.sRESP_CODE_CANCEL.equals(strCode)) {
                    showDialog(getString(R.string.warning), bundle.getString(Define.sKEY_RESP_MSG));
                }
            }
        });
    }

    private void onRetrieveClick() {
        String strPnr = m_etPnr.getText().toString().trim();
        String strFirstName = m_etFirstName.getText().toString().trim();
        String strLastName = m_etLastName.getText().toString().trim();
        // All three fields are needed. Each value is trimmed first, so input of spaces alone
        // counts as empty.
        if (TextUtils.isEmpty(strPnr) || TextUtils.isEmpty(strFirstName) || TextUtils.isEmpty(strLastName)) {
            showDialog(getString(R.string.warning), getString(R.string.please_fill_all_text_field_that_must_to_fill));
            return;
        }
        CITripbyPNRReq req = new CITripbyPNRReq();
        // The values are sent in upper case, so "abc123" and "Lee" go out as "ABC123" and "LEE".
        req.Pnr_id = strPnr.toUpperCase();
        req.First_Name = strFirstName.toUpperCase();
        req.Last_Name = strLastName.toUpperCase();
        CIFindMyBookingPresenter.getInstance(m_FindMyBookingListener).InquiryTripByPNRFromWS(req);
    }

    /** Fills the shared login info from a successful member login. */
    private void setLoginInfo(CILoginResp resp) {
        // This writes into the shared object that CIApplication hands out, so every screen reading
        // it sees the new member at once.
        CILoginInfo loginInfo = CIApplication.getLoginInfo();
        loginInfo.SetUserMemberCardNo(resp.card_no);
        loginInfo.SetUserFirstName(resp.first_name);
        loginInfo.SetUserLastName(resp.last_name);
        loginInfo.SetCardType(resp.card_type);
        loginInfo.SetMemberToken(resp.member_token);
        // The member card pages read the QR code and the VIP and corporate cards (as JSON) from here.
        loginInfo.SetQrCode(resp.qr_code);
        // Null VIP or corporate card data is stored as "", so readers get an empty value rather
        // than null.
        loginInfo.SetVipCards(null == resp.vip_cards ? "" : GsonTool.toJson(resp.vip_cards));
        loginInfo.SetVipCardType(null == resp.vip_cards ? "" : resp.vip_cards.getVipType());
        loginInfo.SetVipCardExpDate(null == resp.vip_cards ? "" : resp.vip_cards.getVipExprdt());
        loginInfo.SetCorporateCards(null == resp.corporate_cards ? "" : GsonTool.toJson(resp.corporate_cards));
        loginInfo.SetLoginType(CILoginInfo.LOGIN_TYPE_DYNASTY_FLYER);
        loginInfo.SetLoginStatus(true);
        // The stored card number is the one offered again in initialLayoutComponent the next time
        // this screen opens.
        CommonDataManager.getInstance().setCommonData(CommonDataManager.SHAREPREF_KEY_LAST_LOGIN_CARD_NO, resp.card_no);
    }

    /** Closes with RESULT_OK, handing back the menu id the caller sent. */
    private void finishWithResult(Intent data) {
        // An intent from sign-up keeps its own extras, and the menu id is added to it.
        Intent intent = (null == data) ? new Intent() : data;
        intent.putExtra("Menu_ViewId", m_iMenuViewId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled OTP step, or one with no data, leaves this screen open with the form
        // unchanged.
        if (requestCode == REQUEST_CODE_VERIFY_OTP && resultCode == RESULT_OK && null != data) {
            // The OTP screen returns the request with the code and the contact it went to.
            m_LoginReq = (CILoginReq) data.getSerializableExtra("Login_Request");
            CILoginWSPresenter.getInstance(m_LoginWsListener).LoginFromWS(m_LoginReq);
        } else if (requestCode == 212 && resultCode == RESULT_OK) {
            // A completed sign-up also closes this screen with RESULT_OK, passing the sign-up
            // result on.
            finishWithResult(data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is set after super.finish so that it applies to this closing and reverses
        // the slide used on entry.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
