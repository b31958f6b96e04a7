package advertisement;

import com.tornemex.paxsdk.model.APXItem;

// Ordinal tables for switches over APXDownloadState.
public final class ApxDownloadStateMapping {
    /**
     * Only Downloaded gets label 1; every other state stays 0 and falls to the switch's default
     * branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[APXItem.APXDownloadState.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        APXItem.APXDownloadState state = APXItem.APXDownloadState.Downloaded;
        $EnumSwitchMapping$0[state.ordinal()] = 1;
        $EnumSwitchMapping$1 = new int[APXItem.APXDownloadState.values().length];
        $EnumSwitchMapping$1[state.ordinal()] = 1;
    }
}
