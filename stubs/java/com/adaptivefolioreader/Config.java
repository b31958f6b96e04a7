// Stand-in for the EPUB engine's com.adaptivefolioreader.Config (outside library not on Maven
// Central): the visual settings the book is shown with.
package com.adaptivefolioreader;

import android.graphics.Color;

public class Config {

    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private float textRatio = 100f;
    private float lineSpace = 0f;
    private int loaderColor = Color.GRAY;

    public static Config defaultConfig() {
        return new Config();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setmBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Text size in percent of the book's own size.
     */
    public float getTextRatio() {
        return textRatio;
    }

    public void setTextRatio(float textRatio) {
        this.textRatio = textRatio;
    }

    /**
     * Extra line spacing, in em.
     */
    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setLoaderColor(int loaderColor) {
        this.loaderColor = loaderColor;
    }
}
