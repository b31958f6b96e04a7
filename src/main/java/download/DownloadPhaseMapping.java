/*
 * Ordinal lookup table numbering five DownloadTask phases 1 to 5, from Initial through
 * FetchingDecryption, for use as switch cases; any other phase keeps 0 and takes the default
 * branch.
 */
package download;

// Ordinal table for switches over the download task phases.
public final class DownloadPhaseMapping {
    public static final int[] publicStateTable = new int[DownloadTask.DownloadState.values().length];

    static {
        publicStateTable[DownloadTask.DownloadState.Initial.ordinal()] = 1;
        publicStateTable[DownloadTask.DownloadState.FetchingComponents.ordinal()] = 2;
        publicStateTable[DownloadTask.DownloadState.DownloadingComponents.ordinal()] = 3;
        publicStateTable[DownloadTask.DownloadState.MovingFiles.ordinal()] = 4;
        publicStateTable[DownloadTask.DownloadState.FetchingDecryption.ordinal()] = 5;
    }
}
