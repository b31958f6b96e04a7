/*
 * Article cell holder that shows a page thumbnail made by a tile manager in place of an article
 * illustration. ensureThumbLoading binds the page on its first call, then enqueues a thumbnail
 * request sized to the illustration view's height, delaying it until the container's first layout
 * when needed. The holder is its own observer through getThumbnailRequester, and update redraws
 * from the bound page's thumbnail when a thumbnail event for that page index arrives.
 */
package com.tornemex.adr.view.tableOfContent;

import android.content.Context;
import android.view.View;

import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.core.event.ThumbEvent;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.core.tile.ADRTilePage;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;

class ArticleThumbViewHolder extends ADRToCArticleViewHolder implements Observer
{
    ArticleThumbViewHolder(View v, Context context, ExecutorService executorService)
    {
        super(v, context, executorService);
    }

    @Override
    protected void ensureThumbLoading(ADRArticle article, ADRPage page)
    {
        // mPage is assigned only once; later calls keep the first page for update and for the
        // deferred request, and listening is set up only on that first call.
        if (mPage == null)
        {
            mPage = page;
            listenForThumbnailLoading(article, page);
        }

        if (mIllusContainer.isLaidOut())
        {
            int height = mIllusImageView.getMeasuredHeight();
            // The immediate request is skipped when the weakly held document manager has been
            // collected.
            if (mADRDocumentManager.get() != null)
            {
                ((ADRTileManager) getThumbnailGenerator()).enqueuePageThumbRequest((ADRTilePage) page, height);
            }
        }
        else
        {
            // Height is read after the first layout because it is not measured before; the
            // listener removes itself so only one request is made.
            mIllusContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    int height = mIllusImageView.getMeasuredHeight();
                    ((ADRTileManager) getThumbnailGenerator()).enqueuePageThumbRequest((ADRTilePage) mPage, height);
                    mIllusContainer.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    @Override
    protected Observable getThumbnailGenerator()
    {
        // Prefers the document manager held by the weak reference, cast to a tile manager, and
        // falls back to the singleton once that manager has been collected.
        if (mADRDocumentManager.get() != null)
        {
            return (ADRTileManager) mADRDocumentManager.get();
        }
        else
        {
            return ADRTileManager.Singleton.get();
        }
    }

    @Override
    public void update(Observable o, Object arg)
    {
        if (mPage != null && o instanceof ADRTileManager && arg instanceof ThumbEvent)
        {
            ThumbEvent thumbEvent = (ThumbEvent) arg;
            if (thumbEvent.pageIndex == mPage.getPageIndex())
            {
                // The placeholder flag is passed as true for thumbnail draws.
                drawImage(mPage.getThumb(), mArticle, true);
            }
        }
    }

    @Override
    protected Observer getThumbnailRequester()
    {
        return this;
    }
}
