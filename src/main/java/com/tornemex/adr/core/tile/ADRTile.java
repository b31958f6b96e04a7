/*
 * Describes one tile of a page at a given zoom index and decodes its image file on a worker
 * thread. A tile moves through executor states: manageQueuing sets QUEUED with a priority and the
 * view to refresh, manageStartOfTask sets DECODING, and run decodes the file, stores the bitmap,
 * returns to IDLE and asks the view to update. cancel flags an in-flight tile so its decoded
 * result is dropped; clear and manageFailOfTask recycle the bitmap and reset every field to the
 * idle defaults. Failures are posted to the main thread as a TileIssueRunnable.
 */
package com.tornemex.adr.core.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.tornemex.adr.utils.APRLogger;
import com.tornemex.adr.utils.SerializablePoint;
import com.tornemex.adr.view.page.tile.TiledRenderingView;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ADRTile implements Runnable, Comparable<TileBitmapExecutor.ADRPriorizable>, Serializable, TileBitmapExecutor.ADRPriorizable {

    private final String url;
    private final int height;
    private final int width;
    private final int zoomIndex;

    private SerializablePoint position; // in page reference in pixel
    private SerializablePoint coordinates; // on the grid tile

    /**
     * Lifecycle is IDLE, then QUEUED, then DECODING, then back to IDLE after decoding or
     * cancellation.
     */
    private TileBitmapExecutor.State state = TileBitmapExecutor.State.IDLE;
    /**
     * Default priority 2, restored by clear.
     */
    private int priority = 2;
    /**
     * Volatile because cancel can be called from another thread while a decode runs.
     */
    private volatile boolean cancelled = false;

    /**
     * Bitmap and view are transient, so a deserialized tile has no bitmap and hasBitmap reports
     * false until it is decoded again.
     */
    private transient Bitmap bitmap;
    /**
     * Static and shared: each constructor call overwrites it for every existing tile, so all tiles
     * read files under the last root path given.
     */
    private static String folderPath;

    private transient TiledRenderingView renderingView;

    // The folder path is static and shared by all tiles.
    public ADRTile(final int width, final int height, String rootPath, final String url, int zoomIndex) {
        this.width = width;
        this.height = height;
        this.url = url;
        folderPath = rootPath;
        this.zoomIndex = zoomIndex;
    }

    @Deprecated
    public static ADRTile createADRTile(JSONObject tile, int zoomIndex, String path) throws JSONException {

        final int tileWidth = tile.getInt("width");
        final int tileHeight = tile.getInt("height");
        final String tileURL = tile.getString("url");

        return new ADRTile(tileWidth, tileHeight, path, tileURL, zoomIndex);
    }

    /**
     * An idle tile has no decode to stop, so only queued or decoding tiles are flagged.
     */
    public void cancel() {
        if (state != TileBitmapExecutor.State.IDLE) {
            cancelled = true;
        }
    }

    /**
     * Synchronized with decodeBitmap, so a tile is not reset while its decode holds the lock.
     */
    public synchronized void clear() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmap = null;
        priority = 2;
        renderingView = null;
        cancelled = false;
        state = TileBitmapExecutor.State.IDLE;
    }

    /**
     * Only a tile moved to DECODING by manageStartOfTask and without a bitmap proceeds; other
     * calls log and return without changing state.
     */
    private void decodeBitmap() throws Exception {

        synchronized (this) {
            if (state != TileBitmapExecutor.State.DECODING) {
                APRLogger.e("ADRTile", "Tile asked to decode while not in Decoding state");
                return;
            }
            if (bitmap != null) {
                APRLogger.w("ADRTile", "Bitmap was already loaded when starting decoding!");
                return;
            }
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            // The path is a plain concatenation, so folderPath must end with a separator or the
            // url must start with one.
            File file = new File(folderPath + url);
            Bitmap decodedBitmap;
            try (FileInputStream stream = new FileInputStream(file)) {
                decodedBitmap = BitmapFactory.decodeStream(stream);
            }
            // The file is decoded first and the flag checked after, so a cancelled decode still
            // costs the read but its result is discarded and the tile is ready to queue again.
            if (cancelled) {
                state = TileBitmapExecutor.State.IDLE;
                cancelled = false;
                APRLogger.w("ADRTile", "Bitmap decode was cancelled, nothing to decode !");
                return;
            }

            bitmap = decodedBitmap;
            state = TileBitmapExecutor.State.IDLE;

            synchronized (this) {
                // The view is notified only if set by manageQueuing and the decode produced a
                // bitmap; a null decode still leaves the tile IDLE.
                if (bitmap != null && renderingView != null) {
                    renderingView.requestUpdate();
                }
            }
        }

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public SerializablePoint getCoordinates() {
        return coordinates;
    }

    public Bitmap.CompressFormat getFormat() {
        // We observe the tile suffix and assign a Bitmap format:
        // - If the suffix ends with JPG / JPEG, we will use the JPEG format to encode the bitmap
        // - If the suffix ends with WEBP, we will use WEBP to encode the bitmap
        // Otherwise we go for PNG.
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

        // Upper-casing makes the suffix match case-insensitive, e.g. "tile.Jpg" maps to JPEG.
        final String url = getUrl().toUpperCase();
        if (url.endsWith("JPG") || url.endsWith("JPEG")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (url.endsWith("WEBP")) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        }

        return compressFormat;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return url;
    }

    public SerializablePoint getPosition() {
        return position;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    /**
     * Throws NullPointerException until setPosition has been called.
     */
    public Rect getRect() throws NullPointerException {
        return new Rect(position.x, position.y, position.x + width, position.y + height);
    }

    public Rect getRect(float ratio) throws NullPointerException {
        // Scales both corners, e.g. position (256,512) with a 256x256 tile and ratio 0.5 gives
        // (128,256,256,384).
        return new Rect((int) (position.x * ratio), (int) (position.y * ratio), (int) ((position.x + width) * ratio), (int) ((position.y + height) * ratio));
    }

    public TileBitmapExecutor.State getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getZoomIndex() {
        return zoomIndex;
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    public void manageFailOfTask() {
        clear();
    }

    public void manageQueuing(int priority, TiledRenderingView renderingView) {
        this.priority = priority;
        this.renderingView = renderingView;
        // Re-queuing clears any earlier cancellation so the new request is decoded.
        cancelled = false;
        state = TileBitmapExecutor.State.QUEUED;
    }

    public void manageStartOfTask() {
        state = TileBitmapExecutor.State.DECODING;
    }

    @Override
    public void run() {
        try {
            decodeBitmap();
        } catch (Exception e) {
            APRLogger.e("ADRTile", "Failed to decode bitmap: " + e.getLocalizedMessage());

            // Post the issue to the main thread
            String detail = e.getLocalizedMessage();

            Handler handler = new Handler(Looper.getMainLooper());
            TileIssueRunnable issueRunnable = new TileIssueRunnable(this, detail);
            handler.post(issueRunnable);
        }
    }

    public void setCoordinates(SerializablePoint coordinates) {
        this.coordinates = coordinates;
    }

    public void setPosition(SerializablePoint position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "Z" + zoomIndex + " (" + getCoordinates().x + "," + getCoordinates().y + ")";
    }

    @Override
    public int compareTo(TileBitmapExecutor.ADRPriorizable priorizable) {
        return Integer.compare(priority, priorizable.getPriority());
    }


}
