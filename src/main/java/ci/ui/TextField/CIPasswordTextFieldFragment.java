/*
 * Builds a masked password field and, on each text change, marks the text correct only when it has
 * 6 to 20 characters from the allowed ASCII ranges and contains a lowercase letter, an uppercase
 * letter and a digit.
 */
package ci.ui.TextField;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;

import ci.ui.TextField.Base.CITextFieldFragment;

import com.miletra.mobile30.R;

public class CIPasswordTextFieldFragment extends CITextFieldFragment {

	/**
	 * 密碼輸入欄位.
	 * 
	 * @return CIPasswordTextFieldFragment
	 */
	public static CIPasswordTextFieldFragment newInstance(String hint) {
		final Bundle bundle = new Bundle();
		bundle.putString("TEXT_HINT", hint);
		bundle.putString("FILTER_MODE", EFilterMode.REGEX.name());
		bundle.putString("TYPE_MODE", TypeMode.PASSWORD.name());
		final CIPasswordTextFieldFragment fragment = new CIPasswordTextFieldFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		this.setErrorMsg(getString(R.string.member_login_input_correvt_format_msg));
		if ((6 <= s.length()) && (20 >= s.length())) {
			// The negative lookahead rejects any character outside the three ranges; "Abcde1"
			// passes, while "abcdef1" fails for lacking an uppercase letter.
			if (!s.toString()
					.matches("^(?!.*[^\\x23-\\x39\\x40-\\x5f\\x61-\\x7a])(?=.{6,20})(?=.*[a-z])(?=.*[A-Z])(?=.*\\d).*$"))
				this.setIsFormatCorrect(false);
			else
				this.setIsFormatCorrect(true);
		} else {
			this.setIsFormatCorrect(false);
		}
		// Empty text is marked correct, overriding the length failure above.
		if (s.length() == 0) {
			this.setIsFormatCorrect(true);
		}
		super.afterTextChanged(s);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
