/*
 * Two ordinal lookup tables over APXDownloadState in which only Downloaded is set, to 1; every
 * other state keeps 0, so a switch on either table handles Downloaded apart from all others.
 */
package advertisement;

import com.tornemex.paxsdk.model.APXItem;

// Ordinal tables for switches over APXDownloadState.
public final class ApxDownloadStateMapping {
    public static final int[] advertisementUriTable = new int[APXItem.APXDownloadState.values().length];
    public static final int[] advertisementActionTable;

    static {
        APXItem.APXDownloadState state = APXItem.APXDownloadState.Downloaded;
        advertisementUriTable[state.ordinal()] = 1;
        advertisementActionTable = new int[APXItem.APXDownloadState.values().length];
        advertisementActionTable[state.ordinal()] = 1;
    }
}
