/*
 * Immutable pair of a detected PDF link and the page index it came from; unlike most events here,
 * it does not extend Event.
 */
package com.tornemex.adr.core.event;

import com.tornemex.adr.core.ADRPdfLink;

public class NavigationEvent{
    public final ADRPdfLink detectedLink;
    public final int fromPageIndex;
    public NavigationEvent(ADRPdfLink detectedLink, int fromPageI){
        this.detectedLink = detectedLink;
        this.fromPageIndex = fromPageI;
    }
}
