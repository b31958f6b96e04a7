package com.tornemex.adr.core.article;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Zone links an area from a pdf page, defined by its four points, to an
 * anchor id.
 */
public class ADRZone implements Serializable {

    private double left;
    private double right;
    private double top;
    private double bottom;
    private int pageIndex;
    private String anchorId;

    /**
     * pdfPageNumbers must not be null, because its length is read while parsing.
     */
    public ADRZone(JSONObject zoneJson, int[] pdfPageNumbers) {
        parseFields(zoneJson, pdfPageNumbers);
    }

    private void parseFields(JSONObject zoneJson, int[] pdfPageNumbers) {
        // optDouble yields NaN for a missing coordinate. Below, a missing page_index gives 0 and a
        // missing anchor_id gives "".
        this.left   = zoneJson.optDouble("left");
        this.right  = zoneJson.optDouble("right");
        this.top    = zoneJson.optDouble("top");
        this.bottom = zoneJson.optDouble("bottom");

        //pdf page index starts at zero
        this.pageIndex = zoneJson.optInt("page_index");

        this.anchorId = zoneJson.optString("anchor_id");

        if (pdfPageNumbers.length > 1) {

            //if pageIndex will be even when added +1, and there is a latter page, then we are at the left
            if((pageIndex + 1) % 2 == 0 && Arrays.asList(new int[][]{pdfPageNumbers}).contains(this.pageIndex + 2)){

                //The x coordinates are scaled to the width of both views; the y coordinates stay unchanged.
                this.left *= 2;
                this.right *= 2;

                //if pageIndex will be odd when added +1, and there is a former page, then we are at the right
            }else if ((pageIndex + 1) % 2 == 1  && Arrays.asList(new int[][]{pdfPageNumbers}).contains(this.pageIndex)){
                this.left *= 2;
                this.right *= 2;
            }
        }
    }

    public String getAnchorId() {
        return anchorId;
    }

    public double getBottom() {
        return bottom;
    }

    public double getLeft() {
        return left;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public double getRight() {
        return right;
    }

    public double getTop() {
        return top;
    }
}
