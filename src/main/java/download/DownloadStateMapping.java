/*
 * Ordinal lookup table numbering NotDownloaded 1, Paused 2 and Downloaded 3 for a switch; every
 * other APXDownloadState stays 0 and takes the default branch.
 */
package download;

import com.tornemex.paxsdk.model.APXItem;

// Ordinal table for switches over APXDownloadState.
public final class DownloadStateMapping {
    public static final int[] handleDownloadStateTable = new int[APXItem.APXDownloadState.values().length];

    static {
        handleDownloadStateTable[APXItem.APXDownloadState.NotDownloaded.ordinal()] = 1;
        handleDownloadStateTable[APXItem.APXDownloadState.Paused.ordinal()] = 2;
        handleDownloadStateTable[APXItem.APXDownloadState.Downloaded.ordinal()] = 3;
    }
}
