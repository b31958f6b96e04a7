/*
 * Posted by ADREPubManager.setup after a successful load; reloads the last read locator even when
 * preferences are not saved and hands it as JSON to the ADRManager singleton, an empty string
 * meaning no saved position.
 */
package com.tornemex.adr.core.epub;

import com.tornemex.adr.ADRManager;
import com.adaptivefolioreader.model.locators.ReadLocator;

class DocumentOpenedNotifier implements Runnable {

    final ADREPubManager manager;

    DocumentOpenedNotifier(final ADREPubManager _manager) {
        super();
        manager = _manager;
    }

    @Override
    public void run() {
        final ReadLocator lastReadLocator = manager.loadLastReadLocator(true);
        final String lastPosAsString = lastReadLocator != null ? lastReadLocator.toJson() : "";
        ADRManager.Singleton.get().onDocumentOpened(lastPosAsString);
    }
}
