/*
 * A table-of-contents node holding a title, a target page and an optional list of children, whose
 * getGotoURI always returns null.
 */
package com.tornemex.adr.core.pdf;

import android.net.Uri;

import com.tornemex.adr.core.TocLink;

import java.util.Collections;
import java.util.List;

class PdfTocLink implements TocLink {
    private List<TocLink>  mChildren;
    private String         mTitle;
    private int            mGoToPage;

    public PdfTocLink(String title, int goToPage, List<PdfTocLink> children) {
        this(title, goToPage);
        if (children != null) {
            // The unmodifiable wrapper is a read-only view of the caller's list, and it also
            // widens List<PdfTocLink> to List<TocLink>.
            this.mChildren = Collections.unmodifiableList(children);
        }
    }

    public PdfTocLink(String title, int goToPage) {
        mTitle = title;
        mGoToPage = goToPage;
        // null means no children: getChildren turns it into an empty list and hasChildren into
        // false.
        mChildren = null;
    }

    @Override
    public List<TocLink> getChildren() {
        return mChildren == null ? Collections.<TocLink>emptyList() : mChildren;
    }

    @Override
    public int getGoToPage() {
        return mGoToPage;
    }

    @Override
    public Uri getGotoURI() {
        return null;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean hasChildren() {
        // An empty child list that was passed in also counts as no children.
        return mChildren != null && !mChildren.isEmpty();
    }

    @Override
    public String toString() {
        return "TocLink{"
                + "mChildren=" + mChildren
                + ", mTitle='" + mTitle + '\''
                + ", mGoToPage=" + mGoToPage
                + '}';
    }

}
