/*
 * Models one page of a tiled document: its zoom levels of tiles, an optional thumbnail
 * description, and bookmark and selection flags. The default zoom level is picked from the global
 * tile document, and the page's width and ratio are read from that level's top-left tile. After
 * construction, zoom levels are filled by one of the two loaders, and pages order by page index.
 */
package com.tornemex.adr.core.tile;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.core.ADRPage;
import com.tornemex.adr.core.pdf.ADRInitialisationException;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADRTilePage implements Comparable<ADRTilePage>, Serializable, ADRPage {

    /**
     * Keeps only the extension; width and height are accepted but not stored.
     */
    public static class ADRTileThumbnail implements Serializable {

        String extension;

        public ADRTileThumbnail(String extension, int width, int height) {
            this.extension = extension;
        }

        /**
         * Gives a path relative to a page folder, such as "/thumb.jpg".
         */
        public String getURLPath() {
            return File.separator +  "thumb." + extension;
        }
    }

    private final List<ADRTileZoom> zoomLevels;

    private final ADRTileThumbnail thumbnail;

    private final int pageIndex;
    private boolean bookmarked = false;

    public ADRTilePage(ADRTileThumbnail thumbnail, final int pageIndex) {
        this.thumbnail = thumbnail;
        this.pageIndex = pageIndex;
        zoomLevels = new ArrayList<ADRTileZoom>(0);
    }

    /**
     * The zoom level with identifier 0 is kept unless removeAll is set.
     */
    public void cleanup(boolean removeAll) {
        for (ADRTileZoom zoom : zoomLevels) {
            if (zoom.getIdentifier() == 0 && !removeAll)
                continue;
            zoom.cleanup();
        }
    }

    /**
     * The default zoom level is a list position, not an identifier; it falls back to position 0
     * when there is no global tile document.
     */
    public ADRTileZoom getDefaultZoom() {
        int index = 0;
        if (ADRManager.getTileDocument() != null)
            index = ADRManager.getTileDocument().getDefaultZoomLevel();
        return zoomLevels.get(index);
    }

    /**
     * Width of the top-left tile at the default zoom.
     */
    public int getPageBaseWith() {
        ADRTileZoom zoom = getDefaultZoom();
        ADRTile tile = zoom.getTile(new Point(0 ,0));
        return tile.getWidth();
    }

    /**
     * Return the page index of this page's document
     *
     * @return The page index
     */
    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Return the page number (index + 1) of this page's document
     *
     * @return The page number
     */
    @Override
    public int getPageNumber() {
        return getPageIndex() + 1;
    }

    /**
     * Width over height of that same tile; a 400x600 tile gives about 0.667.
     */
    public float getRatio() {
        ADRTileZoom zoom = getDefaultZoom();
        ADRTile tile = zoom.getTile(new Point(0, 0));
        return (float) tile.getWidth() / tile.getHeight();
    }

    /**
     * Get the best available thumbnail
     *
     * @return the thumbnail or null
     */
    @Override
    public Bitmap getThumb() {
        if (ADRManager.getTileDocument() != null) {
            return ADRManager.getTileDocument().getThumbForPage(this);
        }
        return null;
    }

    /**
     * Puts the page number in front of the thumb path; without thumbnail data the extension, dot
     * included, comes from the first tile's URL. Example: page index 4 with .jpg tiles gives
     * "5/thumb.jpg".
     */
    public String getThumbURL() {
        String tileThumbPath;
        if (thumbnail != null) {
            tileThumbPath = thumbnail.getURLPath();
        } else {
            ADRTileZoom zoomLevel = getDefaultZoom();
            String filePath = zoomLevel.getTilesMatrix().get(0).get(0).getUrl();
            String extension = filePath.substring(filePath.lastIndexOf("."));
            tileThumbPath = File.separator + "thumb" + extension;
        }
        return getPageNumber() + tileThumbPath;
    }

    public List<ADRTileZoom> getZoomLevels() {
        return zoomLevels;
    }

    public int getZoomLevelsSize() {
        return zoomLevels != null ? zoomLevels.size() : 0;
    }

    /**
     * Test if this page is bookmarked
     *
     * @return boolean True if the page is bookmarked. False Otherwise
     */
    public boolean isBookmarked() {
        return bookmarked;
    }

    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    /**
     * Each key under zoom_levels is a zoom identifier whose tile counts come from structureJson
     * under the same key; the levels are sorted ascending by identifier at the end.
     */
    @Deprecated
    public void loadZoomLevelsFromJSON(JSONObject data, Map<String, JSONObject> structureJson, String path) throws Exception {
        ADRTileZoom zoomLevel;

        if (!data.has("zoom_levels")) {
            throw new Exception("The given data object is invalid. The zoom_levels is missing");
        }
        JSONObject levels = data.getJSONObject("zoom_levels");
        Iterator<String> iterator = levels.keys();
        while (iterator.hasNext()) {
            String tmp = iterator.next();
            int x = structureJson.get(tmp).getInt("x_tiles");
            int y = structureJson.get(tmp).getInt("y_tiles");
            zoomLevel = new ADRTileZoom(Integer.parseInt(tmp), x, y);
            zoomLevel.loadTilesFrom(levels.getJSONObject(tmp), path);
            zoomLevels.add(zoomLevel);
        }

        Collections.sort(zoomLevels, new Comparator() {
            public int compare(final Object o1, final Object o2) {
                return ((ADRTileZoom) o1).getIdentifier() - ((ADRTileZoom) o2).getIdentifier();
            }
        });
    }

    /**
     * Appends levels in array order without sorting; each level's tiles are built from its width,
     * its height and the page number.
     */
    public void loadZoomLevelsFromZoomInfos(JSONArray data, String path, String imagePrefix) throws Exception {
        ADRTileZoom zoomLevel;
        for (int i = 0; i < data.length(); i++) {
            JSONObject levelInfos = data.getJSONObject(i);
            int identifier = levelInfos.getInt("zoom");
            int tilesX = levelInfos.getInt("x_tiles");
            int tilesY = levelInfos.getInt("y_tiles");
            int width = levelInfos.getInt("width");
            int height = levelInfos.getInt("height");
            zoomLevel = new ADRTileZoom(identifier, tilesX, tilesY);
            zoomLevel.loadTilesWithDimensions(width, height, (pageIndex + 1), path, imagePrefix);
            zoomLevels.add(zoomLevel);
        }
    }

    /**
     * Set this page as a bookmarked page
     */
    public void setAsBookmarked() {
        bookmarked = true;
    }

    /**
     * Set this page as a not bookmarked page
     */
    public void setAsNotBookmarked() {
        bookmarked = false;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Check if the page is bookmarked or not and update it with the opposite
     * value
     *
     * @throws ADRInitialisationException
     */
    public void toggleBookmarks() throws ADRInitialisationException {
        if (bookmarked) {
            setAsNotBookmarked();
        } else {
            setAsBookmarked();
        }
    }

    /**
     * Orders pages by page index only.
     */
    @Override
    public int compareTo(ADRTilePage adrTilePage) {
        return Integer.compare(getPageIndex(), adrTilePage.getPageIndex());
    }

    /**
     * Same as the main constructor, with an initial bookmark state.
     */
    public ADRTilePage(int pageIndex, ADRTileThumbnail thumbnail, boolean bookmarked) {
        this(thumbnail, pageIndex);
        this.bookmarked = bookmarked;
    }
}
