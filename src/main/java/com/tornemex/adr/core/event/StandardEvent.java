/*
 * Plain page event that adds nothing beyond the page index it inherits.
 */
package com.tornemex.adr.core.event;

public class StandardEvent extends PageEvent {

    public StandardEvent(int pageIndex){
        super(pageIndex);
    }
}
