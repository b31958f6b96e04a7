/*
 * Creates a passport Chinese name field fragment that receives only a hint, so its filtering and
 * validation are whatever the base class does without FILTER_MODE or TYPE_MODE arguments.
 */
package ci.ui.TextField;

import android.os.Bundle;

import ci.ui.TextField.Base.CITextFieldFragment;

/**
 * 護照中文姓名輸入欄位
 */
public class CIPassportChineseNameTextFieldFragment extends CITextFieldFragment {

	/**
	 * 建構式.
	 * 
	 * @return CIPassportChineseNameTextFieldFragment
	 */
	public static CIPassportChineseNameTextFieldFragment newInstance(String hint) {
		final Bundle bundle = new Bundle();
		bundle.putString("TEXT_HINT", hint);
		final CIPassportChineseNameTextFieldFragment fragment = new CIPassportChineseNameTextFieldFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
