/*
 * Builds a text field fragment whose hint and input mode the caller chooses, kept in its argument
 * bundle under TEXT_HINT and TYPE_MODE.
 */
package ci.ui.TextField;

import android.os.Bundle;

import ci.ui.TextField.Base.CITextFieldFragment;

/**
 * 自訂型態的輸入欄位, 型態由呼叫端指定.
 */
public class CICustomTextFieldFragment extends CITextFieldFragment {

    public static CICustomTextFieldFragment newInstance(String hint, TypeMode mode) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        // The mode is stored as its enum constant name, and a null mode throws
        // NullPointerException here.
        bundle.putString("TYPE_MODE", mode.name());
        CICustomTextFieldFragment fragment = new CICustomTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
