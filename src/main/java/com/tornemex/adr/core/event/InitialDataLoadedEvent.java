/*
 * Event that carries a PDF renderer open error, in a public mutable field, after the initial data
 * has loaded.
 */
package com.tornemex.adr.core.event;

import com.tornemex.adr.core.pdf._PdfRenderer;

public class InitialDataLoadedEvent extends Event {
    public _PdfRenderer.OpenError loadingError;

    public InitialDataLoadedEvent(_PdfRenderer.OpenError loadingError){
        this.loadingError = loadingError;
    }
}
