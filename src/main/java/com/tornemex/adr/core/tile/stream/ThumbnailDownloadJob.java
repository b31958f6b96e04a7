/*
 * Download job for one page's thumbnail image. It takes its URL from the page and records the page
 * index for the completion event.
 */
package com.tornemex.adr.core.tile.stream;

import android.os.Process;

import com.tornemex.adr.core.stream.DownloadStreamContentJob;
import com.tornemex.adr.core.tile.ADRTilePage;

import java.util.Map;

/**
 * Job in charge of downloading the thumbnail of a page.
 */
class ThumbnailDownloadJob extends DownloadStreamContentJob {
	public final int pageIndex;

	ThumbnailDownloadJob(int aPriority, String aCurrentContentId, ADRTilePage aPageToDownload, Map<String, String> someHeaders, String aPathToStore, Listener aListener) {
		super(aPriority, aCurrentContentId, aPageToDownload.getThumbURL(), someHeaders, aPathToStore, aListener);
		this.pageIndex = aPageToDownload.getPageIndex();
	}

	@Override
	public void run() {
		// Sets the worker thread's scheduling priority to 1, one step below Android's default of
		// 0, before the download runs.
		Process.setThreadPriority(1);
		super.run();
	}
}
