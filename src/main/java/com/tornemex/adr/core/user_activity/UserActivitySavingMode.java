/*
 * Int constants for the saving modes; Mode is a source-only annotation marking parameters that
 * take them.
 */
package com.tornemex.adr.core.user_activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface UserActivitySavingMode {
    int NONE = -1;
    int LOW = 0;
    int FULL = 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface Mode {}
}
