/*
 * Streams a document's thumbnails and tiles through two job queues: one single-thread queue for
 * page thumbnails, and one for tiles sized to the processors. It acts as the callback for both
 * queues, turning finished and failed jobs into events for its observers. It also stops and
 * restarts both queues when connectivity is lost or comes back.
 */
package com.tornemex.adr.core.tile.stream;

import android.content.Context;

import com.tornemex.adr.core.event.ConnectionAvailableEvent;
import com.tornemex.adr.core.event.StreamErrorEvent;
import com.tornemex.adr.core.event.StreamEvent;
import com.tornemex.adr.core.stream.DownloadStreamContentJob;
import com.tornemex.adr.core.stream.IADRConnectivityManager;
import com.tornemex.adr.core.stream.IADRConnectivityManagerFactory;
import com.tornemex.adr.core.tile.ADRTile;
import com.tornemex.adr.core.tile.ADRTilePage;
import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.utils.PathUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TileStreamManager extends Observable implements StreamJobQueue.JobQueueCallback{

	private final StreamJobQueue<ThumbnailDownloadJob> thumbQueue;
    private final StreamJobQueue<TileDownloadJob> tileQueue;
    private final String cachePath;
    private final String contentId;
    private final Map<String, String> headers;
    private final Context context;
	private final IADRConnectivityManager connectivityManager;

    public TileStreamManager(String cachePath, String contentId, Map<String, String> headers, Context context) {
	    // The tile pool gets at most 3 threads: 8 cores give 3, and 2 cores give 2. Both queues
	    // allow 5 failures before the limit callback runs.
	    int maxPoolSize = Math.min(3, Runtime.getRuntime().availableProcessors());
        thumbQueue = new StreamJobQueue<>(5, new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()), this);
        tileQueue = new StreamJobQueue<>(5, new ThreadPoolExecutor(maxPoolSize, maxPoolSize, 10L, TimeUnit.SECONDS, new PriorityBlockingQueue<>()), this);
        this.cachePath = cachePath;
        this.contentId = contentId;
        this.headers = headers;
        this.context = context;
        connectivityManager = IADRConnectivityManagerFactory.createADRConnectivityManager();
	    // Stops or restarts the queues before telling observers, so an observer reacting to the
	    // event sees the new queue state.
	    connectivityManager.setListener(new IADRConnectivityManager.Listener(){
		    @Override
		    public void onConnectionAvailable(){
			    restartStream();
			    ConnectionAvailableEvent connectionEvent = new ConnectionAvailableEvent();
			    // Observable notifies only after setChanged, so every event is preceded by it.
			    setChanged();
			    notifyObservers(connectionEvent);
		    }

		    @Override
		    public void onConnectionLost(){
				stopStream();
			    StreamErrorEvent errorEvent = new StreamErrorEvent();
			    errorEvent.errorCode = -5;
				setChanged();
			    notifyObservers(errorEvent);
		    }
	    });
	    connectivityManager.registerNetworkBroadcast(context);
    }

    public void cancel(ADRTile tileToCancel){
        // The priority and thumbnail flag of this throwaway job do not matter; only its tile id
        // has to match the queued job through equals.
        TileDownloadJob jobToCancel = new TileDownloadJob(tileToCancel.getPriority(), contentId, headers, cachePath, tileToCancel, tileQueue, false);
        tileQueue.cancel(jobToCancel);
    }

	/**
	 * Stops the stream, releases the connectivity listener and the executors and,
	 * if requested, deletes the cache folder.
	 */
	public void cleanStreamResources(boolean needsCleanup) {
		stopStream();
		// Unregistering before shutting down keeps a connectivity callback from restarting queues
		// whose executors are being shut down.
		if(connectivityManager != null)
			connectivityManager.unregisterNetworkBroadcast(context);

		thumbQueue.shutdown();
		tileQueue.shutdown();

		if (!needsCleanup) return;
		try {
			PathUtil.deleteFile(new File(cachePath));
		} catch (Exception e) {
			APRLogger.e("TileStreamManager", e.getLocalizedMessage());
		}
	}

	public void loadRequiredData(List<ADRTile> tiles, boolean isForThumbs) {
		for(ADRTile tile : tiles){
			TileDownloadJob downloadJob = new TileDownloadJob(2, contentId, headers, cachePath, tile, tileQueue, isForThumbs);
            // Jobs are only queued here, then started with one executePending call. Because
            // pending is LIFO, the last tile in the list is handed over first.
            tileQueue.submit(downloadJob, false);
		}
        tileQueue.executePending();
	}

	public void loadThumbs(List<ADRTilePage> pages){
		for (ADRTilePage tilePage : pages) {
            ThumbnailDownloadJob downloadJob = new ThumbnailDownloadJob(2, contentId, tilePage, headers, cachePath, thumbQueue);
			thumbQueue.submit(downloadJob, false);
		}
		// The thumbnail executor has one core thread, so this starts one job; each later finish
		// calls executePending again and hands over the next one.
		thumbQueue.executePending();
	}

	@Override
	public void onExecutorReachMaxErrorsLimit() {
		stopStream();
	}

	@Override
	public void onJobCompleted(DownloadStreamContentJob job){
		String downloadedFilePath;
		Integer pageIndex;
		String taskId;
		boolean isForThumbs;
		if(job instanceof ThumbnailDownloadJob){
			ThumbnailDownloadJob thumbnailJob = (ThumbnailDownloadJob)job;
			downloadedFilePath = thumbnailJob.getDownloadedFilePath();
			pageIndex = thumbnailJob.pageIndex;
			isForThumbs = true;
			taskId = null;
		}
		else if (job instanceof TileDownloadJob){
			TileDownloadJob tileDownloadJob = (TileDownloadJob)job;
			// For thumbnail tiles the page index is the part of the tile id before the first
			// slash, so "12/3" gives 12. That part must parse as an int.
			pageIndex = tileDownloadJob.isForThumbs() ? Integer.parseInt(tileDownloadJob.getTileId().split("/")[0]) : null;
			downloadedFilePath = tileDownloadJob.getDownloadedFilePath();
			isForThumbs = tileDownloadJob.isForThumbs();
			taskId = tileDownloadJob.getTileId();
		}
		else{
			return;
		}

		StreamEvent completedEvent = new StreamEvent();
		completedEvent.downloadedFilePath = downloadedFilePath;
		completedEvent.isForThumbs = isForThumbs;
		completedEvent.relatedTileId = taskId;
		completedEvent.relatedPageIndex = pageIndex;
		setChanged();
		notifyObservers(completedEvent);
	}

    @Override
    public void onJobFail(DownloadStreamContentJob job, int error){
        // Reached only when a queue hits its failure limit. Thumbnail errors carry no tile id.
        if(job instanceof ThumbnailDownloadJob){
            StreamErrorEvent errorEvent = new StreamErrorEvent();
            errorEvent.relatedTileId = null;
			errorEvent.errorCode = error;
            setChanged();
            notifyObservers(errorEvent);
        }
        else if (job instanceof TileDownloadJob) {
            String taskId = ((TileDownloadJob) job).getTileId();
	        StreamErrorEvent errorEvent = new StreamErrorEvent();
	        errorEvent.relatedTileId = taskId;
	        errorEvent.errorCode = error;
	        setChanged();
            notifyObservers(errorEvent);
        }
    }

	public void resolveThumbnails(ADRTilePage aPage, int aPriority){
		ThumbnailDownloadJob downloadJob = new ThumbnailDownloadJob(aPriority, contentId, aPage, headers, cachePath, thumbQueue);
		// Submitting with execution enabled starts the job at once when fewer jobs are active than
		// the pool's core size.
		thumbQueue.submit(downloadJob, true);
	}

    public void resolveTile(ADRTile tile, int priority, boolean isForThumbs) {
        TileDownloadJob downloadJob = new TileDownloadJob(priority, contentId, headers, cachePath, tile, tileQueue, isForThumbs);
        tileQueue.submit(downloadJob, true);
    }

	public void restartStream() {
        tileQueue.restart();
	    thumbQueue.restart();
	}

	public void stopStream(){
		thumbQueue.stop();
        tileQueue.stop();
	}
}
