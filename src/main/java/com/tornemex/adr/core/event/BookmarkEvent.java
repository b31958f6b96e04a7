/*
 * Page-level event for a bookmark; it carries only the page index.
 */
package com.tornemex.adr.core.event;

public class BookmarkEvent extends PageEvent {
    public BookmarkEvent(int pageIndex){
        super(pageIndex);
    }
}
