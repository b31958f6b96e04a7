/*
 * Event that holds an immutable page group index; the model-changed and thumb-position events
 * extend it.
 */
package com.tornemex.adr.core.event;

public class GroupIndexEvent extends Event{
    public final int pageGroupIndex;

    public GroupIndexEvent(int pageGroup){
        pageGroupIndex = pageGroup;
    }
}
