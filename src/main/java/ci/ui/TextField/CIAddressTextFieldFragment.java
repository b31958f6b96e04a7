/*
 * Sets up an address text field: newInstance stores the hint, the mode's name and a
 * letters-and-spaces regex in the fragment arguments, while afterTextChanged marks the text
 * malformed if any character is in a fixed special-character set, then passes control to the base
 * class.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.text.Editable;

import ci.ui.TextField.Base.CITextFieldFragment;

import com.miletra.mobile30.R;

public class CIAddressTextFieldFragment extends CITextFieldFragment {


    public CIAddressTextFieldFragment() {
        super();
    }

    public static CIAddressTextFieldFragment newInstance(
            String hint,TypeMode mode) {
        CIAddressTextFieldFragment frag = new CIAddressTextFieldFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", mode.name());
        String regex = "[a-zA-Z\\u0020]+";
        bundle.putString("REGEX", regex);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void afterTextChanged(Editable s) {
        setErrorMsg(getString(R.string.member_login_input_correvt_format_msg));
        // Resets the flag before each scan so a malformed result from earlier text does not
        // persist.
        setIsFormatCorrect(true);
        String viewTxt = s.toString();
        // Any single special character marks the address as malformed
        for (int i = 0; i < viewTxt.length(); i++) {
            // Each character is tested alone, so "12 Main St." passes, since '.' and digits are
            // outside the set, while "A#1" fails at '#'.
            if (viewTxt.substring(i, i + 1).matches(
                    "[~`!@#$%^&*()_+={}|:;'<>?/]+")) {
                setIsFormatCorrect(false);
                break;
            }
        }

        // Empty text counts as correctly formatted.
        if (s.length() == 0) {
            setIsFormatCorrect(true);
        }

        // Runs only after the flag is set.
        super.afterTextChanged(s);
    }
}
