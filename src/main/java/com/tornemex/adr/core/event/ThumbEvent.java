/*
 * Page event for a thumbnail; it carries only the page index.
 */
package com.tornemex.adr.core.event;

public class ThumbEvent extends PageEvent {

    public ThumbEvent(int pageIndex){
        super(pageIndex);
    }
}
