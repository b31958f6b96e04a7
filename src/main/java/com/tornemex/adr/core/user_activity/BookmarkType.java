/*
 * A source-only marker annotation with no members, discarded at compile time.
 */
package com.tornemex.adr.core.user_activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BookmarkType {
}
