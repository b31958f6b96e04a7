/*
 * Input filter that tests each inserted character on its own against the pattern and keeps only
 * the matches. The pattern must therefore match a single character; "[0-9]+" works because one
 * digit is a match.
 */
package ci.ui.TextField.InputFilter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 以正規表示式過濾輸入: 每個輸入字元需符合 regex, 不符合的字元被濾掉.
 * 例: "[0-9]+" 時輸入 "1a2" 只留下 "12".
 */
public class CIRegexInputFilter implements InputFilter {

    private final Pattern m_pattern;

    public CIRegexInputFilter(String regex) {
        m_pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        boolean bChanged = false;
        // Only the inserted range is examined; an empty insertion, such as a deletion, loops zero
        // times and returns null, so it goes through.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (m_pattern.matcher(String.valueOf(c)).matches()) {
                sb.append(c);
            } else {
                bChanged = true;
            }
        }
        // null keeps the source as typed.
        return bChanged ? sb.toString() : null;
    }
}
