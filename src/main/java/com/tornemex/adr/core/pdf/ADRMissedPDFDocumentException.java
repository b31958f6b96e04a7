package com.tornemex.adr.core.pdf;

/**
 * Thrown by the renderer when a call needs the open PDF document and there is none (never opened,
 * or cleaned up).
 */
public class ADRMissedPDFDocumentException extends Exception {

    public ADRMissedPDFDocumentException(String message) {
        super(message);
    }
}
