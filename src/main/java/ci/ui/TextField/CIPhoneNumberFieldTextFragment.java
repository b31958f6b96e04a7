/*
 * Mobile number field that limits typing to at most 20 digits. After each change it flags a
 * non-empty value shorter than six digits as wrongly formatted.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;

import ci.ui.TextField.Base.CITextFieldFragment;

import com.miletra.mobile30.R;

/**
 * 手機號碼輸入欄位.
 *  - limit 0-9, 最多 20 碼; 有輸入時至少 6 碼.
 */
public class CIPhoneNumberFieldTextFragment extends CITextFieldFragment {

    public static CIPhoneNumberFieldTextFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
        bundle.putString("REGEX", "[0-9]+");
        // Twenty is the hard cap while typing; the lower bound of six is only reported through the
        // format flag.
        bundle.putInt("TEXT_MAX_LENGHT", 20);
        CIPhoneNumberFieldTextFragment fragment = new CIPhoneNumberFieldTextFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Example: "12345" is flagged wrong and "123456" passes. Unlike the e-mail field, the base
        // afterTextChanged runs before the flag is set.
        setErrorMsg(getString(R.string.member_login_input_correvt_format_msg));
        // Empty input is left to the required-field check of the screen.
        setIsFormatCorrect(s.length() == 0 || s.toString().matches("[0-9]{6,20}"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The phone keypad also offers symbols, which the digit filter removes.
        setInputType(InputType.TYPE_CLASS_PHONE);
    }
}
