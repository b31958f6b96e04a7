// Stand-in for the EPUB engine's com.adaptivefolioreader.model.CustomLink (outside library not on
// Maven Central): a link to a chapter with the chapter's place in the reading order.
package com.adaptivefolioreader.model;

import org.readium.r2.shared.Link;

public class CustomLink extends Link {

    private final int index;

    public CustomLink(String title, String href, int index) {
        super(title, href);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
