/*
 * Last step of the forgotten-password and forgotten-card-number flows: shows the message the host
 * supplies through onForgetSuccessParameter and a button that closes the host screen. A null
 * button text keeps the default "confirm" label.
 */
package ci.function.Login;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Base.BaseFragment;
import ci.ui.define.ViewScaleDef;

public class CIForgetSuccessFragment extends BaseFragment implements View.OnClickListener {

    public interface onForgetSuccessParameter {
        String GetForgetSuccessMsg();

        String GetButtonText();
    }

    /**
     * The host must set this before the view is built. initialLayoutComponent reads it only once,
     * so a later setting changes nothing on screen.
     */
    private onForgetSuccessParameter m_Parameter = null;

    private TextView m_tvMsg = null;
    private Button m_btnConfirm = null;

    public void uiSetParameterListener(onForgetSuccessParameter parameter) {
        m_Parameter = parameter;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_forget_success;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View contentView) {
        m_tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        m_btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        // With no parameter set, the message and the button keep the texts from the layout.
        if (null != m_Parameter) {
            m_tvMsg.setText(m_Parameter.GetForgetSuccessMsg());
            String strButton = m_Parameter.GetButtonText();
            // An empty string also falls back to the confirm label. A host returning "" gets
            // "confirm", while "Back to login" is shown as given.
            m_btnConfirm.setText(TextUtils.isEmpty(strButton) ? getString(R.string.confirm) : strButton);
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef vScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        m_btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    public void onClick(View v) {
        // getActivity is null once the fragment is detached, and a late click then does nothing.
        if (v.getId() == R.id.btn_confirm && null != getActivity()) {
            // This closes the whole host activity, not just this fragment, so the flow ends at
            // once.
            getActivity().finish();
        }
    }

    @Override
    public void onLanguageChangeUpdateUI() {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }
}
