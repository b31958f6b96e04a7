/*
 * Creates a NAME-mode text field that checks its text after every edit and flags it as wrong when
 * any character is an ASCII letter, a digit or one of a fixed set of symbols.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.text.Editable;

import ci.ui.TextField.Base.CITextFieldFragment;

import com.miletra.mobile30.R;

public class CIOnlyChineseTextFieldFragmnet extends CITextFieldFragment {

    public static CIOnlyChineseTextFieldFragmnet newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", CITextFieldFragment.TypeMode.NAME.name());
        CIOnlyChineseTextFieldFragmnet fragment = new CIOnlyChineseTextFieldFragmnet();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The message and flag are reset on every call, so only the current text decides the
        // result: "王a" fails on 'a', while "王明" passes.
        setErrorMsg(getString(R.string.member_login_input_correvt_format_msg));
        setIsFormatCorrect(true);
        String textString = s.toString();
        for (int i = 0; i < textString.length(); i++) {
            if (textString.substring(i, i + 1).matches("[0-9a-zA-Z]+")) {
                setIsFormatCorrect(false);
                break;
            }
        }
        for (int i = 0; i < textString.length(); i++) {
            // Characters in neither set, such as a space or '-', are not rejected.
            if (textString.substring(i, i + 1).matches("[~`!@#$%^&*()_+={}|:;'<>?/]+")) {
                setIsFormatCorrect(false);
                break;
            }
        }
        if (s.length() == 0) {
            setIsFormatCorrect(true);
        }
        // The base handler runs after the flag is settled.
        super.afterTextChanged(s);
    }
}
