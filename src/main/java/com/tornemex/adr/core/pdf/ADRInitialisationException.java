package com.tornemex.adr.core.pdf;

/**
 * Thrown when the reader or one of its documents can't be initialised (missing setup, item, host
 * or page document). Unchecked, as setupAPR and openItem throw it without declaring it.
 */
public class ADRInitialisationException extends RuntimeException {

    public ADRInitialisationException(String message) {
        super(message);
    }
}
