/*
 * Orders tiles by ascending zoom index, so sorting a render list puts lower-index tiles first.
 */
package com.tornemex.adr.view.page.tile;

import com.tornemex.adr.core.tile.ADRTile;

import java.util.Comparator;

class ZoomIndexComparator implements Comparator {
    ZoomIndexComparator(TiledScalingScrollView scrollView) {
    }

    @Override
    public int compare(Object object1, Object object2) {
        final ADRTile tile1 = (ADRTile) object1;
        final ADRTile tile2 = (ADRTile) object2;
        return tile1.getZoomIndex() - tile2.getZoomIndex();
    }
}
