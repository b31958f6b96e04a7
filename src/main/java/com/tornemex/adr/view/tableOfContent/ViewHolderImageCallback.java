/*
 * Wraps an article cell so ArticleImageLoader can reach its drawImage through the callback type.
 */
package com.tornemex.adr.view.tableOfContent;

class ViewHolderImageCallback implements ArticleImageLoader.ImageLoadCallback
{
    final ADRToCArticleViewHolder holder;

    ViewHolderImageCallback(ADRToCArticleViewHolder holder)
    {
        this.holder = holder;
    }
}
