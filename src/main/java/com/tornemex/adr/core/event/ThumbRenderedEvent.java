/*
 * Page event sent once a thumbnail for the given page has rendered.
 */
package com.tornemex.adr.core.event;

public class ThumbRenderedEvent extends PageEvent {

    public ThumbRenderedEvent(int pageIndex){
        super(pageIndex);
    }
}
