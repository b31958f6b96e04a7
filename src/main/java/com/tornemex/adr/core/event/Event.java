/*
 * Empty base type that most events here extend; it holds no state, so subclasses add their own
 * fields.
 */
package com.tornemex.adr.core.event;

public class Event {
}
