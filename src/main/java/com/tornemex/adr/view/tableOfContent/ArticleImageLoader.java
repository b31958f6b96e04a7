/*
 * Loads an article's main illustration and hands the result to the article cell's drawImage. run
 * tries the article document's image cache first, then either asks the active stream to download
 * the file or decodes it from the document folder, putting any decoded bitmap back in the cache
 * under the article GUID. The volatile cancelled and running flags are written by run, the
 * download callback and cancel, and read from other threads through isRunning. The placeholder is
 * requested only while the document manager passed at construction is still reachable.
 */
package com.tornemex.adr.view.tableOfContent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.core.ADRArticleDocument;
import com.tornemex.adr.core.ADRDocumentManager;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.core.stream.DownloadStreamContentJob;

import java.lang.ref.WeakReference;

/**
 * Runnable that loads the main illustration of an article, from the cache, the stream or the filesystem, and hands it to the view holder.
 */
class ArticleImageLoader implements Runnable
{
    /**
     * Set by cancel; once true, the stream and filesystem paths stop before decoding or drawing,
     * while a cache hit found in run is still drawn.
     */
    private volatile boolean cancelled = false;
    private volatile boolean running = false;

    interface ImageLoadCallback
    {}

    private final ImageLoadCallback holder;

    private final ADRArticle article;

    /**
     * Weak so the loader does not keep the document manager alive; it stays null when the
     * constructor gets a null manager, and then no placeholder is ever requested.
     */
    private WeakReference<ADRDocumentManager> managerRef;

    /**
     * Strong reference to the stream listener, kept so it stays reachable until the download ends.
     */
    private DownloadStreamContentJob.Listener streamContentListener;

    ArticleImageLoader(final ImageLoadCallback holder, final ADRDocumentManager adrDocumentManager, ADRArticle article)
    {
        super();
        this.holder = holder;
        this.article = article;

        if (adrDocumentManager != null)
            this.managerRef = new WeakReference<>(adrDocumentManager);
    }

    /**
     * take the illustration raw path registered for the given article and try to decode it in the background
     */
    @Override
    public void run()
    {
        Bitmap bitmap = null;
        final boolean usePlaceholder;
        // Cleared at the end of each path; on the stream path it stays true until the download
        // callback finishes.
        running = true;

        final ADRArticleDocument articleDocument = ADRManager.getArticleDocument();
        if (articleDocument == null)
        {
            running = false;
            return;
        }

        bitmap = articleDocument.loadArticleImageFromCache(article.getGuid());

        // Cache hit: drawn at once without placeholder and with no stream or file access. Every
        // draw casts the callback to ViewHolderImageCallback, so any other callback type fails
        // here.
        if (bitmap != null)
        {
            ((ViewHolderImageCallback) holder).holder.drawImage(bitmap, article, false);
            running = false;
            return;
        }

        final String illuRelativePath = article.getMainIllustrationRelativePath();

        if (articleDocument.isStreamActive() && illuRelativePath != null)
        {
            // an active stream is tied to the given book: let the stream download the illustration file if needed.
            streamContentListener = new DownloadStreamContentJob.Listener()
            {
                @Override
                public void onDownloadContentFinish(DownloadStreamContentJob.JobResult result)
                {
                    boolean usePlaceholder = false;
                    if (!cancelled)
                    {
                        String downloadedFile = result.getRelatedJob().getDownloadedFilePath();
                        Bitmap bitmap = null;
                        // The bitmap is decoded only when the job reports error code 0 and names a
                        // downloaded file; any other result leaves it null.
                        int errorCode = result.getErrorCode();
                        // error code 0: the download succeeded
                        if (errorCode == 0 && downloadedFile != null)
                        {
                            bitmap = BitmapFactory.decodeFile(downloadedFile, new BitmapFactory.Options());
                            if (bitmap != null)
                                articleDocument.addImageToCache(bitmap, article.getGuid());
                        }

                        // A failed download gets the placeholder only if the document manager is
                        // still alive; otherwise drawImage receives null without placeholder.
                        if (bitmap == null && managerRef != null && managerRef.get() != null)
                        {
                            usePlaceholder = true;
                        }

                        // Checked again because cancel may have been called while the file was
                        // being decoded.
                        if (!cancelled)
                            ((ViewHolderImageCallback) holder).holder.drawImage(bitmap, article, usePlaceholder);

                        running = false;
                    }
                }
            };

            // fetchArticleImage receives only a weak reference, which is why the listener is also
            // kept in a field; without that the listener could be collected before the download
            // ends.
            articleDocument.fetchArticleImage(article, new WeakReference<>(streamContentListener));
        }
        else
        {
            // extract the illustration from the filesystem
            if (illuRelativePath != null)
            {
                // Folder path and relative path are joined by plain concatenation, so any
                // separator between them must already be part of one of the two strings.
                final String bitmapPath = ADRManager.getArticleDocument().getFolderPath() + article.getMainIllustrationRelativePath();
                if (!cancelled)
                {
                    bitmap = BitmapFactory.decodeFile(bitmapPath, new BitmapFactory.Options());
                    if (bitmap != null)
                        articleDocument.addImageToCache(bitmap, article.getGuid());
                }
            }

            // The placeholder is chosen only when nothing was decoded, the load was not cancelled
            // and the manager is still reachable.
            if (bitmap == null && !cancelled && managerRef != null && managerRef.get() != null)
            {
                usePlaceholder = true;
            }
            else
            {
                usePlaceholder = false;
            }

            if (!cancelled)
                ((ViewHolderImageCallback) holder).holder.drawImage(bitmap, article, usePlaceholder);

            running = false;
        }
    }

    /**
     * A cancelled loader reports false even while its decode or download is still under way.
     */
    public boolean isRunning()
    {
        return running && !cancelled;
    }

    public void cancel()
    {
        cancelled = true;
    }
}
