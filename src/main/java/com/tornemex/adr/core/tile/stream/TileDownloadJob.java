/*
 * Download job for one tile. It keeps the tile id and a thumbnail flag, which the stream manager
 * uses to build events.
 */
package com.tornemex.adr.core.tile.stream;

import com.tornemex.adr.core.stream.DownloadStreamContentJob;
import com.tornemex.adr.core.tile.ADRTile;

import java.util.Map;

class TileDownloadJob extends DownloadStreamContentJob{
    private final String tileId;
    private final boolean forThumbs;

    TileDownloadJob(int priority, String aCurrentContentId, Map<String, String> headers, String cachePath, ADRTile aTileToDownload, Listener aListener, boolean isForThumbs){
        super(priority, aCurrentContentId, aTileToDownload.getUrl(), headers, cachePath, aListener);
        this.tileId = aTileToDownload.getId();
        this.forThumbs = isForThumbs;
    }

    String getTileId(){
        return this.tileId;
    }

    boolean isForThumbs() {
        return forThumbs;
    }

    @Override
    public boolean equals(Object target){
        if(target instanceof TileDownloadJob) {
            TileDownloadJob that = (TileDownloadJob) target;
            // Jobs match on tile id alone, ignoring case. That lets a freshly built job find and
            // remove a queued one in contains and remove calls.
            return this.tileId.compareToIgnoreCase(that.tileId) == 0;
        }
        return super.equals(target);
    }
}
