/*
 * Page event for a zoom on the given page; it carries only the page index.
 */
package com.tornemex.adr.core.event;

public class ZoomEvent extends PageEvent {
    public ZoomEvent(int pageIndex){
        super(pageIndex);
    }
}
