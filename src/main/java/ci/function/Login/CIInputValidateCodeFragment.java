/*
 * Provides a screen where the user types a validation code and submits it. It inflates
 * fragment_verify_validatecode, hosts a text-field fragment inside the FrameLayout container, and
 * scales margins, button size and text sizes through ViewScaleDef. Pressing the verify button
 * passes the field's current text to the listener set with uiSetParameterListener; with no
 * listener set, the press does nothing. The text field is created in registerFragment, and both
 * the button handler and onResume use it, so it must exist before either runs.
 */
package ci.function.Login;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import ci.function.Base.BaseFragment;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CICustomTextFieldFragment;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

public class CIInputValidateCodeFragment extends BaseFragment implements View.OnClickListener {


    private LinearLayout m_llTextMsg = null;
    private TextView m_tvMsg = null;
    private LinearLayout m_llTextFeild = null;
    private FrameLayout m_flValidateCode = null;
    private RelativeLayout m_rlSend = null;
    private Button m_btnSend = null;
    private CITextFieldFragment m_fragmentValidateCode = null;
    private onVerifyValidateCodeParameter m_parameter = null;

    /**
     * Callback contract a host implements to receive the entered code; this class only calls
     * onVerifyValidateCode, and the getters and setters are left to the host.
     */
    public interface onVerifyValidateCodeParameter {
        String getValidateCode();

        String getTimestamp();

        void setValidateCode(String value);

        void setTimestamp(String value);

        void onVerifyValidateCode(String value);
    }


    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View contentView) {

        m_llTextMsg = (LinearLayout) contentView.findViewById(R.id.ll_validatecode_textview);
        m_tvMsg = (TextView) contentView.findViewById(R.id.tv_validatecode_prompt_msg);
        m_llTextFeild = (LinearLayout) contentView.findViewById(R.id.ll_validatecode_textfeild);
        m_flValidateCode = (FrameLayout) contentView.findViewById(R.id.fl_validatecode);
        m_rlSend = (RelativeLayout) contentView.findViewById(R.id.rl_validatecode_send);
        m_btnSend = (Button) contentView.findViewById(R.id.btn_verify);
        // The null check lets the fragment run without a host listener; presses are then silently
        // dropped.
        m_btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_parameter != null) {
                    m_parameter.onVerifyValidateCode(m_fragmentValidateCode.getText());
                }
            }
        });
    }

    @Override
    protected void setOnParameterAndListener(View contentView) {

    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef scaleDef) {

        // Values are design units that ViewScaleDef converts for the device, e.g. 30 for the
        // prompt's left and right insets. Each cast assumes the parent type used in the layout and
        // throws ClassCastException if that changes.
        RelativeLayout.LayoutParams tvMsgParams = (RelativeLayout.LayoutParams) m_llTextMsg.getLayoutParams();
        tvMsgParams.topMargin = scaleDef.getLayoutHeight(20);
        tvMsgParams.leftMargin = scaleDef.getLayoutWidth(30);
        tvMsgParams.rightMargin = scaleDef.getLayoutWidth(30);

        scaleDef.setTextSize(16, m_tvMsg);

        LinearLayout.LayoutParams flParams = (LinearLayout.LayoutParams) m_flValidateCode.getLayoutParams();
        flParams.topMargin = scaleDef.getLayoutHeight(20);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) m_rlSend.getLayoutParams();
        rlParams.bottomMargin = scaleDef.getLayoutHeight(30);

        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) m_btnSend.getLayoutParams();

        btnParams.width = scaleDef.getLayoutWidth(320);
        btnParams.height = scaleDef.getLayoutHeight(40);

        scaleDef.setTextSize(16, m_btnSend);
    }

    public void uiSetParameterListener(onVerifyValidateCodeParameter listener) {
        m_parameter = listener;
    }

    @Override
    protected void registerFragment(FragmentManager mFragmentManager) {

        // The field is created with empty initial text in NORMAL mode. It is placed with replace
        // into the FrameLayout's id, so a repeated call swaps the field instead of stacking a
        // second one.
        m_fragmentValidateCode = CICustomTextFieldFragment.newInstance("",
                CITextFieldFragment.TypeMode.NORMAL);

        mFragmentManager.beginTransaction().replace(m_flValidateCode.getId(), m_fragmentValidateCode).commit();
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {

        super.onResume();
        // The child's view can still be null when its transaction has not run yet, since commit is
        // asynchronous, so focus is requested only when the view exists.
        View vTextField = m_fragmentValidateCode.getView();
        if (vTextField != null) {
            vTextField.requestFocus();
        }
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // Returning false reports that this fragment handles no extra message types.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_verify_validatecode;
    }



}
