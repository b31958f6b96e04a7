// Stand-in for the Regula Document Reader SDK (not on Maven Central): reader error.
package com.regula.documentreader.api.errors;

public class DocumentReaderException extends Exception {
    public DocumentReaderException(String message) {
        super(message);
    }
}
