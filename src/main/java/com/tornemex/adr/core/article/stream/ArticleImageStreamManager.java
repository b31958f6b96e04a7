package com.tornemex.adr.core.article.stream;

import com.tornemex.adr.core.stream.DownloadStreamContentJob;
import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.utils.PathUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Schedules article image downloads into one folder and removes that folder when streaming ends.
 */
public class ArticleImageStreamManager {

   private final String folderPath;

   private ExecutorService executor;

   /**
    * The synchronization stream of article images needs an executor to handle the jobs.
    * @param fileFolderPath is the path to the directory where the article images are stored.
    */
   public ArticleImageStreamManager(ExecutorService executor, String fileFolderPath) {
      this.executor = executor;
      this.folderPath = fileFolderPath;
   }

   /**
    * Deletes the folder holding the downloaded article images.
    */
   public void cleanStreamResources() {
      // A deletion failure is only logged, so cleanup never throws to the caller.
      try {
         PathUtil.deleteFile(new File(folderPath));
      } catch (Exception e) {
         APRLogger.e("ArticleImageStreamManager", e.getLocalizedMessage());
      }
   }

   /**
    * Schedules the download of an article image.
    * @param relativeImagePath the relative path to the requested image.
    * @param requestHeaders headers sent with the request.
    * @param clientWeakListener used as a pointer when calling back to whatever needs it.
     */
   public void resolveArticleImage(String documentUrl, String relativeImagePath, Map<String, String> requestHeaders, WeakReference<DownloadStreamContentJob.Listener> clientWeakListener) {
      // The weak reference is resolved once here. From this point the job holds the listener
      // strongly until it finishes. A null or cleared reference gives a null listener.
      DownloadStreamContentJob.Listener listener = clientWeakListener != null ? clientWeakListener.get() : null;

      // A null path is answered at once with an empty JobResult and no job is queued. Without a
      // listener, nothing is reported.
      if (relativeImagePath == null) {
         if (listener != null) {
            listener.onDownloadContentFinish(new DownloadStreamContentJob.JobResult());
         }
         return;
      }

      DownloadStreamArticleImageJob imageJob = new DownloadStreamArticleImageJob(documentUrl, relativeImagePath,
              requestHeaders, folderPath, listener);
      // The download runs asynchronously on the shared executor.
      executor.execute(imageJob);
   }

}
