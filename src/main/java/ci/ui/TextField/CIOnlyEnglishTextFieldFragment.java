/*
 * Provides a text field fragment that accepts only letters and spaces by passing a regex filter to
 * the base class through its argument bundle. The two-argument factory also switches to name mode.
 * In that mode afterTextChanged rechecks the whole text against length and letters-only rules and
 * sets the base class's format flag and error message. Input is displayed through
 * AllCapTransformationMethod, and getText returns the trimmed, uppercased text.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.TransformationMethod.AllCapTransformationMethod;

import com.miletra.mobile30.R;

/**
 * 純英文字輸入欄位，可選擇是否要註記英文姓名類型.
 *  -limit a-z , A-Z , space.
 */
public class CIOnlyEnglishTextFieldFragment extends CITextFieldFragment {

    /**
     * 建構式.
     * 
     * @return CIOnlyEnglishTextFieldFragment
     */
    public static CIOnlyEnglishTextFieldFragment newInstance(String hint) {
        final Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
        // One or more ASCII letters or U+0020 spaces.
        final String REGEX = "[a-zA-Z\\u0020]+";
        bundle.putString("REGEX", REGEX);
        final CIOnlyEnglishTextFieldFragment fragment = new CIOnlyEnglishTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 建構式，判別是英文姓名欄位.
     * will auto check lastName / firstName input filter.
     *  - FIRSTNAME : 1~40個英文字
     *  - LASTNAME : 2~25個英文字
     * @return CIOnlyEnglishTextFieldFragment
     */
    public static CIOnlyEnglishTextFieldFragment newInstance(String hint, CITextFieldFragment.NameType nameType) {
        final Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
        final String REGEX = "[a-zA-Z\\u0020]+";
        bundle.putString("REGEX", REGEX);
        // NAME mode plus the name type select which length check afterTextChanged applies.
        bundle.putString("TYPE_MODE", TypeMode.NAME.name());
        bundle.putString("NAME_TYPE", nameType.name());
        final CIOnlyEnglishTextFieldFragment fragment = new CIOnlyEnglishTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 取得是否格式正確方法擴充.
     * 
     * @param s
     *            TextWatcher 中的 Editable s
     */
    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Fields without a name type keep only the base class's validation.
        if(m_nameType.equals(NameType.NONE))
            return;
        if ((m_nameType == NameType.FIRSTNAME) || (m_nameType == NameType.LASTNAME)) {
            this.setErrorMsg(getString(R.string.member_login_input_correvt_format_msg));
            if (m_nameType.equals(NameType.FIRSTNAME)) {
                // FIRSTNAME needs 1 to 40 letters, so "Ann" is correct and an empty field is not;
                // the letters-only match also rejects a space that the input regex allows, so
                // "Mary Ann" is marked incorrect.
                if (((s.length() < 1) || (s.length() > 40))
                        || (!s.toString().matches("[a-zA-Z]+"))) {
                    this.setIsFormatCorrect(false);
                } else this.setIsFormatCorrect(true);
            }
            if (m_nameType.equals(NameType.LASTNAME)) {
                // LASTNAME needs 2 to 25 letters, so "Li" passes and "L" fails.
                if (((s.length() < 2) || (s.length() > 25))
                        || (!s.toString().matches("[a-zA-Z]+"))) {
                    this.setIsFormatCorrect(false);
                } else this.setIsFormatCorrect(true);
            }
        }
    }

    @Override
    public String getText() {
        // A TransformationMethod changes only what is drawn, not the stored text, so the text is
        // uppercased here as well; "  smith " returns "SMITH".
        return m_editText.getText().toString().trim().toUpperCase();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_editText.setTransformationMethod(new AllCapTransformationMethod());
    }
}
