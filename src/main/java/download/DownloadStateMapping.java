package download;

import com.tornemex.paxsdk.model.APXItem;

// Ordinal table for switches over APXDownloadState.
public final class DownloadStateMapping {
    /**
     * States other than NotDownloaded, Paused and Downloaded read 0, so the switch sends them to
     * its default.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[APXItem.APXDownloadState.values().length];

    static {
        $EnumSwitchMapping$0[APXItem.APXDownloadState.NotDownloaded.ordinal()] = 1;
        $EnumSwitchMapping$0[APXItem.APXDownloadState.Paused.ordinal()] = 2;
        $EnumSwitchMapping$0[APXItem.APXDownloadState.Downloaded.ordinal()] = 3;
    }
}
