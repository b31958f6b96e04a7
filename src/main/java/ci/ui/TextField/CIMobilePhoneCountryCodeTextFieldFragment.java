/*
 * Country code field that keeps only digits and plus signs, up to five characters, on a phone
 * keypad. There is no format check, so a plus in any position is accepted.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import ci.ui.TextField.Base.CITextFieldFragment;

/**
 * 手機國碼輸入欄位.
 *  - limit 0-9 與 +, 最多 5 碼.
 */
public class CIMobilePhoneCountryCodeTextFieldFragment extends CITextFieldFragment {

    public static CIMobilePhoneCountryCodeTextFieldFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.NORMAL.name());
        bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
        bundle.putString("REGEX", "[0-9+]+");
        bundle.putInt("TEXT_MAX_LENGHT", 5);
        CIMobilePhoneCountryCodeTextFieldFragment fragment = new CIMobilePhoneCountryCodeTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The phone keypad offers the plus sign that the regex filter allows.
        setInputType(InputType.TYPE_CLASS_PHONE);
    }
}
