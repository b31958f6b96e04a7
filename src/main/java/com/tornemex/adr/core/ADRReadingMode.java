/*
 * Integer reading-mode constants; Type marks ints meant to hold them, kept in source only.
 */
package com.tornemex.adr.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Reading modes
 */
public interface ADRReadingMode {
    
    int NONE = -1;
    int SINGLE_PAGE = 0;
    int SINGLE_PAGE_ZOOMED = 1;
    int BOOK = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface Type {}

}
