/*
 * Returns pDefaultText when pValue is null, empty or the literal text "null", otherwise pValue.
 */
package ci.ui.object;

import android.text.TextUtils;

public class SUtils {
	private static final String NULL = "null";
	
	public String getFilteredText(String pValue,String pDefaultText) {
		return TextUtils.isEmpty(pValue) || TextUtils.equals(pValue, NULL) ? pDefaultText : pValue;
	}
}
