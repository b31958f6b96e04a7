/*
 * Page event for a change of full-view position; it carries only the page index.
 */
package com.tornemex.adr.core.event;

public class FullPositionChangedEvent extends PageEvent {
    public FullPositionChangedEvent(int pageIndex){
        super(pageIndex);
    }
}
