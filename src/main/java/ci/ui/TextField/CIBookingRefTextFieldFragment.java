/*
 * A booking-reference field. The base regex filter and a length of 6 limit it to letters and
 * digits. After each edit it sets its own error message and requires exactly six characters.
 * getText returns the trimmed text in upper case, and the EditText shows it through an all-caps
 * transformation.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.TransformationMethod.AllCapTransformationMethod;

import com.miletra.mobile30.R;

/**
 * 訂位代號輸入欄位.
 *  - limit 0-9 , a-z , A-Z, 6 碼.
 */
public class CIBookingRefTextFieldFragment extends CITextFieldFragment {

    public static CIBookingRefTextFieldFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.NORMAL.name());
        bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
        bundle.putString("REGEX", "[0-9a-zA-Z]+");
        // The length filter stops input at 6 characters, so the exact-length check below can fail
        // only for shorter text.
        bundle.putInt("TEXT_MAX_LENGHT", 6);
        CIBookingRefTextFieldFragment fragment = new CIBookingRefTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Runs after the base check, so the stricter rule below sets the final flag: 'ab12' gives
        // false, 'ab12cd' gives true, and empty text gives true. The base call has already updated
        // the error view from the earlier flag, so the new flag shows on the next edit or focus
        // change.
        setErrorMsg(getString(R.string.member_login_input_correvt_format_msg));
        // A booking reference has exactly 6 letters or digits.
        setIsFormatCorrect(s.length() == 0 || s.toString().matches("[0-9a-zA-Z]{6}"));
    }

    @Override
    public String getText() {
        // Upper-cased after the base trim, so 'ab12cd ' becomes 'AB12CD'.
        return super.getText().toUpperCase();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, after setSingleLine in setupViewComponents, because setSingleLine would
        // otherwise replace the transformation.
        m_editText.setTransformationMethod(new AllCapTransformationMethod());
    }
}
