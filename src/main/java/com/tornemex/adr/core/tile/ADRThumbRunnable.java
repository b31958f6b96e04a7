/*
 * Produces a page thumbnail bitmap on a worker thread and hands it to the main thread. It tries
 * three sources in order: the document's in-memory thumb for the page, then the preview store
 * keyed by the page's thumb URL, and, only when the document says thumbnails are not downloadable,
 * a thumbnail decoded from the root tile of the page's default zoom and written back to the
 * preview store. Every successful path ends in deliverThumbnail, which caches the bitmap on the
 * document and notifies the listener on the main looper. Decode failures are reported by posting a
 * ThumbIssueRunnable to the main looper.
 */
package com.tornemex.adr.core.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.core.ADRTileDocument;
import com.tornemex.adr.utils.APRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

/**
 * Runs as a prioritised task: it is both the Runnable and the ADRPriorizable the executor orders.
 */
public class ADRThumbRunnable implements Runnable, Comparable<TileBitmapExecutor.ADRPriorizable>, TileBitmapExecutor.ADRPriorizable {

    private ADRTilePage tilePage;
    private int targetWidth;

    private int priority;
    /**
     * Held weakly, so a queued task does not keep its listener alive; if the listener has been
     * collected by delivery time only a warning is logged.
     */
    private WeakReference<Listener> listenerRef;

    /**
     * Listener that will be called when thumbnail is ready, after decoding.
     */
    public interface Listener {
        void onBitmapReady(ADRTilePage tilePage);
    }

