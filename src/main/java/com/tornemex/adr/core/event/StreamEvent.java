/*
 * Event that describes the result of a download stream: the saved file path, whether it serves
 * thumbnails, and a related tile id and page index.
 */
package com.tornemex.adr.core.event;

public class StreamEvent extends Event {
    public String downloadedFilePath;
    public boolean isForThumbs;
    public String relatedTileId;
    /**
     * Boxed, so it can stay null; toString then prints 'null' inside quotes.
     */
    public Integer relatedPageIndex;

    @Override
    public String toString() {
        return "StreamEvent{" +
                "downloadedFilePath='" + downloadedFilePath + '\'' +
                ", isForThumbs=" + isForThumbs +
                ", relatedTileId='" + relatedTileId + '\'' +
                ", relatedPageIndex='" + relatedPageIndex + '\'' +
                '}';
    }
}
