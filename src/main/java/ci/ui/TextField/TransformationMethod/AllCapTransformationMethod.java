/*
 * Shows a-z as A-Z by mapping each character of the original array to the character at the same
 * index in the replacement array; only the display changes, and the underlying text keeps its
 * case.
 */
package ci.ui.TextField.TransformationMethod;

import android.text.method.ReplacementTransformationMethod;

/**
 * 以大寫顯示英文字母, 實際內容不變.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    /**
     * Both arrays must keep the same length and order, since characters are paired by index;
     * letters outside a-z are shown unchanged.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
