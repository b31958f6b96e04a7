/*
 * Entry step of the forgotten-card-number flow: the member enters first name, last name
 * and birth date (yyyy-MM-dd). Send checks that every field is filled and the date is a real one,
 * then hands the three values to the host through onForgetCardNumberListener.
 * CIForgetPasswordFragment is this form with the card number in front.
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

public class CIForgetCardNumberFragment extends BaseFragment implements View.OnClickListener {

    public interface onForgetCardNumberListener {
        void onSendClick(String firstName, String lastName, String birthDate);
    }

    private onForgetCardNumberListener m_Listener = null;

    protected EditText m_etFirstName = null;
    protected EditText m_etLastName = null;
    protected EditText m_etBirthDate = null;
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

    /** The form's fields in the order their values are handed on; the birth date is the last. */
    protected EditText[] getFields() {
        return new EditText[]{m_etFirstName, m_etLastName, m_etBirthDate};
    }

    /** Hands the fields' values, in getFields order, to the host. */
    protected void onSend(String[] values) {
        if (null != m_Listener) {
            m_Listener.onSendClick(values[0], values[1], values[2]);
        }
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
        EditText[] fields = getFields();
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = fields[i].getText().toString().trim();
            if (TextUtils.isEmpty(values[i])) {
                showDialog(getString(R.string.warning), getString(R.string.please_fill_all_text_field_that_must_to_fill));
                return;
            }
        }
        if (!isBirthDate(values[values.length - 1])) {
            showDialog(getString(R.string.warning), getString(R.string.date_format_error));
            return;
        }
        onSend(values);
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
