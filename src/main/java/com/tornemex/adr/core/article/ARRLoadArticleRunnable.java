/*
 * Loads one article's content and reports it to a listener. When the document is in stream mode it
 * asks for the article's cloud URL; otherwise it memory-maps the local HTML file and decodes it
 * with the platform default charset. The outcome then goes to reportToListeners.
 */
package com.tornemex.adr.core.article;

import com.tornemex.adr.core.ADRArticleDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public class ARRLoadArticleRunnable implements Runnable {

   private final ADRArticleDocument document;

   private final ADRArticle article;

   private final Listener listener;

   public interface Listener {
      void onArticleLoaded(String articleUrl, String articleHtml, boolean stream);
      void onArticleLoadFailure();
   }

   public ARRLoadArticleRunnable(Listener runnableListener, String articleId, ADRArticleDocument contentManager) {
      this.listener = runnableListener;
      // The article is looked up once, here, so run loads the article resolved at construction.
      article = contentManager.articleForGuid(articleId);
      document = contentManager;
   }

   protected void reportToListeners(String articleUrl, String articleHtml) {
      // Nothing loaded means failure; otherwise HTML takes precedence and is reported with stream
      // false, a URL alone with stream true.
      if (articleHtml == null && articleUrl == null) {
         listener.onArticleLoadFailure();
      } else if (articleHtml != null) {
         listener.onArticleLoaded(null, articleHtml, false);
      } else if (articleUrl != null) {
         listener.onArticleLoaded(articleUrl, null, true);
      }
   }

   @Override
   public void run() {
      String articleUrl = null;
      String articleHtml = null;

      if (document.isStreamActive()) {
         articleUrl = document.getHtmlCloudUrl(article.getGuid());
      } else {
         String streamHtmlPath = article.getHtmlFilePath();
         // The HTML path from ADRArticle has its leading slash stripped, so it is joined to the
         // folder path by plain concatenation.
         String articlePath = document.getFolderPath() + streamHtmlPath;
         File articleFile = null;
         try {
            articleFile = new File(articlePath);
            FileInputStream fileInputStream = new FileInputStream(articleFile);

            FileChannel fc = fileInputStream.getChannel();
            MappedByteBuffer bb = null;
            try {
               // Maps the whole file read-only; if mapping fails, bb stays null and a failure is
               // reported. Closing the stream in finally does not invalidate an existing mapping.
               bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
            } catch (IOException e) {
               e.printStackTrace();
            } finally {
               fileInputStream.close();
            }

            if (bb != null) {
               Charset charset = Charset.defaultCharset();
               CharBuffer charBuffer = charset.decode(bb);
               articleHtml = charBuffer.toString();
            }
         } catch (IOException e) {
            // A missing file lands here too, leaving articleHtml null so the listener gets
            // onArticleLoadFailure.
            e.printStackTrace();
         } 
      }
      reportToListeners(articleUrl, articleHtml);
   }
}
