/*
 * Entry step of the forgotten-card-number flow: the member enters first name, last name
 * and birth date (yyyy-MM-dd). Send checks that every field is filled and the date is a real one,
 * then hands the three values to the host through onForgetCardNumberListener.
 */
package ci.function.Login;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;


import ci.function.Base.BaseFragment;
import ci.ui.define.ViewScaleDef;

public class CIForgetCardNumberFragment extends BaseFragment implements View.OnClickListener {

    public interface onForgetCardNumberListener {
        void onSendClick(String firstName, String lastName, String birthDate);
    }

    private onForgetCardNumberListener m_Listener = null;

    private EditText m_etFirstName = null;
    private EditText m_etLastName = null;
    private EditText m_etBirthDate = null;
    private Button m_btnSend = null;

    public void uiSetParameterListener(onForgetCardNumberListener listener) {
        m_Listener = listener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_forget_card_number;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View contentView) {
        m_etFirstName = (EditText) contentView.findViewById(R.id.et_first_name);
        m_etLastName = (EditText) contentView.findViewById(R.id.et_last_name);
        m_etBirthDate = (EditText) contentView.findViewById(R.id.et_birth_date);
        m_btnSend = (Button) contentView.findViewById(R.id.btn_send);
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef vScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        m_btnSend.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_send) {
            return;
        }
        String strFirstName = m_etFirstName.getText().toString().trim();
        String strLastName = m_etLastName.getText().toString().trim();
        String strBirthDate = m_etBirthDate.getText().toString().trim();
        if (TextUtils.isEmpty(strFirstName)
                || TextUtils.isEmpty(strLastName) || TextUtils.isEmpty(strBirthDate)) {
            showDialog(getString(R.string.warning), getString(R.string.please_fill_all_text_field_that_must_to_fill));
            return;
        }
        if (!CIForgetPasswordFragment.isBirthDate(strBirthDate)) {
            showDialog(getString(R.string.warning), getString(R.string.date_format_error));
            return;
        }
        if (null != m_Listener) {
            m_Listener.onSendClick(strFirstName, strLastName, strBirthDate);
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
