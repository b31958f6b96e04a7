/*
 * Provides factories for a plain NORMAL-mode text field, passing the hint and an optional maximum
 * length through the arguments bundle instead of constructor parameters.
 */
package ci.ui.TextField;

import android.os.Bundle;

import ci.ui.TextField.Base.CITextFieldFragment;

public class CINormalTextFieldFragment extends CITextFieldFragment {

	public static CINormalTextFieldFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", CITextFieldFragment.TypeMode.NORMAL.name());
        CINormalTextFieldFragment fragment = new CINormalTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

	/**
	 * Works like the hint-only factory but also stores the length limit under the key
	 * TEXT_MAX_LENGHT, so any code that reads it must use that exact spelling.
	 */
	public static CINormalTextFieldFragment newInstance(String hint, int maxLenght) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", CITextFieldFragment.TypeMode.NORMAL.name());
        bundle.putInt("TEXT_MAX_LENGHT", maxLenght);
        CINormalTextFieldFragment fragment = new CINormalTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
