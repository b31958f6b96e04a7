/*
 * Member card number field that keeps only letters and digits as they are typed, has no length
 * limit, and returns the value in capitals.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.view.View;

import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.TransformationMethod.AllCapTransformationMethod;

/**
 * 會員卡號輸入欄位.
 *  - limit 0-9 , a-z , A-Z.
 */
public class CIMemberNoTextFieldFragment extends CITextFieldFragment {

    public static CIMemberNoTextFieldFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.NORMAL.name());
        bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
        bundle.putString("REGEX", "[0-9a-zA-Z]+");
        CIMemberNoTextFieldFragment fragment = new CIMemberNoTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getText() {
        // The stored text keeps its typed case, because a TransformationMethod only changes what
        // is drawn; the upper-casing is done here with the default locale.
        return super.getText().toUpperCase();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_editText.setTransformationMethod(new AllCapTransformationMethod());
    }
}
