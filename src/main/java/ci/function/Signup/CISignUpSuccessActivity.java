/*
 * Shown after a successful sign-up (request 212 from CISimpleSignUpActivity). It shows the new
 * member's name ("Login_UserName") and card number ("Login_UserAcc") and remembers the card number
 * for the next login. Confirm closes it with RESULT_OK so the sign-up screen and its caller close
 * as well; "Login_UserPw" is not shown.
 */
package ci.function.Signup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Base.CommonDataManager;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;

public class CISignUpSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView m_tvUserName = null;
    private TextView m_tvCardNo = null;
    private Button m_btnConfirm = null;

    private String m_strUserName = "";
    private String m_strCardNo = "";
    private int m_iViewId = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sign_up_success;
    }

    @Override
    protected void initialLayoutComponent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            m_strUserName = bundle.getString("Login_UserName", "");
            m_strCardNo = bundle.getString("Login_UserAcc", "");
            m_iViewId = bundle.getInt("Menu_ViewId", 0);
        }
        m_tvUserName = (TextView) findViewById(R.id.tv_user_name);
        m_tvCardNo = (TextView) findViewById(R.id.tv_card_no);
        m_btnConfirm = (Button) findViewById(R.id.btn_confirm);

        m_tvUserName.setText(m_strUserName);
        m_tvCardNo.setText(String.format(getString(R.string.sign_up_success_card_no), m_strCardNo));
        if (!TextUtils.isEmpty(m_strCardNo)) {
            CommonDataManager.getInstance().setCommonData(CommonDataManager.SHAREPREF_KEY_LAST_LOGIN_CARD_NO, m_strCardNo);
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener() {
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
        if (v.getId() == R.id.btn_confirm) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen in any way completes the sign-up.
        Intent intent = new Intent();
        intent.putExtra("Menu_ViewId", m_iViewId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
