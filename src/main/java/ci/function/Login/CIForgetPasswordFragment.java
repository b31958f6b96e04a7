/*
 * Entry step of the forgotten-password flow: the member enters card number, first name, last name
 * and birth date (yyyy-MM-dd). Send checks, as the card-number form it extends does, that every
 * field is filled and the date is a real one, then hands the four values to the host through
 * onForgetPasswordListener.
 */
package ci.function.Login;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.miletra.mobile30.R;

public class CIForgetPasswordFragment extends CIForgetCardNumberFragment {

    public interface onForgetPasswordListener {
        void onSendClick(String cardNo, String firstName, String lastName, String birthDate);
    }

    private onForgetPasswordListener m_Listener = null;

    private EditText m_etCardNo = null;

    public void uiSetParameterListener(onForgetPasswordListener listener) {
        m_Listener = listener;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View contentView) {
        super.initialLayoutComponent(inflater, contentView);
        m_etCardNo = (EditText) contentView.findViewById(R.id.et_card_no);
    }

    @Override
    protected EditText[] getFields() {
        return new EditText[]{m_etCardNo, m_etFirstName, m_etLastName, m_etBirthDate};
    }

    @Override
    protected void onSend(String[] values) {
        if (null != m_Listener) {
            m_Listener.onSendClick(values[0], values[1], values[2], values[3]);
        }
    }
}
