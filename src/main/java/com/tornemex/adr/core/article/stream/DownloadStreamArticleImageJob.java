/*
 * Downloads one article image through the shared stream-content job, only lowering the thread
 * priority first.
 */
package com.tornemex.adr.core.article.stream;

import android.os.Process;

import com.tornemex.adr.core.stream.DownloadStreamContentJob;

import java.util.Map;

public class DownloadStreamArticleImageJob extends DownloadStreamContentJob {

   public DownloadStreamArticleImageJob(String documentUrl, String relativeImagePath, Map<String, String> requestHeaders, String folderPath, Listener listener) {
      super(0, documentUrl, relativeImagePath, requestHeaders, folderPath, listener);
   }

   @Override
   public void run() {
      // Android priorities are nice values, so 1 is slightly lower than the default 0.
      Process.setThreadPriority(1);
      super.run();
   }

}
