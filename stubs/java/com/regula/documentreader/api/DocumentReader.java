// Stand-in for the Regula Document Reader SDK (not on Maven Central). The camera and recognition
// engine are not rebuilt. The licence check stays in force: like a licence server, the stand-in
// accepts no licence, so initialisation always fails and the scanner never opens.
package com.regula.documentreader.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.regula.documentreader.api.completions.IDocumentReaderCompletion;
import com.regula.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.regula.documentreader.api.config.ScannerConfig;
import com.regula.documentreader.api.errors.DocumentReaderException;
import com.regula.documentreader.api.params.DocReaderConfig;
import com.regula.documentreader.api.params.ProcessParam;

public class DocumentReader {
    private static DocumentReader instance;
    private final ProcessParam processParam = new ProcessParam();

    public static DocumentReader Instance() {
        if (instance == null) {
            instance = new DocumentReader();
        }
        return instance;
    }

    /**
     * Checks the licence; every licence is refused, so the completion always reports failure.
     */
    public void initializeReader(Context context, DocReaderConfig config, IDocumentReaderInitCompletion completion) {
        byte[] license = config == null ? null : config.getLicense();
        final DocumentReaderException error = new DocumentReaderException(license == null || license.length == 0
                ? "Licence is missing" : "Licence is not valid for this application");
        new Handler(Looper.getMainLooper()).post(() -> completion.onInitCompleted(false, error));
    }

    public ProcessParam processParams() {
        return processParam;
    }

    /** Initialisation never succeeds, so the scanner always reports that. */
    public void showScanner(Context context, ScannerConfig config, IDocumentReaderCompletion completion) {
        completion.onCompleted(4, null, new DocumentReaderException("Document reader is not initialized"));
    }

    public void deinitializeReader() {
    }
}
