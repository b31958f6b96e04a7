/*
 * Entry step of the forgotten-password flow: the member enters card number, first name, last name
 * and birth date (yyyy-MM-dd). Send checks that every field is filled and the date is a real one,
 * then hands the four values to the host through onForgetPasswordListener.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ci.function.Base.BaseFragment;
import ci.ui.define.ViewScaleDef;

public class CIForgetPasswordFragment extends BaseFragment implements View.OnClickListener {

    public interface onForgetPasswordListener {
        void onSendClick(String cardNo, String firstName, String lastName, String birthDate);
    }

    private onForgetPasswordListener m_Listener = null;

    private EditText m_etCardNo = null;
    private EditText m_etFirstName = null;
    private EditText m_etLastName = null;
    private EditText m_etBirthDate = null;
    private Button m_btnSend = null;

    public void uiSetParameterListener(onForgetPasswordListener listener) {
        m_Listener = listener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View contentView) {
        m_etCardNo = (EditText) contentView.findViewById(R.id.et_card_no);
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
        String strCardNo = m_etCardNo.getText().toString().trim();
        String strFirstName = m_etFirstName.getText().toString().trim();
        String strLastName = m_etLastName.getText().toString().trim();
        String strBirthDate = m_etBirthDate.getText().toString().trim();
        if (TextUtils.isEmpty(strCardNo) || TextUtils.isEmpty(strFirstName)
                || TextUtils.isEmpty(strLastName) || TextUtils.isEmpty(strBirthDate)) {
            showDialog(getString(R.string.warning), getString(R.string.please_fill_all_text_field_that_must_to_fill));
            return;
        }
        if (!isBirthDate(strBirthDate)) {
            showDialog(getString(R.string.warning), getString(R.string.date_format_error));
            return;
        }
        if (null != m_Listener) {
            m_Listener.onSendClick(strCardNo, strFirstName, strLastName, strBirthDate);
        }
    }

    /** A birth date must be a real yyyy-MM-dd date that is not in the future. */
    static boolean isBirthDate(String strDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setLenient(false);
        try {
            Date date = format.parse(strDate);
            return null != date && strDate.length() == 10 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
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
