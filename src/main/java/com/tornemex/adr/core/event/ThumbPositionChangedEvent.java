/*
 * Group index event that signals a change of thumbnail position for the given page group.
 */
package com.tornemex.adr.core.event;

public class ThumbPositionChangedEvent extends GroupIndexEvent {
    public ThumbPositionChangedEvent(int pageGroupIndex) {
        super(pageGroupIndex);
    }
}
