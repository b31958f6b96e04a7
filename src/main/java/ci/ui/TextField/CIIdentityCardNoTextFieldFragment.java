/*
 * National ID number field: typing is limited to ten letters or digits. After each change the
 * text, upper-cased, goes to isIdentityCardNo, which checks the pattern of one letter, a 1 or 2
 * and eight digits, then the weighted check digit. The result sets the format flag, with a fixed
 * error message. Values are shown and returned in capitals.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.TransformationMethod.AllCapTransformationMethod;

import com.miletra.mobile30.R;

/**
 * 身分證字號輸入欄位.
 *  - 1 個英文字母 + 9 個數字, 第 2 碼為 1 或 2, 並檢查檢查碼.
 */
public class CIIdentityCardNoTextFieldFragment extends CITextFieldFragment {

    /**
     * Two-digit value of each leading letter A..Z.
     */
    private static final int[] LETTER_CODE = {10, 11, 12, 13, 14, 15, 16, 17, 34, 18, 19, 20, 21,
            22, 35, 23, 24, 25, 26, 27, 28, 29, 32, 30, 31, 33};

    public static CIIdentityCardNoTextFieldFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.NORMAL.name());
        bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
        // Each typed character must be a letter or digit and at most 10 are kept; the rules for
        // each position are only checked by isIdentityCardNo.
        bundle.putString("REGEX", "[0-9a-zA-Z]+");
        bundle.putInt("TEXT_MAX_LENGHT", 10);
        CIIdentityCardNoTextFieldFragment fragment = new CIIdentityCardNoTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        setErrorMsg(getString(R.string.member_login_input_correvt_format_msg));
        // Upper-cased first, so a lowercase leading letter still passes the check; an empty field
        // counts as correct.
        setIsFormatCorrect(s.length() == 0 || isIdentityCardNo(s.toString().toUpperCase()));
    }

    /**
     * Weighted sum of the letter's two digits (1, 9) and the nine digits (8..1, 1) must end in 0,
     * e.g. "A123456789" passes.
     */
    public static boolean isIdentityCardNo(String strId) {
        if (!strId.matches("[A-Z][12][0-9]{8}")) {
            return false;
        }
        // The regex allows only A–Z, so the index stays in 0..25. For "A123456789", A gives 10, so
        // sum starts at 1 + 0×9 = 1.
        int code = LETTER_CODE[strId.charAt(0) - 'A'];
        int sum = (code / 10) + (code % 10) * 9;
        // The digits at positions 1..8 get weights 8..1: 8+14+18+20+20+18+14+8 = 120, making 121.
        for (int i = 1; i < 9; i++) {
            sum += (strId.charAt(i) - '0') * (9 - i);
        }
        // Adding the check digit 9 gives 130, which ends in 0, so this number passes.
        sum += strId.charAt(9) - '0';
        return sum % 10 == 0;
    }

    @Override
    public String getText() {
        // Upper-cased with the default locale, so callers get the same form the check used.
        return super.getText().toUpperCase();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_editText.setTransformationMethod(new AllCapTransformationMethod());
    }
}
