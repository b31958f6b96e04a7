/*
 * Passport number field limited to letters and digits, with no length limit, shown in capitals and
 * returned upper-cased.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.view.View;

import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.TransformationMethod.AllCapTransformationMethod;

import java.util.Locale;

/**
 * 護照號碼輸入欄位.
 *  - limit 0-9 , a-z , A-Z, 以大寫顯示與取值.
 */
public class CIPassportNumberFieldText extends CITextFieldFragment {

    public static CIPassportNumberFieldText newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.NORMAL.name());
        bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
        bundle.putString("REGEX", "[0-9a-zA-Z]+");
        CIPassportNumberFieldText fragment = new CIPassportNumberFieldText();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Locale.ROOT keeps the mapping independent of the device language; a Turkish locale, for
     * example, would turn "i" into a dotted capital.
     */
    @Override
    public String getText() {
        // " ab123 " is returned as "AB123".
        return super.getText().toUpperCase(Locale.ROOT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The transformation only changes how the text is drawn; the stored text keeps its typed
        // case, which is why getText upper-cases it.
        m_editText.setTransformationMethod(new AllCapTransformationMethod());
    }
}
