/*
 * Declares a content manager's page count, reading direction and cleanup.
 */
package com.tornemex.adr.core;

public interface ADRContentManager {

    void cleanUp();

    int getPageCount();

    boolean isRtoL();
}
