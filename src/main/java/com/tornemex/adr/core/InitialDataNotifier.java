/*
 * Sends a tile document's observers an InitialDataLoadedEvent carrying the open error, or null on
 * success.
 */
package com.tornemex.adr.core;

import com.tornemex.adr.core.event.InitialDataLoadedEvent;
import com.tornemex.adr.core.pdf._PdfRenderer;

class InitialDataNotifier implements Runnable {

    final ADRTileDocument document;
    final _PdfRenderer.OpenError openError;

    InitialDataNotifier(ADRTileDocument tileDocument, _PdfRenderer.OpenError error) {
        document = tileDocument;
        openError = error;
    }

    @Override
    public void run() {
        // The document is marked changed just before notifying, on the same thread that delivers
        // the event.
        document.setChanged();
        document.notifyObservers(new InitialDataLoadedEvent(openError));
    }
}
