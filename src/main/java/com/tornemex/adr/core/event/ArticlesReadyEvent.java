/*
 * Event that carries a PDF renderer open error, kept in a public mutable field, when the articles
 * are ready.
 */
package com.tornemex.adr.core.event;

import com.tornemex.adr.core.pdf._PdfRenderer;

public class ArticlesReadyEvent extends Event {
    public _PdfRenderer.OpenError loadingError;

    public ArticlesReadyEvent(_PdfRenderer.OpenError loadingError){
        this.loadingError = loadingError;
    }
}
