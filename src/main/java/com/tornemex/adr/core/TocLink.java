package com.tornemex.adr.core;

import java.util.List;

/**
 * Interface to get the structure of a TOC
 */
public interface TocLink extends ADRPdfLink {

    /**
     * The child elements of this TOC element
     *
     * @return A List of TocLink
     */
    List<TocLink> getChildren();

    /**
     * Name of the TOC element
     *
     * @return String
     */
    String getTitle();

    /**
     * Checks if current TOC element has at least one child
     *
     * @return boolean
     */
    boolean hasChildren();
}
