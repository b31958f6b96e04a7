/*
 * Digits-only field: the regex filter drops every non-digit as it is typed, and the number
 * keyboard is shown; no length limit or type mode is set.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import ci.ui.TextField.Base.CITextFieldFragment;

/**
 * 純數字輸入欄位.
 *  - limit 0-9.
 */
public class CIOnlyNumberTextFieldFragment extends CITextFieldFragment {

    public static CIOnlyNumberTextFieldFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
        // Each character is tested on its own, so pasting "12-34" keeps "1234".
        bundle.putString("REGEX", "[0-9]+");
        CIOnlyNumberTextFieldFragment fragment = new CIOnlyNumberTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
