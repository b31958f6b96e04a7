/*
 * Empty type with no base class and no data; unlike most events here, it does not extend Event.
 */
package com.tornemex.adr.core.event;

public class PageRenderedEvent {
}