    public ADRThumbRunnable(ADRTilePage tilePage, int targetWidth, int priority, ADRThumbRunnable.Listener listener) {
        this.tilePage = tilePage;
        this.targetWidth = targetWidth;
        this.priority = priority;
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {

        // With no current tile document there is nowhere to cache a result, so the task ends
        // silently.
        ADRTileDocument document = ADRManager.getTileDocument();
        if (document == null) {
            return;
        }

        Bitmap bitmap = document.getThumbForPage(tilePage);
        if (bitmap != null) {
            deliverThumbnail(bitmap);
            return;
        }

        String thumbURL = tilePage.getThumbURL();
        APRLogger.d("ADRThumbRunnable", "---> Thumbnail: " + thumbURL + " requested, by page index : " + tilePage.getPageIndex() + " and page number: " + tilePage.getPageNumber());
        // Second source: the preview store keyed by the thumb URL, which also holds thumbnails
        // generated further down by earlier runs.
        bitmap = ADRTileManager.Singleton.get().loadPreview(thumbURL);
        if (bitmap != null) {
            deliverThumbnail(bitmap);
            return;
        }

        // Generation from the root tile happens only when thumbnails cannot be downloaded;
        // otherwise a miss is only logged.
        if (!document.areThumbnailsAvailableToDownloads()) {

            // Thumbnail is not available in current package nor in the cache, so we generate one
            // from the root tile of the default zoom.
            // Thumbnail has the same aspect ratio than tiles in this index.
            ADRTile rootTile = tilePage.getDefaultZoom().getTilesMatrix().get(0).get(0); // root tile is the first
            // Width over height of the root tile, e.g. 256 wide and 512 tall gives 0.5, so a
            // targetWidth of 200 yields thumbHeight 100 below.
            float ar = rootTile.getWidth() / (float) rootTile.getHeight();

            int thumbWidth = targetWidth;
            int thumbHeight = (int) (thumbWidth * ar);

            // A zero side, from a targetWidth of 0 or a ratio small enough to truncate to 0, would
            // make bitmap creation fail, so the task stops here.
            if (thumbHeight * thumbWidth == 0) {
                APRLogger.w("ADRThumbRunnable", "---> Width are height are 0 and are not valid");
                return;
            }

            // Generating from a full tile is background work, so this thread drops to the lowest
            // priority before touching the file.
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            File file = new File(document.getFolderPath(), rootTile.getUrl());
            // If the root tile has not been downloaded yet nothing is produced; a later run after
            // the download can succeed.
            if (file.exists() && thumbHeight * thumbWidth != 0) {
                try {
                    // Creating bitmap, but with lower resolution since this is just for a thumbnail.
                    Bitmap decodedBitmap;
                    try (FileInputStream fis = new FileInputStream(file)) {
                        // First decode with inJustDecodeBounds=true to check dimensions
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // Bounds-only pass: fills outWidth and outHeight without allocating
                        // pixels; the real decode re-reads the file by path, so this stream is not
                        // reused.
                        BitmapFactory.decodeStream(fis, null, options);
                        int outheight = targetWidth;
                        int outwidth = thumbHeight;
                        int inSampleSize = 1;

                        // Worked example: a 1024x1024 tile with both limits at 200 gives halves of
                        // 512; 512 and 256 exceed 200 so the factor doubles to 2 then 4, and 128
                        // stops it, decoding a 256x256 bitmap.
                        if (options.outHeight > outheight || options.outWidth > outwidth) {
                            final int halfHeight = options.outHeight / 2;
                            final int halfWidth = options.outWidth / 2;
                            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                            // height and width larger than the requested height and width.
                            while ((halfHeight / inSampleSize) > outheight &&
                                    (halfWidth / inSampleSize) > outwidth) {
                                inSampleSize *= 2;
                            }
                        }

                        // Decode bitmap with inSampleSize set
                        options.inSampleSize = inSampleSize;
                        options.inJustDecodeBounds = false;
                        options.inScaled = false;
                        options.inDither = false;
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        decodedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        if (decodedBitmap == null) {
                            APRLogger.e("ADRThumbRunnable", "Failed while decode bitmap. Decode stream result was null");
                            // The null-result failure is reported on the main thread, like the
                            // exception path below.
                            new Handler(Looper.getMainLooper()).post(new ThumbIssueRunnable(this, "Failed while decode bitmap. Decode stream result was null"));
                            return;
                        }
                    }

                    // Scale, store and deliver the thumbnail.
                    Bitmap thumb = Bitmap.createScaledBitmap(decodedBitmap, thumbHeight, thumbWidth, false);
                    // Storing under the thumb URL lets the preview-store lookup above find this
                    // bitmap next time without decoding the tile again.
                    ADRTileManager.Singleton.get().storePreview(thumb, tilePage.getThumbURL(), rootTile.getFormat());
                    deliverThumbnail(thumb);

                    // The intermediate decode is recycled only after the scaled copy is stored and
                    // delivery is posted.
                    decodedBitmap.recycle();

                } catch (Exception e) {
                    e.printStackTrace();

                    // This can happen while decoding the root tile, so we need to manage the error
                    String detail = "Failed while decode bitmap: " + e.getLocalizedMessage();

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new ThumbIssueRunnable(this, detail));
                }

            } else {
                APRLogger.d("ADRThumbRunnable", "---> Root tile doesn't exist. We needs to wait to download it first.");
            }
        } else {
            APRLogger.w("ADRThumbRunnable", "---> Missed thumbnail. At this point using the v2 we should already have the thumbnail, if we don't have");
        }
    }

    private void deliverThumbnail(final Bitmap thumb) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                ADRTileDocument tileDocument = ADRManager.getTileDocument();
                if (tileDocument != null) {
                    tileDocument.cacheThumbForPage(thumb, tilePage);

                    // And notify the thumbnail is ready.
                    if (listenerRef.get() != null) {
                        listenerRef.get().onBitmapReady(tilePage);
                    } else {
                        APRLogger.w("ADRThumbRunnable", "No listener for page " + tilePage.getPageNumber());
                    }
                }
            } catch (Exception e) {
                APRLogger.e("ADRThumbRunnable", e.getMessage(), e);
            }
            }
        });
    }

    @Override
    public int compareTo(TileBitmapExecutor.ADRPriorizable priorizable) {
        // Ascending by priority value, so under natural ordering a lower value comes out first.
        return Integer.compare(priority, priorizable.getPriority());
    }
}
