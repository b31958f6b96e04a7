package download;

// Ordinal table for switches over the download task phases.
public final class DownloadPhaseMapping {
    /**
     * Labels 1 to 5 follow the phase order listed. A phase without an entry reads 0 and reaches
     * only default.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[DownloadTask.DownloadState.values().length];

    static {
        $EnumSwitchMapping$0[DownloadTask.DownloadState.Initial.ordinal()] = 1;
        $EnumSwitchMapping$0[DownloadTask.DownloadState.FetchingComponents.ordinal()] = 2;
        $EnumSwitchMapping$0[DownloadTask.DownloadState.DownloadingComponents.ordinal()] = 3;
        $EnumSwitchMapping$0[DownloadTask.DownloadState.MovingFiles.ordinal()] = 4;
        $EnumSwitchMapping$0[DownloadTask.DownloadState.FetchingDecryption.ordinal()] = 5;
    }
}
