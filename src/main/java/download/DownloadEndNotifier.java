/*
 * Runnable that tells the listener a download has ended with CompletionType.Complete and a null
 * last argument, then logs the state that kept the content from being downloaded again. All four
 * values are captured at construction, so run reports them as they were then.
 */
package download;

import com.tornemex.paxsdk.APXDownloadListener;
import com.tornemex.paxsdk.model.APXItem;

import logging.SdkLogger;

final class DownloadEndNotifier implements Runnable {

    @Override
    public final void run() {

        this.listener.onDownloadEnd(this.item, this.contentId, APXDownloadListener.CompletionType.Complete, null);
        SdkLogger.Companion.logDebug("DownloadManager", "Content can't be downloaded. Is already " + this.state);
    }

    DownloadEndNotifier(final APXDownloadListener listener, final APXItem item, final String contentId, final APXItem.APXDownloadState state) {
        this.listener = listener;
        this.item = item;
        this.contentId = contentId;
        this.state = state;
    }

    final APXDownloadListener listener;
    final APXItem item;
    final String contentId;
    final APXItem.APXDownloadState state;
}
