/*
 * Marker event with no fields; its type alone signals that a connection is available.
 */
package com.tornemex.adr.core.event;

public class ConnectionAvailableEvent extends Event{
}
