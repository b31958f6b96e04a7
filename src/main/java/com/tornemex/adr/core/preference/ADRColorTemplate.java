/*
 * A mutable pair of packed colour ints, text and background, that the preferences manager offers
 * as the selectable reading templates.
 */
package com.tornemex.adr.core.preference;

public class ADRColorTemplate {

    private int backgroundColor;
    private int textColor;

    public ADRColorTemplate(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

}
