/*
 * Finishes a streamed tile document open once the content descriptor download ends. The result is
 * posted through InitialDataNotifier.
 */
package com.tornemex.adr.core;

import android.os.Handler;
import android.os.Looper;

import com.tornemex.adr.core.pdf._PdfRenderer;
import com.tornemex.adr.core.stream.DownloadContentDescriptorRunnable;

class TileDownloadListener implements DownloadContentDescriptorRunnable.Listener {

    final ADRTileDocument document;

    TileDownloadListener(ADRTileDocument tileDocument) {
        this.document = tileDocument;
    }

    @Override
    public void onDidFinish(String docPath, int totalOfPages) {
        final _PdfRenderer.OpenError mOpenError;

        // A null path means the download failed. Otherwise loadPagesFromDisk returns null on
        // success, or IO_ISSUE when no page loaded.
        if(docPath == null) {
            mOpenError = _PdfRenderer.OpenError.IO_ISSUE;
        } else {
            //the content descriptor was downloaded, load the pages from disk
            mOpenError = document.loadPagesFromDisk();
        }
        document.setChanged();
        // Posting to the main looper delivers the event on the main thread, whichever thread ran
        // the download.
        new Handler(Looper.getMainLooper()).post(new InitialDataNotifier(document, mOpenError));
    }
}
