/*
 * Bookmark cell holder whose page thumbnails come from the shared tile manager.
 * ensureThumbsIsLoading asks that manager for a thumbnail of the given page, sized to the
 * illustration view's measured height, and waits for the first layout when the view has not been
 * measured yet. The holder is itself the observer handed out by getThumbnailsRequester, so update
 * receives the manager's thumbnail events and redraws only when an event's page index matches the
 * bound page.
 */
package com.tornemex.adr.view.tableOfContent;

import android.content.Context;
import android.view.View;

import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.event.ThumbEvent;
import com.tornemex.adr.core.tile.ADRTileManager;
import com.tornemex.adr.core.tile.ADRTilePage;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;

public class ADRTocTileBookmarkViewHolder extends ADRTocBookmarkViewHolder implements Observer
{
    ADRTocTileBookmarkViewHolder(View v, Context context, ExecutorService executorService)
    {
        super(v, context, executorService);
    }

    @Override
    protected void ensureThumbsIsLoading(ADRPage page)
    {
        if (mIllusImageView.isLaidOut())
        {
            int height = mIllusImageView.getMeasuredHeight();
            ADRTileManager.Singleton.get().enqueuePageThumbRequest((ADRTilePage) page, height);
        }
        else
        {
            // Before layout the measured height is not yet known, so the request is delayed to the
            // first layout pass; the listener removes itself so later layouts do not enqueue the
            // page again.
            mIllusImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
            {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                {
                    int height = mIllusImageView.getMeasuredHeight();
                    ((ADRTileManager) getThumbnailGenerator()).enqueuePageThumbRequest((ADRTilePage) ADRTocTileBookmarkViewHolder.this.page, height);
                    mIllusImageView.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    @Override
    protected Observable getThumbnailGenerator()
    {
        return ADRTileManager.Singleton.get();
    }

    @Override
    public void update(Observable o, Object arg)
    {
        if (o instanceof ADRTileManager && arg instanceof ThumbEvent)
        {
            ThumbEvent thumbEvent = (ThumbEvent) arg;
            if (thumbEvent.pageIndex == page.getPageIndex())
            {
                drawImage(page);
            }
        }
    }

    @Override
    protected Observer getThumbnailsRequester()
    {
        return this;
    }
}
