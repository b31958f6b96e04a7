/*
 * Base event that carries an immutable page index; many page-level events subclass it without
 * adding fields, and toString prints that index.
 */
package com.tornemex.adr.core.event;

public class PageEvent extends Event {
    public final int pageIndex;

    public PageEvent(int pageIndex){
        super();
        this.pageIndex = pageIndex;
    }

    @Override
    public String toString() {
        return "PageEvent{" +
                "pageIndex=" + pageIndex +
                '}';
    }
}
