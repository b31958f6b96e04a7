/*
 * Runnable that logs, under the DownloadManager tag, that content can't be downloaded, naming the
 * state captured at construction.
 */
package download;

import com.tornemex.paxsdk.model.APXItem;

import logging.SdkLogger;

final class InvalidStateLogger implements Runnable {

    @Override
    public final void run() {
        SdkLogger.Companion.logDebug("DownloadManager", "Content can't be downloaded. Its current state is " + this.state);
    }

    InvalidStateLogger(final APXItem.APXDownloadState state) {
        this.state = state;
    }

    final APXItem.APXDownloadState state;
}
