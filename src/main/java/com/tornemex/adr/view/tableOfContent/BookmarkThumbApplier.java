/*
 * Applies a generated page thumbnail to a bookmark cell, scaling it with an image matrix to fit
 * the small cell height, or hides the illustration container when no bitmap came back.
 */
package com.tornemex.adr.view.tableOfContent;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.tornemex.adr.R;

/**
 * Applier Runnable that will apply the result of the thumb generation engine to illustration view
 */
class BookmarkThumbApplier implements Runnable
{
    final ADRTocBookmarkViewHolder holder;
    final int pageIndex;
    final Bitmap bitmap;

    BookmarkThumbApplier(ADRTocBookmarkViewHolder holder, final int pageIndex, final Bitmap bitmap)
    {
        this.holder = holder;
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        int dialogWidth;
        float scale;

        // The holder may have been rebound to another page since the request was made; a result
        // for a different page index is dropped.
        if (holder.page.getPageIndex() != pageIndex)
        {
            // the result belongs to another page, ignore it
            return;
        }

        if (bitmap != null)
        {
            holder.mIllusImageView.setImageBitmap(bitmap);
            // scale illustration properly
            int cellHeight = holder.mIllusImageView.getContext().getResources().getDimensionPixelSize(R.dimen.adaptive_adr_toc_small_cell_height);
            holder.mIllusImageView.setScaleType(ImageView.ScaleType.MATRIX);

            Matrix matrix = holder.mIllusImageView.getImageMatrix();

            int srcWidth = holder.mIllusImageView.getDrawable().getIntrinsicWidth();
            int srcHeight = holder.mIllusImageView.getDrawable().getIntrinsicHeight();

            // compute the ratio between src and dialogs width and heights.
            dialogWidth = cellHeight;

            float scaleDX = dialogWidth;
            float scaleDY = cellHeight;

            // Both factors equal the cell height, so this picks the smaller of source width and
            // height, and scale is cell height divided by that side. Example: cell height 120 and
            // a 200x300 bitmap give 200 and a scale of 0.6, so the image is drawn 120x180; with no
            // translation it is anchored at the top-left.
            float scaleProd = scaleDX * srcWidth > scaleDY * srcHeight ? srcHeight : srcWidth;

            scale = dialogWidth / scaleProd;
            matrix.setScale(scale, scale);

            holder.mIllusImageView.setImageMatrix(matrix);
            holder.illusContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.illusContainer.setVisibility(View.GONE);
        }
    }
}
