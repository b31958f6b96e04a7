package com.tornemex.adr.core.tile;

import android.graphics.Point;

import com.tornemex.adr.utils.SerializablePoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all tiles of one zoom level.
 */
public class ADRTileZoom implements Serializable {
    /**
     * The tiles of the current zoom level, row by row.
     */
    private List<List<ADRTile>> tilesMatrix;

    /**
     * The zoom level identifier.
     */
    private final int identifier;
    /**
     * The grid size is fixed at construction, and both loaders build exactly rows * columns tiles
     * from it.
     */
    private final int columns;
    private final int rows;

    public ADRTileZoom(int identifier, int columns, int rows) {
        this.identifier = identifier;
        this.columns = columns;
        this.rows = rows;
        this.tilesMatrix = new ArrayList<>();
    }

    /**
     * Gives each tile its grid cell as (column j, row i) and its pixel origin. Within a row, x
     * adds up the widths (e.g. widths 513 and 512 put the second tile at x=513). Rows are stacked
     * by the height of their first tile, so every row must be non-empty.
     */
    private void updatePositions() {
        int widthOffset;
        int heightOffset = 0;

        for (int i = 0; i < tilesMatrix.size(); i++) {
            widthOffset = 0;
            List<ADRTile> aTempRow = tilesMatrix.get(i);
            for (int j = 0; j < aTempRow.size(); j++) {
                aTempRow.get(j).setCoordinates(new SerializablePoint(j, i));
                aTempRow.get(j).setPosition(new SerializablePoint(widthOffset, heightOffset));
                widthOffset += aTempRow.get(j).getWidth();
            }
            heightOffset += aTempRow.get(0).getHeight();
        }
    }


    /**
     * Cleans all the tiles
     */
    public void cleanup() {
        for (List<ADRTile> tiles : tilesMatrix) {
            for (ADRTile tile : tiles ) {
                tile.clear();
            }
        }
    }

    /**
     * Returns the zoom id
     *
     * @return the zoomIndex identifier
     */
    public int getIdentifier() {
        return identifier;
    }

    /**
     * Creates a linear list of tiles. Takes all tiles from the map and puts it into a list
     *
     * @return the linear list
     */
    public List<ADRTile> getLinearList() {
        List<ADRTile> tiles = new ArrayList<>();
        for (List<ADRTile> tempTileRow : tilesMatrix) {
           tiles.addAll(tempTileRow);
        }

        return tiles;
    }

    /**
     * Returns a tile in the specified point
     *
     * @param point the point
     * @return the tile
     * @throws IndexOutOfBoundsException if the point is out of range
     */
    public ADRTile getTile(Point point) throws IndexOutOfBoundsException {
        return tilesMatrix.get(point.x).get(point.y); // Order for x,y is different; its an array view
    }

    public List<List<ADRTile>> getTilesMatrix() {
        return tilesMatrix;
    }

    /**
     * Gets the total size of all tiles
     *
     * @return a point representing width and height
     */
    public Point getTotalSize() {
        // Height adds up the first tile of each row and width adds up the first row. An empty
        // matrix throws IndexOutOfBoundsException at get(0).
        int height = 0;
        int width = 0;
        for (List<ADRTile> tempTilesRow : tilesMatrix) {
            height += tempTilesRow.get(0).getHeight();
        }
        List<ADRTile> firstRow = tilesMatrix.get(0);
        for (ADRTile ADRTile : firstRow) {
            width += ADRTile.getWidth();
        }
        return new Point(width, height);
    }

    /***
     * Load tiles for this zoomLevel
     */
    public void loadTilesFrom(JSONObject tilesJsonObject, String tileType) throws JSONException {
        // The JSON keys are "0", "1", ... in row-major order; a missing key throws JSONException.
        tilesMatrix = new ArrayList<>(columns);
        int numTiles = columns * rows;
        int idx = 0;
        int currentRow = 0;
        List<ADRTile> tempTilesRow = new ArrayList<>(rows);
        while (idx < numTiles) {
            ADRTile tempTile = ADRTile.createADRTile(tilesJsonObject.getJSONObject(String.valueOf(idx)), identifier, tileType);
            tempTilesRow.add(tempTile);
            // A row closes each time idx reaches a multiple of columns. For example, with
            // columns=3 rows close after tiles 3 and 6.
            if (++idx == (columns * (currentRow+1))) {
                tilesMatrix.add(tempTilesRow);
                tempTilesRow = new ArrayList<>(rows);
                currentRow++;
            }
        }
        updatePositions();
    }

    public void loadTilesWithDimensions(int width, int height, int maxTileSize, String format, String tileType) {
        // Tiles are equally sized, with an absolute tolerance of 1 pixel (ex: 1025x513) in case the section dimension is not divisible by the amount of columns and rows
        int tempWidth;
        int tempHeight;
        int rowRemainder = height % rows;
        int columnsRemainder = width % columns;
        tilesMatrix = new ArrayList<>(rows);
        for (int i = 0; i < rows; i++) {
            int widthRemainder = columnsRemainder;
            // The first height % rows rows get one extra pixel. For example, height 1025 with 2
            // rows gives 513 then 512.
            tempHeight = rowRemainder > 0 ? --rowRemainder >= 0 ? (height / rows) + 1 : height / rows : height / rows;
            List<ADRTile> tempTilesRow = new ArrayList<>(columns);
            for (int j = 0; j < columns; j++) {
                int currentTile = j;
                int currentColumn = (currentTile%columns);
                // The first columns absorb the remainder of the integer division, one pixel each
                tempWidth = widthRemainder > 0 ? --widthRemainder >= 0 ? (width / columns) + 1 : width / columns : width / columns;
                // Row-major id; currentColumn always equals j here. For example, row 2, column 1
                // with 4 columns gives id 9 and the url "maxTileSize/identifier/9.format".
                int tileId = (i * columns) + currentColumn;
                String imageUrl = maxTileSize + "/" + "" + this.identifier + "/" + "" + tileId + "." + format;
                ADRTile tempTile = new ADRTile(tempWidth, tempHeight, tileType, imageUrl, identifier);
                tempTilesRow.add(tempTile);
            }
            tilesMatrix.add(tempTilesRow);
        }
        updatePositions();
    }
}
