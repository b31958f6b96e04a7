/*
 * Masks a string by replacing characters after the first with asterisks, returning "" for null or
 * empty input.
 */
package ci.ui.object;

import android.text.TextUtils;
import android.util.Log;

public class StringMaskedUtils {
    public static String getMaskedTexts(String ori_texts) {
        String rtnStr = "";
        try {
            if (!TextUtils.isEmpty(ori_texts)) {
                // Half the length, rounded down, is masked starting at index 1, so "abcdef"
                // becomes "a***ef" and a one-character string is unchanged.
                int masked = ori_texts.length() / 2;
                char[] temp = ori_texts.toCharArray();
                for (int i = 1; i <= masked; i++)
                    temp[i] = '*';
                rtnStr = new String(temp);
            }
        } catch (Exception e) {
            Log.d("StringMaskedUtils", "getMaskedTexts error: " + e.toString());
            rtnStr = ori_texts;
        }
        return rtnStr;
    }

}
