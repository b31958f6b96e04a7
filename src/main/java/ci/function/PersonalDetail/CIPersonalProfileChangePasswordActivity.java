/*
 * Sets a new password at the end of the password-reset flow. CIPasswordResetProcessActivity starts
 * it with the card number ("CARNO") and the verified code and its timestamp ("VALIDATECODE",
 * "TIMESTAMP"). The new password must be entered twice, identically; it is sent hashed like the
 * login password. After the service accepts it, a dialog confirms and the user is taken back to
 * the login screen.
 */
package ci.function.PersonalDetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Core.Encryption;
import ci.function.Login.CILoginActivity;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.view.NavigationBar;
import ci.ws.Presenter.CIInquiryPresenter;
import ci.ws.Presenter.Listener.CIInquiryListener;

public class CIPersonalProfileChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Supplies the toolbar title from resources each time the bar asks for it.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.change_password);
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
            // Back leaves the flow without sending anything, and the verified code goes unused.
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
     * Only the two reset-password callbacks and the progress hooks act here, since
     * ResetPasswordFromWS is the single request this screen makes. The other inquiry callbacks
     * stay empty only to satisfy the interface.
     */
    private CIInquiryListener m_InquiryListener = new CIInquiryListener() {
        @Override
        public void onInquiryCardNoSuccess(String cardNo, String firstName, String lastName) {
        }

        @Override
        public void onInquiryCardNoError(String errorCode, String errorMsg) {
        }

        @Override
        public void onInquiryPasswordSuccess(String mobile, String email, String mail, String phone) {
        }

        @Override
        public void onInquiryPasswordError(String errorCode, String errorMsg) {
        }

        @Override
        public void onSendPasswordTokenSuccess(String phone, String mail, String validateCode, String timestamp) {
        }

        @Override
        public void onSendPasswordTokenError(String errorCode, String errorMsg) {
        }

        @Override
        public void onApplyPasswordSuccess(String firstname, String lastname, String birthdate, String action) {
        }

        @Override
        public void onApplyPasswordError(String errorCode, String errorMsg) {
        }

        @Override
        public void onResetPasswordSuccess(String code, String msg) {
            // Success is confirmed only by this dialog; the user reaches the login screen by
            // pressing confirm, and the cancel handler does nothing.
            showDialog(getString(R.string.warning), getString(R.string.change_password_success), getString(R.string.confirm),
                    null, new CIAlertDialog.OnAlertMsgDialogListener() {
                        @Override
                        public void onAlertMsgDialog_Confirm() {
                            backToLogin();
                        }

                        @Override
                        public void onAlertMsgDialogg_Cancel() {
                        }
                    });
        }

        @Override
        public void onResetPasswordError(String errorCode, String errorMsg) {
            // The service's own error message is shown as it came. The fields keep their text, so
            // the user can correct it and send again.
            showDialog(getString(R.string.warning), errorMsg, getString(R.string.confirm));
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
    private EditText m_etNewPassword = null;
    private EditText m_etConfirmPassword = null;
    private Button m_btnConfirm = null;

    /**
     * These three values are written once while the layout is built and are passed unchanged to
     * the reset request.
     */
    private String m_strCardNo = "";
    private String m_strTimestamp = "";
    private String m_strValidateCode = "";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_personal_profile_change_password;
    }

    @Override
    protected void initialLayoutComponent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Each key falls back to an empty string, and a null bundle leaves the defaults, so
            // none of the three fields is ever null.
            m_strCardNo = bundle.getString("CARNO", "");
            m_strTimestamp = bundle.getString("TIMESTAMP", "");
            m_strValidateCode = bundle.getString("VALIDATECODE", "");
        }
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_etNewPassword = (EditText) findViewById(R.id.et_new_password);
        m_etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        m_btnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_btnConfirm.setOnClickListener(this);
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
        if (v.getId() != R.id.btn_confirm) {
            return;
        }
        // Both fields are read as typed, with no trimming, so surrounding spaces count as part of
        // the password and must match in both fields.
        String strNew = m_etNewPassword.getText().toString();
        String strConfirm = m_etConfirmPassword.getText().toString();
        // Checks run in order: an empty field first, then a mismatch. So "abc" against "" reports
        // the missing field rather than a mismatch, and only "abc" against "abc" reaches the
        // service.
        if (TextUtils.isEmpty(strNew) || TextUtils.isEmpty(strConfirm)) {
            showDialog(getString(R.string.warning), getString(R.string.please_fill_all_text_field_that_must_to_fill));
        } else if (!strNew.equals(strConfirm)) {
            showDialog(getString(R.string.warning), getString(R.string.password_confirm_not_match));
        } else {
            // The MD5 digest of the new password is sent, never the plain text, together with the
            // card number, timestamp and code received through the extras.
            CIInquiryPresenter.getInstance(m_InquiryListener).ResetPasswordFromWS(m_strCardNo, m_strTimestamp,
                    m_strValidateCode, Encryption.getInstance().MD5(strNew));
        }
    }

    private void backToLogin() {
        Intent intent = new Intent(m_Context, CILoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes every activity above an existing login screen and
        // hands that screen the intent instead of creating a new one; this screen then finishes as
        // well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Hands the shared presenter a null listener as the activity goes away, in place of the
        // inner listener that refers to this activity.
        CIInquiryPresenter.getInstance(null);
        super.onDestroy();
    }
}
