/*
 * E-mail field with a normal input mode and an e-mail keyboard. After each change it marks a
 * non-empty text as wrongly formatted when the trimmed text fails EMAIL_REGEX.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;

import ci.ui.TextField.Base.CITextFieldFragment;

import com.miletra.mobile30.R;

/**
 * E-mail 輸入欄位, 檢查 E-mail 格式.
 */
public class CIEmailTextFieldFragment extends CITextFieldFragment {

    /**
     * name@domain.tld, e.g. "a.b@mail.com" passes and "a@b" or "a b@mail.com" fail.
     */
    private static final String EMAIL_REGEX = "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$";

    public static CIEmailTextFieldFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.NORMAL.name());
        CIEmailTextFieldFragment fragment = new CIEmailTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        setErrorMsg(getString(R.string.member_login_input_correvt_format_msg));
        // Empty input counts as correct; the screen checks required fields itself.
        setIsFormatCorrect(s.length() == 0 || s.toString().trim().matches(EMAIL_REGEX));
        super.afterTextChanged(s);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applied after the base view setup has run, so this input type is the one the field
        // keeps.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
