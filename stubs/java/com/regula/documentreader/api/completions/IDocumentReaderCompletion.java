// Stand-in for the Regula Document Reader SDK (not on Maven Central): completion of a scan.
package com.regula.documentreader.api.completions;

import com.regula.documentreader.api.errors.DocumentReaderException;
import com.regula.documentreader.api.results.DocumentReaderResults;

/**
 * action: 0 completed, 3 cancelled, 4 error, 6 timeout.
 */
public interface IDocumentReaderCompletion {
    void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error);
}
