// Stand-in for the EPUB engine's com.adaptivefolioreader.model.Chapter (outside library not on
// Maven Central): an entry of the book's table of contents.
package com.adaptivefolioreader.model;

import org.readium.r2.shared.Link;

import java.io.Serializable;

public class Chapter implements Serializable {

    private final String chapterTitle;
    private final Link linkToFollow;

    public Chapter(String chapterTitle, Link linkToFollow) {
        this.chapterTitle = chapterTitle;
        this.linkToFollow = linkToFollow;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public Link getLinkToFollow() {
        return linkToFollow;
    }
}
