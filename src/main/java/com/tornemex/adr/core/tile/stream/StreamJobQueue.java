/*
 * Schedules download jobs for one executor. Jobs wait in a pending stack, are passed to the
 * executor in batches, and stay in the active set until they report back through
 * onDownloadContentFinish. Stopping parks pending jobs for a later restart. Jobs are matched with
 * equals.
 */
package com.tornemex.adr.core.tile.stream;

import com.tornemex.adr.core.stream.DownloadStreamContentJob;
import com.tornemex.adr.utils.APRLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

class StreamJobQueue<T extends DownloadStreamContentJob> implements DownloadStreamContentJob.Listener{
    private int failureCount = 0;
    private final LinkedList<T> stoppedJobs;
    private final Queue<T> pendingJobs;
    private final LinkedBlockingQueue<T> activeJobs;
	private final JobQueueCallback listener;
    private final int maxErrors;
    private final ThreadPoolExecutor executor;

    StreamJobQueue(int maxErrors, ThreadPoolExecutor executor, JobQueueCallback listener) {
	    // As a LIFO view, add pushes at the head and poll takes from the head, so the most
	    // recently submitted job starts first.
	    this.pendingJobs = Collections.asLifoQueue(new LinkedBlockingDeque<T>());
	    this.activeJobs = new LinkedBlockingQueue<>();
	    this.stoppedJobs = new LinkedList<>();
	    this.maxErrors = maxErrors;
	    this.executor = executor;
	    this.listener = listener;
    }

    public void submit(T job, boolean executeAfterScheduling) {
	    // Do not add to the queue if the task is active.
	    if (activeJobs.contains(job))
		    return;
	    // The job will be first removed from the pending collection to give it priority.
	    pendingJobs.remove(job);
	    // Removing and then adding moves a job that is already pending to the head, so
	    // resubmitting it puts it ahead of everything queued since.
	    pendingJobs.add(job);
	    // No active jobs and available thread in the executor will enable immediate download.
	    if (executeAfterScheduling && (activeJobs.isEmpty() || activeJobs.size() < executor.getCorePoolSize()))
		    executePending();
    }

    public void executePending() {
	    // Nothing to run.
	    if (pendingJobs.isEmpty()) {
		    APRLogger.i("ADRStreamThumbnailExecutor", "No pending job for current content");
		    return;
	    }
	    // Hand pending jobs to the executor, up to its core pool size.
	    if(executor != null){
		    // Each call passes up to corePoolSize jobs, however many are already active; any the
		    // pool cannot start at once wait in the executor's own queue.
		    for(int i = 0; i < executor.getCorePoolSize(); i++) {
				T pendingJob = pendingJobs.poll();
				if(pendingJob != null){
					activeJobs.add(pendingJob);
					executor.execute(pendingJob);
					APRLogger.i("ADRStreamThumbnailExecutor", "Content tile job : " + pendingJob + " with url: " + pendingJob.relativeURL + " was added to the executor.");
				}
		    }
	    }
    }

    public void restart() {
        // Walking the stopped list backwards and pushing each job restores the earlier order.
        // Pending [c, b, a] is stopped as [c, b, a]; pushing a, then b, then c leaves c at the
        // head again. Jobs that were appended after a -6 result are pushed first, so they run
        // last.
        for (int i = stoppedJobs.size()-1; i >= 0; i--) {
            pendingJobs.add(stoppedJobs.get(i));
        }
        stoppedJobs.clear();
	    executePending();
    }

    public void stop() {
        stoppedJobs.addAll(pendingJobs);
        pendingJobs.clear();
	    executor.purge();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDownloadContentFinish(DownloadStreamContentJob.JobResult result) {
	    DownloadStreamContentJob job = result.getRelatedJob();
	    int errorType = result.getErrorCode();
        activeJobs.remove(job);
        if (errorType >= 0) {
            listener.onJobCompleted(job);
        } else {
            // Failures add up across successes and reset only when the limit is reached. With
            // maxErrors 5, the fifth failure triggers both callbacks, for that job only.
            failureCount++;
            if (errorType == -6 && !stoppedJobs.contains(job)) {
                stoppedJobs.add((T) job);
            }
            if (failureCount >= maxErrors) {
                listener.onExecutorReachMaxErrorsLimit();
                listener.onJobFail(job, errorType);
                failureCount = 0;
            }
        }
        // A job that finished without error no longer needs to stay pending
        if(pendingJobs.contains(job) && errorType == 0){
            // Only a result of exactly 0 clears an equal job still waiting; positive codes count
            // as completed but leave that job queued.
            pendingJobs.remove(job);
        }
        if(!pendingJobs.isEmpty()){
            executePending();
        }
    }

    public void cancel(T job) {
        if (stoppedJobs.remove(job))
            APRLogger.d("ADRStreamThumbnailExecutor", "Pending job: " + job + " was removed from stopped");
        if (pendingJobs.remove(job))
            APRLogger.d("ADRStreamThumbnailExecutor", "Pending job: " + job + " was removed from pending");
    }

    public void shutdown(){
	    stoppedJobs.clear();
	    try {
		    executor.shutdownNow();
	    } catch (Exception e) {
		    APRLogger.e("ADRStreamThumbnailExecutor", e.getLocalizedMessage());
	    }
    }

	interface JobQueueCallback {
		void onJobCompleted(DownloadStreamContentJob job);

		void onExecutorReachMaxErrorsLimit();

		void onJobFail(DownloadStreamContentJob job, int error);
	}
}
