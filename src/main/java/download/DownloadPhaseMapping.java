package download;

// Ordinal table for switches over the download task phases.
public final class DownloadPhaseMapping {
    /**
     * Labels 1 to 5 follow the phase order listed. A phase without an entry reads 0 and reaches
     * only default.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[DownloadTask.Phase.values().length];

    static {
        $EnumSwitchMapping$0[DownloadTask.Phase.Initial.ordinal()] = 1;
        $EnumSwitchMapping$0[DownloadTask.Phase.FetchingComponents.ordinal()] = 2;
        $EnumSwitchMapping$0[DownloadTask.Phase.DownloadingComponents.ordinal()] = 3;
        $EnumSwitchMapping$0[DownloadTask.Phase.MovingFiles.ordinal()] = 4;
        $EnumSwitchMapping$0[DownloadTask.Phase.FetchingDecryption.ordinal()] = 5;
    }
}
