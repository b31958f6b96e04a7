/*
 * Builds a numeric ticket number field limited to 13 digits and classifies its content on each
 * change. Exactly 13 digits is TICKET and correct, empty is NONE and correct, and anything else is
 * NONE and incorrect. Callers read the result through getTextFeildType.
 */
package ci.ui.TextField;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import ci.ui.TextField.Base.CITextFieldFragment;

import com.miletra.mobile30.R;

/**
 * 機票號碼輸入欄位
 */
public class CITicketTextFieldFragment extends CITextFieldFragment {
    public enum Type {
        NONE, TICKET
    }

    /**
     * Holds the last classification from afterTextChanged and stays NONE until a full 13-digit
     * number is typed.
     */
    private Type m_type = Type.NONE;

    /**
     * 機票號碼
     */
    public static CITicketTextFieldFragment newInstance(Context context) {
        final Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", context.getString(R.string.manage_miles_ticket_number));
        bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
        final String REGEX = "[0-9]+";
        // Same length as the 13-digit match in afterTextChanged.
        final int MAX_LENGHT = 13;
        bundle.putString("REGEX", REGEX);
        bundle.putInt("TEXT_MAX_LENGHT", MAX_LENGHT);
        final CITicketTextFieldFragment fragment = new CITicketTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 取得格式是否正確方法擴充.
     * 
     * @param s TextWatcher 中的 Editable s
     */
    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // An empty field counts as correct, so it is not flagged as a format error.
        if (s.length() == 0) {
            setIsFormatCorrect(true);
            setTextFeildType(Type.NONE);
            return;
        }
        setErrorMsg(getString(R.string.member_login_input_correvt_format_msg));
        setIsFormatCorrect(true);
        // "1234567890123" becomes TICKET, while "12345" leaves NONE and marks the format
        // incorrect.
        if (s.toString().matches("[0-9]{13}")) {
            // 機票號碼
            setTextFeildType(Type.TICKET);
        } else {
            if (s.length() > 0) setIsFormatCorrect(false);
            setTextFeildType(Type.NONE);
        }
    }

    /**
     * 取得欄位型別
     */
    public Type getTextFeildType() {
        return m_type;
    }
    
    private void setTextFeildType(Type type) {
        m_type = type;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Numeric keyboard with a Done action key.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
}
