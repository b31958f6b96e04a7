/*
 * Applies the result of an article image load to a table-of-content article cell: it shows a
 * loaded bitmap, falls back to a placeholder drawable, or hides the illustration container when
 * neither is available.
 */
package com.tornemex.adr.view.tableOfContent;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.utils.Customizer;

/**
 * Runnable applying the image retrieved by the {@link ArticleImageLoader} to the {@link ADRToCArticleViewHolder}
 */
class ArticleImageApplier implements Runnable
{
    final ADRToCArticleViewHolder holder;
    final Bitmap bitmap;
    final boolean usePlaceholder;

    ArticleImageApplier(ADRToCArticleViewHolder holder, final Bitmap bitmap, final boolean usePlaceholder)
    {
        this.holder = holder;
        this.bitmap = bitmap;
        this.usePlaceholder = usePlaceholder;
    }

    @Override
    public void run()
    {
        // Three outcomes: a bitmap (the placeholder flag chooses scaleIllustration over a center
        // crop), no bitmap but placeholder allowed, and nothing to show at all.
        if (bitmap != null)
        {
            holder.mIllusImageView.setImageBitmap(bitmap);
            if (usePlaceholder)
                ADRToCArticleViewHolder.scaleIllustration(holder);
            else
                holder.mIllusImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else if (bitmap == null && usePlaceholder)
        {
            // use placeholder illustration.
            final Drawable placeHolderDrawable = Customizer.getPdfDoublePageModeDrawable(ADRManager.Singleton.get().getDesignParameter(), holder.context);
            holder.mIllusImageView.setImageDrawable(placeHolderDrawable);
            // The placeholder sits on a fixed background color and is centered without cropping.
            holder.mIllusImageView.setBackgroundColor(Color.parseColor("#8e8e93"));
            holder.mIllusImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        else
        {
            // Returning here skips the final VISIBLE, so a cell with no image stays collapsed.
            holder.mIllusContainer.setVisibility(View.GONE);
            return;
        }

        holder.mIllusContainer.setVisibility(View.VISIBLE);
    }
}
