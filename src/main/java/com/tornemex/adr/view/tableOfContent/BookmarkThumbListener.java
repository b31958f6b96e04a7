/*
 * Forwards thumbnail loading callbacks to the bookmark cell; the loaded bitmap is not used here,
 * as drawImage redraws from the page itself.
 */
package com.tornemex.adr.view.tableOfContent;

import android.graphics.Bitmap;

import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.view.page.PageViewImageLoadingRunnable;

class BookmarkThumbListener implements PageViewImageLoadingRunnable.Listener
{
    final ADRTocBookmarkViewHolder holder;

    BookmarkThumbListener(ADRTocBookmarkViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onEnsureThumbIsLoading(ADRPage page)
    {
        holder.ensureThumbsIsLoading(page);
    }

    @Override
    public void onImageLoaded(ADRPage page, Bitmap result)
    {
        holder.drawImage(page);
    }
}
