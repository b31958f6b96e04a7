/*
 * Hands every caller one shared zero-length array, so loops over it do nothing.
 */
package ci.ui.object.festival;

/**
 * 所有節慶的清單. 本版沒有節慶載入圖, 所以清單是空的, 載入對話框都用一般背景.
 */
public class SFestival {

    private static final IFestival[] FESTIVALS = new IFestival[0];

    public static IFestival[] getAll() {
        return FESTIVALS;
    }
}
