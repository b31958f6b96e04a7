/*
 * Page event for a selection on the given page; it adds no fields.
 */
package com.tornemex.adr.core.event;

public class SelectionEvent extends PageEvent {
    public SelectionEvent(int pageIndex){
        super(pageIndex);
    }
}
