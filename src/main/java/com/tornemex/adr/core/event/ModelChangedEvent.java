/*
 * Group index event that signals a model change for the given page group.
 */
package com.tornemex.adr.core.event;

public class ModelChangedEvent extends GroupIndexEvent {
    public ModelChangedEvent(int pageGroupIndex) {
        super(pageGroupIndex);
    }
}
